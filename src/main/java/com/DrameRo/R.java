package com.DrameRo;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020020;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070002;
    }
    public static final class string {
        public static final int app_name=0x7f060023;
        public static final int hello_world=0x7f060031;
        public static final int menu_settings=0x7f060042;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
}
