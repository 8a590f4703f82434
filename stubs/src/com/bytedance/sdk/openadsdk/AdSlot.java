// Stand-in for the Pangle ad SDK's AdSlot (not served by any registry): the request for one ad,
// kept as plain values.
package com.bytedance.sdk.openadsdk;

/**
 * What to load: code id, orientation and, for reward video, the reward given.
 */
public class AdSlot {
    String codeId;
    boolean supportDeepLink;
    int orientation;
    int adCount = 1;
    int imgWidth;
    int imgHeight;
    String rewardName;
    int rewardAmount;
    String userID;
    String mediaExtra;

    public String getCodeId() {
        return codeId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getUserID() {
        return userID;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgWidth = width;
            slot.imgHeight = height;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            slot.mediaExtra = extra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
