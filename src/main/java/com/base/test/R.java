package com.base.test;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131034207;
        public static final int qk_game_load01 = 2131034210;
        public static final int qk_game_load02 = 2131034211;
        public static final int qk_game_load03 = 2131034212;
        public static final int qk_game_load04 = 2131034213;
        public static final int qk_game_load05 = 2131034214;
        public static final int qk_game_load06 = 2131034215;
        public static final int qk_game_load07 = 2131034216;
        public static final int qk_game_load08 = 2131034217;
        public static final int qk_game_loadbg = 2131034218;
        public static final int qk_game_loading = 2131034219;
        public static final int splash_img_0 = 2131034248;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_exit = 2131099650;
        public static final int btn_login = 2131099651;
        public static final int btn_logout = 2131099652;
        public static final int btn_payForYou = 2131099653;
        public static final int btn_pay_1fen = 2131099654;
        public static final int btn_pay_1yuan = 2131099655;
        public static final int btn_uprole = 2131099656;
        public static final int enterGoodsId = 2131099775;
        public static final int qk_img_loading = 2131099794;
        public static final int tv_userInfo = 2131099817;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131165184;
        public static final int qk_game_view_loading = 2131165215;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230721;

        private string() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 2131296266;

        private style() {
        }
    }
}
