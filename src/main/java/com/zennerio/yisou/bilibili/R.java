package com.zennerio.yisou.bilibili;

public final class R {
    private R() {
    }

    public static final class color {

        public static final int colorAccentCloud = 0x7f010000;

        private color() {
        }
    }

    public static final class drawable {

        public static final int dc_sharejoy_logo = 0x7f020000;

        public static final int game_loading = 0x7f020001;

        public static final int icon = 0x7f020002;

        public static final int splash = 0x7f020003;

        public static final int white = 0x7f020004;

        private drawable() {
        }
    }

    public static final class id {

        public static final int activity_splash = 0x7f030000;

        public static final int loading_img = 0x7f030001;

        public static final int loading_splash = 0x7f030002;

        public static final int progress = 0x7f030003;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_splash = 0x7f040000;

        public static final int loading_splash = 0x7f040001;

        public static final int progressbar = 0x7f040002;

        private layout() {
        }
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x7f050000;

        private mipmap() {
        }
    }

    public static final class string {

        public static final int bugly_App_ID = 0x7f060000;

        public static final int bugly_App_KEY = 0x7f060001;

        public static final int colorAccentCloud = 0x7f060002;

        public static final int contentdescription = 0x7f060003;

        public static final int default_notification_channel_id = 0x7f060004;

        public static final int default_notification_channel_name = 0x7f060005;

        public static final int fcm_message = 0x7f060006;

        private string() {
        }
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f070000;

        public static final int AppTheme = 0x7f070001;

        public static final int LoadingFullscreen = 0x7f070002;

        public static final int NoTitleBarFullscreen = 0x7f070003;

        private style() {
        }
    }
}
