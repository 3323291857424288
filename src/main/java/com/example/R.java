package com.example;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle = 2130772087;
        public static final int buttonBarStyle = 2130772086;
    }
    public static final class color {
        public static final int black_overlay = 2131230724;
        public static final int bule_overlay = 2131230726;
        public static final int none_color = 2131230725;
    }
    public static final class drawable {
        public static final int choose_no = 2130837605;
        public static final int choose_yes = 2130837606;
        public static final int choosebar_press_down = 2130837607;
        public static final int choosebar_press_up = 2130837608;
        public static final int ic_launcher = 2130837719;
        public static final int navigation = 2130837896;
        public static final int photo_bg_1 = 2130837950;
        public static final int pic_choose_selector = 2130837952;
        public static final int title_nav_m = 2130838070;
        public static final int yes = 2130838110;
    }
    public static final class id {
        public static final int canle_btn = 2131296324;
        public static final int canle_linear = 2131296323;
        public static final int headview = 2131296327;
        public static final int image_view = 2131296760;
        public static final int is_ok = 2131296763;
        public static final int is_ok_linear = 2131296762;
        public static final int myGrid = 2131296330;
        public static final int ok_btn = 2131296326;
        public static final int ok_button = 2131296328;
        public static final int ok_linear = 2131296325;
        public static final int progressbar = 2131296331;
        public static final int scrollview = 2131296267;
        public static final int selected_image_layout = 2131296329;
        public static final int toggle_button = 2131296761;
    }
    public static final class layout {
        public static final int activity_album = 2130903044;
        public static final int activity_main = 2130903051;
        public static final int choose_imageview = 2130903063;
        public static final int select_imageview = 2130903142;
    }
    public static final class string {
        public static final int app_name = 2131099648;
        public static final int dummy_button = 2131099774;
        public static final int dummy_content = 2131099773;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131165193;
        public static final int AppTheme = 2131165192;
        public static final int ButtonBar = 2131165195;
        public static final int ButtonBarButton = 2131165194;
        public static final int FullscreenTheme = 2131165197;
        public static final int customBackground = 2131165196;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {R.attr.buttonBarStyle, R.attr.buttonBarButtonStyle};
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    }
}
