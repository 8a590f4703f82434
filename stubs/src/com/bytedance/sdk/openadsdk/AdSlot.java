// Stand-in for the Pangle ad SDK's AdSlot (not served by any registry): the request for one ad; it
// keeps the values the stand-in ads use (code id and user for the log, the reward given).
package com.bytedance.sdk.openadsdk;

/**
 * What to load: code id, user and, for reward video, the reward given.
 */
public class AdSlot {
    String codeId;
    String rewardName;
    int rewardAmount;
    String userID;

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

        /**
         * Ignored here; the Pangle builder keeps this in the slot.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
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
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
