/*
 * Five int counters, one for each float-view page. Each has a camelCase getter over its snake_case
 * field, and there are no setters. Messages and service messages are counted apart, so each can
 * raise its own dot.
 */
package com.obteria.sdk.bean;

/**
 * Counters of the float view's pages; a counter that grew raises its red dot.
 */
public class FloatParamBean extends BaseBean<FloatParamBean.FloatParamData> {

    public static class FloatParamData {
        private int recommand_time;
        private int last_news;
        private int last_gift;
        private int last_message;
        private int last_service_message;

        public int getRecommandTime() {
            return recommand_time;
        }

        public int getLastNews() {
            return last_news;
        }

        public int getLastGift() {
            return last_gift;
        }

        public int getLastMessage() {
            return last_message;
        }

        public int getLastServiceMessage() {
            return last_service_message;
        }
    }
}
