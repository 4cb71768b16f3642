/*
 * The reply to init. InitData bundles an update flag with its version and URL, a separate
 * SdkUpdate offer, a hide_ltd int, gift and recommend URLs, and four tracker parameter groups.
 * Every nested class holds only fields and getters. InitData's first getters keep the snake_case
 * spelling, such as getUpdate_version, while the nested objects and the classes use camelCase.
 */
package com.obteria.sdk.bean;

public class InitBean extends BaseBean<InitBean.InitData> {

    public static class InitData {
        /**
         * An int flag, not a boolean; update_version and update_url go with it.
         */
        private int update;
        private String update_version;
        private String update_url;
        /**
         * Stays null unless the reply fills it, so check it before calling getSdkUrl on it.
         */
        private SdkUpdate sdk_update;
        private int hide_ltd;
        private String gift_url;
        private String recommend_url;
        /**
         * These four groups also stay null unless the reply fills them, so a reader checks each
         * one before using its getters.
         */
        private GDTParam gdt_param;
        private QuxuanParam quxuan_param;
        private ToutiaoParam toutiao_param;
        private KsParam ks_param;

        public int getUpdate() {
            return update;
        }

        public String getUpdate_version() {
            return update_version;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public SdkUpdate getSdkUpdate() {
            return sdk_update;
        }

        public int getHide_ltd() {
            return hide_ltd;
        }

        public String getGift_url() {
            return gift_url;
        }

        public String getRecommend_url() {
            return recommend_url;
        }

        public GDTParam getGdtParam() {
            return gdt_param;
        }

        public QuxuanParam getQuxuanParam() {
            return quxuan_param;
        }

        public ToutiaoParam getToutiaoParam() {
            return toutiao_param;
        }

        public KsParam getKsParam() {
            return ks_param;
        }
    }

    /**
     * A second update offer, apart from the update fields above, with its own int type, version
     * and URL.
     */
    public static class SdkUpdate {
        private int sdk_type;
        private String sdk_version;
        private String sdk_url;

        public int getSdkType() {
            return sdk_type;
        }

        public String getSdkVersion() {
            return sdk_version;
        }

        public String getSdkUrl() {
            return sdk_url;
        }
    }

    public static class GDTParam {
        /**
         * GDTParam, QuxuanParam and KsParam each switch on an int status; ToutiaoParam uses the
         * boolean is_show instead.
         */
        private int status;
        private String gdt_action_id;
        private String gdt_secret_key;

        public int getStatus() {
            return status;
        }

        public String getGdtActionId() {
            return gdt_action_id;
        }

        public String getGdtSecretKey() {
            return gdt_secret_key;
        }
    }

    public static class QuxuanParam {
        private int status;
        private String game_id;
        private String ditch_id;

        public int getStatus() {
            return status;
        }

        public String getGameId() {
            return game_id;
        }

        public String getDitchId() {
            return ditch_id;
        }
    }

    public static class ToutiaoParam {
        private boolean is_show;
        private String app_name;
        private String channel;
        private String aid;

        /**
         * The getter follows the boolean isX style rather than getIs_show.
         */
        public boolean isShow() {
            return is_show;
        }

        public String getAppName() {
            return app_name;
        }

        public String getChannel() {
            return channel;
        }

        public String getAid() {
            return aid;
        }
    }

    public static class KsParam {
        private int status;
        private String app_id;
        private String app_name;

        public int getStatus() {
            return status;
        }

        public String getAppId() {
            return app_id;
        }

        public String getAppName() {
            return app_name;
        }
    }
}
