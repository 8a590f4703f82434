package com.valbevio.sleep.model;

/**
 * One entry of the weather service's city list: the city name and the code its forecast is
 * requested with.
 */
public class WeathJsonModel {

    /**
     * The value put into the forecast request for this city.
     */
    public String city_code;
    public String city_name;
}
