package com.haarman.supertooltips;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        /**
         *  * Content margins for tooltips
         */
        public static final int bg_tooltip_padding_bottom=0x7f070002;
        public static final int bg_tooltip_padding_left=0x7f070003;
        public static final int bg_tooltip_padding_right=0x7f070004;
        public static final int bg_tooltip_padding_top=0x7f070005;
        public static final int bg_tooltip_pointer_padding_bottom=0x7f070006;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020028;
        public static final int quickcontact_drop_shadow=0x7f0200a3;
        public static final int tooltip_arrow_down=0x7f0200ac;
        public static final int tooltip_arrow_up=0x7f0200ad;
        public static final int tooltip_bottom_frame=0x7f0200ae;
        public static final int tooltip_top_frame=0x7f0200af;
    }
    public static final class id {
        public static final int action_settings=0x7f0c008b;
        public static final int tooltip_bottomframe=0x7f0c0081;
        public static final int tooltip_contentholder=0x7f0c007e;
        public static final int tooltip_contenttv=0x7f0c007f;
        public static final int tooltip_pointer_down=0x7f0c0082;
        public static final int tooltip_pointer_up=0x7f0c007d;
        public static final int tooltip_shadow=0x7f0c0080;
        public static final int tooltip_topframe=0x7f0c007c;
    }
    public static final class layout {
        public static final int tooltip=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings=0x7f090001;
        public static final int app_name=0x7f090003;
        public static final int hello_world=0x7f090027;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
}
