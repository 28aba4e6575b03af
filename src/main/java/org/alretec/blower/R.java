package org.alretec.blower;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorAccent=0x7f060000;
        public static final int colorPrimary=0x7f060001;
        public static final int colorPrimaryDark=0x7f060002;
    }
    public static final class drawable {
        public static final int ahorn=0x7f020000;
        public static final int air=0x7f020001;
        public static final int blower=0x7f020002;
        public static final int exit=0x7f020003;
        public static final int fliegenpilz=0x7f020004;
        public static final int gras=0x7f020005;
        public static final int greenmarble=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int player=0x7f020008;
        public static final int player1=0x7f020009;
        public static final int questionmark=0x7f02000a;
        public static final int werbung0=0x7f02000b;
        public static final int werbung1=0x7f02000c;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
        public static final int ic_launcher_round=0x7f030001;
    }
    public static final class raw {
        public static final int gong=0x7f040000;
        public static final int injury=0x7f040001;
        public static final int level0=0x7f040002;
        public static final int level1=0x7f040003;
        public static final int level2=0x7f040004;
        public static final int level3=0x7f040005;
        public static final int level4=0x7f040006;
        public static final int level5=0x7f040007;
    }
    public static final class string {
        public static final int ad_url_0=0x7f050000;
        public static final int ad_url_1=0x7f050001;
        public static final int app_name=0x7f050002;
    }
}
