package com.velmevel.autostopwatch;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771974;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771975;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int scopeUris = 2130771976;
    }

    public static final class array {
        public static final int distances = 2131165184;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131230736;
        public static final int common_google_signin_btn_text_dark_default = 2131230720;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230721;
        public static final int common_google_signin_btn_text_dark_focused = 2131230722;
        public static final int common_google_signin_btn_text_dark_pressed = 2131230723;
        public static final int common_google_signin_btn_text_light = 2131230737;
        public static final int common_google_signin_btn_text_light_default = 2131230724;
        public static final int common_google_signin_btn_text_light_disabled = 2131230725;
        public static final int common_google_signin_btn_text_light_focused = 2131230726;
        public static final int common_google_signin_btn_text_light_pressed = 2131230727;
        public static final int common_plus_signin_btn_text_dark = 2131230738;
        public static final int common_plus_signin_btn_text_dark_default = 2131230728;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131230729;
        public static final int common_plus_signin_btn_text_dark_focused = 2131230730;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131230731;
        public static final int common_plus_signin_btn_text_light = 2131230739;
        public static final int common_plus_signin_btn_text_light_default = 2131230732;
        public static final int common_plus_signin_btn_text_light_disabled = 2131230733;
        public static final int common_plus_signin_btn_text_light_focused = 2131230734;
        public static final int common_plus_signin_btn_text_light_pressed = 2131230735;
    }

    public static final class drawable {
        public static final int backgroundframed = 2130837504;
        public static final int buttonstart = 2130837505;
        public static final int buttonstop = 2130837506;
        public static final int buttontrace = 2130837507;
        public static final int common_full_open_on_phone = 2130837508;
        public static final int common_google_signin_btn_icon_dark = 2130837509;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837510;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837511;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837512;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837513;
        public static final int common_google_signin_btn_icon_light = 2130837514;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837515;
        public static final int common_google_signin_btn_icon_light_focused = 2130837516;
        public static final int common_google_signin_btn_icon_light_normal = 2130837517;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837518;
        public static final int common_google_signin_btn_text_dark = 2130837519;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837520;
        public static final int common_google_signin_btn_text_dark_focused = 2130837521;
        public static final int common_google_signin_btn_text_dark_normal = 2130837522;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837523;
        public static final int common_google_signin_btn_text_light = 2130837524;
        public static final int common_google_signin_btn_text_light_disabled = 2130837525;
        public static final int common_google_signin_btn_text_light_focused = 2130837526;
        public static final int common_google_signin_btn_text_light_normal = 2130837527;
        public static final int common_google_signin_btn_text_light_pressed = 2130837528;
        public static final int common_ic_googleplayservices = 2130837529;
        public static final int common_plus_signin_btn_icon_dark = 2130837530;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837531;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837532;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837533;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837534;
        public static final int common_plus_signin_btn_icon_light = 2130837535;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837536;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837537;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837538;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837539;
        public static final int common_plus_signin_btn_text_dark = 2130837540;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837541;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837542;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837543;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837544;
        public static final int common_plus_signin_btn_text_light = 2130837545;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837546;
        public static final int common_plus_signin_btn_text_light_focused = 2130837547;
        public static final int common_plus_signin_btn_text_light_normal = 2130837548;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837549;
        public static final int display = 2130837550;
        public static final int ic_launcher = 2130837551;
        public static final int round_corners = 2130837552;
    }

    public static final class id {
        public static final int AltitudeTag = 2131427363;
        public static final int adjust_height = 2131427328;
        public static final int adjust_width = 2131427329;
        public static final int altitude = 2131427364;
        public static final int auto = 2131427334;
        public static final int avgSpeed = 2131427360;
        public static final int avgSpeedTag = 2131427359;
        public static final int banner_adview = 2131427344;
        public static final int currentSpeed = 2131427362;
        public static final int currentSpeedTag = 2131427361;
        public static final int dark = 2131427335;
        public static final int datacontainer = 2131427347;
        public static final int datetext = 2131427338;
        public static final int distance = 2131427356;
        public static final int distanceTag = 2131427355;
        public static final int distance_spinner = 2131427352;
        public static final int distancetext = 2131427339;
        public static final int finest = 2131427365;
        public static final int icon_only = 2131427331;
        public static final int info_text = 2131427337;
        public static final int light = 2131427336;
        public static final int linearLayoutScroll = 2131427350;
        public static final int menuAbout = 2131427372;
        public static final int menuChangeUnits = 2131427370;
        public static final int menuHistory = 2131427369;
        public static final int menuThankyou = 2131427371;
        public static final int none = 2131427330;
        public static final int path = 2131427354;
        public static final int pathTag = 2131427353;
        public static final int popupweb = 2131427366;
        public static final int preview = 2131427367;
        public static final int scrollV = 2131427349;
        public static final int selectDistance = 2131427351;
        public static final int speedtext = 2131427340;
        public static final int standard = 2131427332;
        public static final int startBtn = 2131427343;
        public static final int statusBar = 2131427341;
        public static final int stopBtn = 2131427346;
        public static final int stopwatch = 2131427342;
        public static final int thankyou_text = 2131427368;
        public static final int topSpeed = 2131427358;
        public static final int topSpeedTag = 2131427357;
        public static final int traceBtn = 2131427345;
        public static final int traceview = 2131427348;
        public static final int wide = 2131427333;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296256;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int historylistitem = 2130903041;
        public static final int main = 2130903042;
        public static final int popup = 2130903043;
        public static final int preview_dialog = 2130903044;
        public static final int tankyou = 2130903045;
        public static final int targetspiner = 2130903046;
    }

    public static final class menu {
        public static final int main_menu = 2131361792;
    }

    public static final class raw {
        public static final int about = 2130968576;
        public static final int clickstart = 2130968577;
        public static final int clickstop = 2130968578;
        public static final int finish = 2130968579;
        public static final int number1 = 2130968580;
        public static final int number10 = 2130968581;
        public static final int number2 = 2130968582;
        public static final int number3 = 2130968583;
        public static final int number4 = 2130968584;
        public static final int number5 = 2130968585;
        public static final int number6 = 2130968586;
        public static final int number7 = 2130968587;
        public static final int number8 = 2130968588;
        public static final int number9 = 2130968589;
        public static final int start = 2130968590;
        public static final int thankyou = 2130968591;
    }

    public static final class string {
        public static final int about = 2131034132;
        public static final int abouttitle = 2131034133;
        public static final int accept = 2131034134;
        public static final int altitude = 2131034135;
        public static final int app_name = 2131034136;
        public static final int avgSpeed = 2131034137;
        public static final int common_google_play_services_enable_button = 2131034112;
        public static final int common_google_play_services_enable_text = 2131034113;
        public static final int common_google_play_services_enable_title = 2131034114;
        public static final int common_google_play_services_install_button = 2131034115;
        public static final int common_google_play_services_install_text_phone = 2131034116;
        public static final int common_google_play_services_install_text_tablet = 2131034117;
        public static final int common_google_play_services_install_title = 2131034118;
        public static final int common_google_play_services_notification_ticker = 2131034119;
        public static final int common_google_play_services_unknown_issue = 2131034120;
        public static final int common_google_play_services_unsupported_text = 2131034121;
        public static final int common_google_play_services_unsupported_title = 2131034122;
        public static final int common_google_play_services_update_button = 2131034123;
        public static final int common_google_play_services_update_text = 2131034124;
        public static final int common_google_play_services_update_title = 2131034125;
        public static final int common_google_play_services_updating_text = 2131034126;
        public static final int common_google_play_services_updating_title = 2131034127;
        public static final int common_google_play_services_wear_update_text = 2131034128;
        public static final int common_open_on_phone = 2131034129;
        public static final int common_signin_button_text = 2131034130;
        public static final int common_signin_button_text_long = 2131034131;
        public static final int create_calendar_message = 2131034138;
        public static final int create_calendar_title = 2131034139;
        public static final int currentSpeed = 2131034140;
        public static final int decline = 2131034141;
        public static final int distance = 2131034142;
        public static final int hint = 2131034143;
        public static final int path = 2131034144;
        public static final int run_dlg_title = 2131034145;
        public static final int runningdistance = 2131034146;
        public static final int start = 2131034147;
        public static final int stop = 2131034148;
        public static final int store_picture_message = 2131034149;
        public static final int store_picture_title = 2131034150;
        public static final int thankyoutitle = 2131034151;
        public static final int topSpeed = 2131034152;
        public static final int trace = 2131034153;
        public static final int waitGps = 2131034154;
    }

    public static final class style {
        public static final int AppTheme = 2131099648;
        public static final int FullHeightDialog = 2131099649;
        public static final int Theme_IAPTheme = 2131099650;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = {com.velmevel.autostopwatch.R.attr.adSize, com.velmevel.autostopwatch.R.attr.adSizes, com.velmevel.autostopwatch.R.attr.adUnitId};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = {com.velmevel.autostopwatch.R.attr.imageAspectRatioAdjust, com.velmevel.autostopwatch.R.attr.imageAspectRatio, com.velmevel.autostopwatch.R.attr.circleCrop};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {com.velmevel.autostopwatch.R.attr.buttonSize, com.velmevel.autostopwatch.R.attr.colorScheme, com.velmevel.autostopwatch.R.attr.scopeUris};
    }
}
