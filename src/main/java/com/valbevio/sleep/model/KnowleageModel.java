package com.valbevio.sleep.model;

/**
 * One article of the knowledge list: its title and the asset file that holds its text.
 */
public class KnowleageModel {

    public String name;
    /**
     * Holds the asset file name, not the article text.
     */
    public String content;

    public KnowleageModel(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
