package com.torravio.smartadserverv2;

public final class R {
    public static final class color {
        public static final int black=0x7f040008;
        public static final int black_traslucent=0x7f040007;
        public static final int fuchsia=0x7f040002;
        public static final int gray=0x7f040005;
        public static final int olive=0x7f040006;
        public static final int red=0x7f040003;
        public static final int silver=0x7f040004;
        public static final int white=0x7f040000;
        public static final int yellow=0x7f040001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int close_icon_white=0x7f020070;
        public static final int ic_launcher=0x7f02007b;
    }
    public static final class id {
        public static final int btnActivity=0x7f080040;
        public static final int content_app=0x7f08003f;
        public static final int smart_layout=0x7f080058;
        public static final int textView1=0x7f080059;
        public static final int textView2=0x7f08005a;
        public static final int textView3=0x7f08005b;
        public static final int textView4=0x7f08005c;
        public static final int textView5=0x7f08005d;
        public static final int textView6=0x7f08005e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
        public static final int activity_main_2=0x7f030018;
        public static final int smart_layout=0x7f03002e;
        public static final int videos_layout=0x7f030030;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {

        /** Base application theme.
         */
        public static final int AppBaseTheme=0x7f070000;

        /** Application theme.
         */
        public static final int AppTheme=0x7f070001;
    }
}
