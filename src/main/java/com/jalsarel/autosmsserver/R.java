package com.jalsarel.autosmsserver;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int textsize_set=0x7f040002;
    }
    public static final class drawable {
        public static final int addkey=0x7f020000;
        public static final int addkeyclic=0x7f020001;
        public static final int buyit=0x7f020002;
        public static final int clients=0x7f020003;
        public static final int delete=0x7f020004;
        public static final int divide=0x7f020005;
        public static final int emptykey=0x7f020006;
        public static final int gold_texture=0x7f020007;
        public static final int help=0x7f020008;
        public static final int helptut=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int keywords=0x7f02000b;
        public static final int neww=0x7f02000c;
        public static final int open=0x7f02000d;
        public static final int open_examples=0x7f02000e;
        public static final int open_saved=0x7f02000f;
        public static final int paper_texture=0x7f020010;
        public static final int returnback=0x7f020011;
        public static final int returnbackclic=0x7f020012;
        public static final int run=0x7f020013;
        public static final int save=0x7f020014;
        public static final int savedis=0x7f020015;
        public static final int setting=0x7f020016;
        public static final int setttingsbar=0x7f020017;
        public static final int stop=0x7f020018;
        public static final int tool=0x7f020019;
        public static final int tryit=0x7f02001a;
    }
    public static final class id {
        public static final int Spinner01=0x7f080013;
        public static final int TextView01=0x7f08000c;
        public static final int TextView02=0x7f080012;
        public static final int TextView03=0x7f080016;
        public static final int TextView04=0x7f080018;
        public static final int TextView05=0x7f08000e;
        public static final int TextView06=0x7f080010;
        public static final int TextView07=0x7f080014;
        public static final int ToggleButton01=0x7f08000d;
        public static final int ToggleButton02=0x7f080017;
        public static final int View01=0x7f080011;
        public static final int View02=0x7f080015;
        public static final int View03=0x7f080019;
        public static final int action_settings=0x7f08001f;
        public static final int btn_buyit=0x7f080009;
        public static final int btn_tryit=0x7f08000a;
        public static final int button1=0x7f080000;
        public static final int button2=0x7f08001a;
        public static final int button3=0x7f080002;
        public static final int button5=0x7f080001;
        public static final int date=0x7f08001c;
        public static final int editText1=0x7f080003;
        public static final int editText2=0x7f080004;
        public static final int idd=0x7f08001e;
        public static final int lenyat=0x7f08001b;
        public static final int name=0x7f08001d;
        public static final int scollview1=0x7f08000b;
        public static final int spinner1=0x7f08000f;
        public static final int textView1=0x7f080005;
        public static final int videoView1=0x7f080006;
        public static final int view1=0x7f080007;
        public static final int text_dialog=0x7f080008;
    }
    public static final class layout {
        public static final int activity_editreply=0x7f030000;
        public static final int activity_help=0x7f030001;
        public static final int activity_ko=0x7f030002;
        public static final int activity_sething=0x7f030003;
        public static final int activity_welcome=0x7f030004;
        public static final int addkey_shape=0x7f030005;
        public static final int colmn_row=0x7f030006;
        public static final int help_shape=0x7f030007;
        public static final int new_shape=0x7f030008;
        public static final int open_shape=0x7f030009;
        public static final int openacitivity_main=0x7f03000a;
        public static final int opentoolbar_texture=0x7f03000b;
        public static final int run_shape=0x7f03000c;
        public static final int save_shape=0x7f03000d;
        public static final int shape_gold_texture=0x7f03000e;
        public static final int shape_paper_texture=0x7f03000f;
    }
    public static final class menu {
        public static final int help=0x7f070000;
        public static final int sething=0x7f070001;
        public static final int welcome=0x7f070002;
    }
    public static final class string {
        public static final int action_settings=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050004;
        public static final int title_activity_help=0x7f050002;
        public static final int title_activity_sething=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
