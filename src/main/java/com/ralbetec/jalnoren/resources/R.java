package com.ralbetec.jalnoren.resources;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
    }

    public static final class drawable {

		public static final int frame_stroke_white = 2130837693;

		public static final int frame_white = 2130837694;
    }

    public static final class id {
        public static final int tv_toast = 2131296804;
    }

    public static final class layout {
        public static final int toast = 2130903150;
    }

    public static final class string {
        public static final int action_settings = 2131099650;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099649;
    }

    public static final class style {

		public static final int textStyle = 2131165184;
    }
}
