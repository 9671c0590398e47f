package bla.score.board;

public final class R {
    public static final class color {
        public static final int color_black = 2131099656;
        public static final int color_blue = 2131099659;
        public static final int color_brown = 2131099655;
        public static final int color_chart_plot = 2131099658;
        public static final int color_green = 2131099653;
        public static final int color_orange = 2131099652;
        public static final int color_red = 2131099654;
        public static final int color_white = 2131099657;
        public static final int color_yellow = 2131099651;
        public static final int dialog_button_text_color = 2131099648;
        public static final int label_text_color = 2131099649;
        public static final int values_text_color = 2131099650;
    }

    public static final class drawable {
        public static final int buttmac = 2130837513;
        public static final int button_dialog = 2130837514;
        public static final int button_dialog_active = 2130837515;
        public static final int button_dialog_not_active = 2130837516;
        public static final int dialog_bgr = 2130837517;
        public static final int sep = 2130837525;
    }

    public static final class id {
        public static final int adLayout = 2131361793;
        public static final int btn_all = 2131361794;
        public static final int champs = 2131361795;
        public static final int close = 2131361828;
        public static final int errorClose = 2131361798;
        public static final int errorDialogTextView = 2131361797;
        public static final int place = 2131361810;
        public static final int score = 2131361812;
        public static final int score_text = 2131361826;
        public static final int scores = 2131361796;
        public static final int submit = 2131361827;
        public static final int submitlayout = 2131361792;
        public static final int user = 2131361811;
        public static final int userinput = 2131361825;
    }

    public static final class layout {
        public static final int error_dialog_layout = 2130903041;
        public static final int list_item = 2130903047;
        public static final int score_result_layout = 2130903050;
        public static final int scores_list_item = 2130903051;
        public static final int submit_dialog_layout = 2130903053;
    }

    public static final class string {
        public static final int app_name = 2131165185;
        public static final int hello = 2131165184;
    }
}
