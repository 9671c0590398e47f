package com.dorvotia.rubicon;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
        public static final int magnify=0x7f040002;
    }
    public static final class array {
        public static final int interval_titles=0x7f080001;
        public static final int interval_values=0x7f080000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bkg=0x7f06000c;
        public static final int color_black=0x7f060008;
        public static final int color_blue=0x7f06000b;
        public static final int color_brown=0x7f060007;
        public static final int color_chart_plot=0x7f06000a;
        public static final int color_green=0x7f060005;
        public static final int color_orange=0x7f060004;
        public static final int color_red=0x7f060006;
        public static final int color_white=0x7f060009;
        public static final int color_yellow=0x7f060003;
        public static final int dialog_button_text_color=0x7f060000;
        public static final int label_text_color=0x7f060001;
        public static final int values_text_color=0x7f060002;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int blue=0x7f020001;
        public static final int bluesquare=0x7f020002;
        public static final int border=0x7f020003;
        public static final int btn_black=0x7f020004;
        public static final int btn_custom=0x7f020005;
        public static final int btn_default_normal=0x7f020006;
        public static final int btn_orange=0x7f020007;
        public static final int btn_red=0x7f020008;
        public static final int buttmac=0x7f020009;
        public static final int button_dialog=0x7f02000a;
        public static final int button_dialog_active=0x7f02000b;
        public static final int button_dialog_not_active=0x7f02000c;
        public static final int dialog_bgr=0x7f02000d;
        public static final int gloss_label=0x7f02000e;
        public static final int greensquare=0x7f02000f;
        public static final int lock=0x7f020010;
        public static final int lock_y=0x7f020011;
        public static final int logo=0x7f020012;
        public static final int mask1=0x7f020013;
        public static final int redsquare=0x7f020014;
        public static final int sep=0x7f020015;
        public static final int sky=0x7f020016;
        public static final int tile_face=0x7f020017;
        public static final int unlock=0x7f020018;
        public static final int yellowsquare=0x7f020019;
    }
    public static final class id {
        public static final int adLayout=0x7f0a0001;
        public static final int appNameBottom=0x7f0a001b;
        public static final int board=0x7f0a000e;
        public static final int btnBackToMain=0x7f0a0008;
        public static final int btnHelp=0x7f0a0019;
        public static final int btnNewGame=0x7f0a0017;
        public static final int btnNextLevel=0x7f0a0010;
        public static final int btnRate=0x7f0a0011;
        public static final int btnReset=0x7f0a0007;
        public static final int btnSelectMusic=0x7f0a001f;
        public static final int btnSettings=0x7f0a0018;
        public static final int btnSubmitScore=0x7f0a001a;
        public static final int btn_all=0x7f0a0002;
        public static final int champs=0x7f0a0003;
        public static final int close=0x7f0a0024;
        public static final int errorClose=0x7f0a0006;
        public static final int errorDialogTextView=0x7f0a0005;
        public static final int levelGrid=0x7f0a000d;
        public static final int main_layout=0x7f0a0015;
        public static final int moves=0x7f0a000b;
        public static final int option_container=0x7f0a001c;
        public static final int place=0x7f0a0012;
        public static final int score=0x7f0a0014;
        public static final int score_text=0x7f0a0022;
        public static final int scores=0x7f0a0004;
        public static final int submit=0x7f0a0023;
        public static final int submitlayout=0x7f0a0000;
        public static final int targetBoard=0x7f0a0009;
        public static final int tileBoard=0x7f0a000c;
        public static final int time=0x7f0a000a;
        public static final int toggleMusic=0x7f0a0020;
        public static final int togglePlaySound=0x7f0a001d;
        public static final int toggleVibration=0x7f0a001e;
        public static final int txtAppName=0x7f0a0016;
        public static final int txtMessage=0x7f0a000f;
        public static final int user=0x7f0a0013;
        public static final int userinput=0x7f0a0021;
    }
    public static final class layout {
        public static final int aresult_layout=0x7f030000;
        public static final int error_dialog_layout=0x7f030001;
        public static final int game_activity=0x7f030002;
        public static final int game_list_item=0x7f030003;
        public static final int gamelist_activity=0x7f030004;
        public static final int help_activity=0x7f030005;
        public static final int level_complete_activity=0x7f030006;
        public static final int list_item=0x7f030007;
        public static final int logo=0x7f030008;
        public static final int main=0x7f030009;
        public static final int score_result_layout=0x7f03000a;
        public static final int scores_list_item=0x7f03000b;
        public static final int settings_activity=0x7f03000c;
        public static final int submit_dialog_layout=0x7f03000d;
    }
    public static final class raw {
        public static final int bang_1=0x7f050000;
        public static final int beep=0x7f050001;
        public static final int bgsound=0x7f050002;
        public static final int button_click=0x7f050003;
        public static final int button_error=0x7f050004;
        public static final int button_lucky=0x7f050005;
        public static final int disluck=0x7f050006;
        public static final int pass=0x7f050007;
        public static final int pop=0x7f050008;
        public static final int start_level=0x7f050009;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
        public static final int howto=0x7f070005;
        public static final int select_difficulty=0x7f070003;
        public static final int select_face_type=0x7f070002;
        public static final int slogan=0x7f070004;
        public static final int warning=0x7f070006;
    }
    public static final class style {
        public static final int Button=0x7f090001;
        public static final int app_theme=0x7f090000;
    }
}
