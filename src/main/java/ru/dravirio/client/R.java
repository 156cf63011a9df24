package ru.dravirio.client;

public final class R {

    private R() {
    }

    public static final class color {
        public static int aurora = 2131034141;
        public static int aurora_dim = 2131034142;
        public static int danger = 2131034161;
        public static int ic_launcher_background = 2131034210;
        public static int plasma = 2131034867;
        public static int plasma_dim = 2131034868;
        public static int power_icon = 2131034869;
        public static int space_void = 2131034884;
        public static int stroke = 2131034885;
        public static int surface = 2131034886;
        public static int surface_raised = 2131034887;
        public static int text_muted = 2131034894;
        public static int text_primary = 2131034895;
        public static int text_secondary = 2131034896;

        private color() {
        }
    }

    public static final class dimen {
        public static int power_button = 2131100443;
        public static int power_button_big_padding = 2131100444;
        public static int power_button_padding = 2131100445;
        public static int power_ring = 2131100446;
        public static int screen_padding = 2131100447;
        public static int status_text = 2131100448;
        public static int title_text = 2131100449;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bubble_mine = 2131165321;
        public static int bubble_support = 2131165322;
        public static int button_primary = 2131165323;
        public static int card = 2131165324;
        public static int check_dot = 2131165325;
        public static int dot_unread = 2131165331;
        public static int ic_launcher_background = 2131165342;
        public static int ic_launcher_foreground = 2131165343;
        public static int ic_power = 2131165351;
        public static int ic_power_star = 2131165352;
        public static int ic_star_active = 2131165354;
        public static int ic_star_idle = 2131165355;
        public static int input = 2131165357;
        public static int orbit_ring = 2131165430;
        public static int orbit_ring_idle = 2131165431;
        public static int power_button = 2131165432;
        public static int power_glow = 2131165433;
        public static int sheet_bg = 2131165434;
        public static int sheet_handle = 2131165435;
        public static int title_shimmer = 2131165437;

        private drawable() {
        }
    }

    public static final class id {
        public static int accountEmail = 2131230768;
        public static int appCheck = 2131230801;
        public static int appIcon = 2131230802;
        public static int appLabel = 2131230803;
        public static int appPackage = 2131230804;
        public static int appsCount = 2131230805;
        public static int autoCharge = 2131230810;
        public static int autoChargeHint = 2131230811;
        public static int autoCheck = 2131230812;
        public static int autoRow = 2131230816;
        public static int autoServer = 2131230817;
        public static int autoSubtitle = 2131230818;
        public static int back = 2131230819;
        public static int balanceChevron = 2131230820;
        public static int balancePanel = 2131230821;
        public static int balanceValue = 2131230822;
        public static int body = 2131230829;
        public static int code = 2131230857;
        public static int composer = 2131230859;
        public static int content = 2131230864;
        public static int counter = 2131230870;
        public static int create = 2131230873;
        public static int daysLeft = 2131230879;
        public static int dialogClose = 2131230891;
        public static int dialogHint = 2131230892;
        public static int dialogList = 2131230893;
        public static int dialogMeasure = 2131230894;
        public static int email = 2131230920;
        public static int empty = 2131230922;
        public static int goToLogin = 2131230950;
        public static int goToRegister = 2131230951;
        public static int hint = 2131230961;
        public static int list = 2131230991;
        public static int log = 2131230994;
        public static int logout = 2131230995;
        public static int measure = 2131231022;
        public static int messageBody = 2131231024;
        public static int messageTime = 2131231025;
        public static int newTicketBody = 2131231069;
        public static int newTicketSubject = 2131231070;
        public static int nodeCheck = 2131231073;
        public static int nodeFlag = 2131231074;
        public static int nodeName = 2131231075;
        public static int nodeQuality = 2131231076;
        public static int notificationBody = 2131231080;
        public static int notificationDate = 2131231081;
        public static int notificationDot = 2131231082;
        public static int notificationTitle = 2131231083;
        public static int notificationsBadge = 2131231087;
        public static int password = 2131231114;
        public static int passwordRepeat = 2131231115;
        public static int powerButton = 2131231125;
        public static int powerGroup = 2131231126;
        public static int powerShimmer = 2131231127;
        public static int progress = 2131231129;
        public static int referralDiscount = 2131231135;
        public static int referralSummary = 2131231136;
        public static int renewButton = 2131231137;
        public static int renewDays = 2131231138;
        public static int resend = 2131231140;
        public static int rowAppLink = 2131231147;
        public static int rowApps = 2131231148;
        public static int rowBalance = 2131231149;
        public static int rowNotifications = 2131231150;
        public static int rowReferral = 2131231151;
        public static int rowServer = 2131231152;
        public static int rowSupport = 2131231153;
        public static int send = 2131231178;
        public static int serverName = 2131231179;
        public static int sheet = 2131231182;
        public static int sheetHeader = 2131231183;
        public static int speed = 2131231199;
        public static int starField = 2131231210;
        public static int status = 2131231217;
        public static int statusLabel = 2131231218;
        public static int subject = 2131231221;
        public static int submit = 2131231223;
        public static int subtitle = 2131231225;
        public static int support = 2131231226;
        public static int ticketDot = 2131231258;
        public static int ticketMeta = 2131231259;
        public static int ticketPreview = 2131231260;
        public static int ticketSubject = 2131231261;
        public static int title = 2131231263;
        public static int toggleAll = 2131231267;
        public static int topUpButton = 2131231270;
        public static int trafficDown = 2131231272;
        public static int trafficRow = 2131231273;
        public static int trafficUp = 2131231274;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_apps = 2131427356;
        public static int activity_guest_support = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_nodes = 2131427360;
        public static int activity_notifications = 2131427361;
        public static int activity_register = 2131427362;
        public static int activity_ticket = 2131427363;
        public static int activity_tickets = 2131427364;
        public static int activity_verify = 2131427365;
        public static int dialog_new_ticket = 2131427382;
        public static int dialog_nodes = 2131427383;
        public static int item_app = 2131427386;
        public static int item_message_mine = 2131427387;
        public static int item_message_support = 2131427388;
        public static int item_node = 2131427389;
        public static int item_notification = 2131427390;
        public static int item_ticket = 2131427391;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_login = 2131689499;
        public static int action_logout = 2131689500;
        public static int action_register = 2131689501;
        public static int app_name = 2131689503;
        public static int field_email = 2131689527;
        public static int field_password = 2131689528;
        public static int field_password_repeat = 2131689529;
        public static int label_balance = 2131689533;
        public static int label_server = 2131689534;
        public static int label_subscription = 2131689535;
        public static int link_to_login = 2131689536;
        public static int link_to_register = 2131689537;
        public static int login_subtitle = 2131689538;
        public static int login_title = 2131689539;
        public static int register_subtitle = 2131689645;
        public static int register_title = 2131689646;

        private string() {
        }
    }

    public static final class style {
        public static int ButtonPrimary = 2131755295;
        public static int DialogTitle = 2131755299;
        public static int LinkText = 2131755300;
        public static int ShapeDialog = 2131755414;
        public static int TextEyebrow = 2131755535;
        public static int TextMono = 2131755536;
        public static int Theme_DraviRio = 2131755642;
        public static int Theme_DraviRio_Dialog = 2131755643;

        private style() {
        }
    }
}
