package com.gc.flashview;

public final class R {
    public static final class attr {
        public static final int effect=0x7f010081;
    }
    public static final class drawable {
        public static final int defaultflashview=0x7f02008f;
        public static final int dot_light=0x7f020093;
        public static final int dot_white=0x7f020094;
        public static final int ic_launcher=0x7f0200a8;
        public static final int image_holder=0x7f0200c4;
    }
    public static final class id {
        public static final int accordion=0x7f050026;
        public static final int cube=0x7f050027;
        public static final int def=0x7f050028;
        public static final int depthPage=0x7f050029;
        public static final int inRightDown=0x7f05002a;
        public static final int inRightUp=0x7f05002b;
        public static final int linearlayout=0x7f050149;
        public static final int rotate=0x7f050021;
        public static final int viewPager=0x7f050148;
        public static final int zoomOutPage=0x7f05002c;
    }
    public static final class layout {
        public static final int layout_slideshow=0x7f03007b;
    }
    public static final class string {
        public static final int app_name=0x7f0a0013;
        public static final int hello_world=0x7f0a0014;
    }
    public static final class styleable {
        public static final int[] FlashView={0x7f010081};
        public static final int FlashView_effect=0;
    }
}
