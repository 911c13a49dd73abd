package bd.greenpay.reader;

public final class R {
    private R() { }

    public static final class color {
        public static int black = 2131034145;
        public static int green = 2131034206;
        public static int homepage = 2131034209;
        public static int ic_launcher_background = 2131034210;
        public static int launcher_background = 2131034211;
        public static int primary = 2131034868;
        public static int red = 2131034877;
        public static int statusbar = 2131034884;
        public static int white = 2131034893;

        private color() { }
    }

    public static final class drawable {
        public static int action_dock_bg = 2131165303;
        public static int calc_equals_bg = 2131165314;
        public static int calc_key_bg = 2131165315;
        public static int calc_operator_bg = 2131165316;
        public static int card_list_item = 2131165317;
        public static int card_soft_green = 2131165318;
        public static int card_white = 2131165319;
        public static int date_weather_bg = 2131165320;
        public static int drawer_exit_bg = 2131165326;
        public static int drawer_header_bg = 2131165327;
        public static int drawer_logout_bg = 2131165328;
        public static int green_button = 2131165329;
        public static int greenpay_app_icon = 2131165330;
        public static int greenpay_banner = 2131165331;
        public static int greenpay_brand_white = 2131165332;
        public static int greenpay_drawer_logo = 2131165333;
        public static int greenpay_logo_white = 2131165334;
        public static int header_logo_bg = 2131165335;
        public static int ic_action_add_message = 2131165336;
        public static int ic_action_live_site = 2131165337;
        public static int ic_action_monitor = 2131165338;
        public static int ic_action_refresh = 2131165339;
        public static int ic_action_wallet = 2131165340;
        public static int ic_method_bank = 2131165354;
        public static int ic_method_bkash = 2131165355;
        public static int ic_method_brac_bank = 2131165356;
        public static int ic_method_nagad = 2131165357;
        public static int ic_method_others = 2131165358;
        public static int ic_method_prime_cash = 2131165359;
        public static int ic_method_rocket = 2131165360;
        public static int ic_method_upay = 2131165361;
        public static int ic_nav_add = 2131165366;
        public static int ic_nav_calculator = 2131165367;
        public static int ic_nav_exit = 2131165368;
        public static int ic_nav_home = 2131165369;
        public static int ic_nav_inbox = 2131165370;
        public static int ic_nav_review = 2131165371;
        public static int ic_nav_sync = 2131165372;
        public static int ic_notification = 2131165373;
        public static int ic_visibility = 2131165375;
        public static int ic_visibility_off = 2131165376;
        public static int ic_whatsapp_simple = 2131165377;
        public static int quick_action_bg = 2131165451;
        public static int section_header_bg = 2131165452;
        public static int whatsapp_circle_green = 2131165456;

        private drawable() { }
    }

    public static final class id {
        public static int actionDock = 2131230768;
        public static int afterAction = 2131230792;
        public static int afterAnd = 2131230793;
        public static int afterAuto = 2131230794;
        public static int afterOr = 2131230795;
        public static int afterRefund = 2131230796;
        public static int afterReject = 2131230797;
        public static int afterRequired = 2131230798;
        public static int afterReview = 2131230799;
        public static int apiStatusText = 2131230809;
        public static int attemptStatusContainer = 2131230813;
        public static int autoStartSwitch = 2131230818;
        public static int backgroundStatusText = 2131230819;
        public static int banglaDateText = 2131230820;
        public static int banglaTimeText = 2131230821;
        public static int body = 2131230828;
        public static int calc0 = 2131230836;
        public static int calc1 = 2131230837;
        public static int calc2 = 2131230838;
        public static int calc3 = 2131230839;
        public static int calc4 = 2131230840;
        public static int calc5 = 2131230841;
        public static int calc6 = 2131230842;
        public static int calc7 = 2131230843;
        public static int calc8 = 2131230844;
        public static int calc9 = 2131230845;
        public static int calcAdd = 2131230846;
        public static int calcBackspace = 2131230847;
        public static int calcClear = 2131230848;
        public static int calcCopyGeneral = 2131230849;
        public static int calcDisplay = 2131230850;
        public static int calcDivide = 2131230851;
        public static int calcDot = 2131230852;
        public static int calcEquals = 2131230853;
        public static int calcExpression = 2131230854;
        public static int calcMultiply = 2131230855;
        public static int calcPercent = 2131230856;
        public static int calcSign = 2131230857;
        public static int calcSubtract = 2131230858;
        public static int calculatorBack = 2131230859;
        public static int calculatorTabs = 2131230860;
        public static int cancelCount = 2131230862;
        public static int chartLegend = 2131230873;
        public static int checkoutActivityContainer = 2131230876;
        public static int completedCount = 2131230885;
        public static int currencyAmount = 2131230898;
        public static int currencyCopy = 2131230899;
        public static int currencyFormula = 2131230900;
        public static int currencyFromSpinner = 2131230901;
        public static int currencyLiveRate = 2131230902;
        public static int currencyPanel = 2131230903;
        public static int currencyRateStatus = 2131230904;
        public static int currencyRefresh = 2131230905;
        public static int currencyResult = 2131230906;
        public static int currencySwap = 2131230907;
        public static int currencyToSpinner = 2131230908;
        public static int deviceStatusText = 2131230925;
        public static int device_key = 2131230926;
        public static int drawerDeviceId = 2131230943;
        public static int drawerLayout = 2131230944;
        public static int drawerMerchantEmail = 2131230945;
        public static int drawerMerchantName = 2131230946;
        public static int drawerPanel = 2131230947;
        public static int englishDateText = 2131230960;
        public static int englishTimeText = 2131230961;
        public static int failedCount = 2131230969;
        public static int failedSmsUploadCount = 2131230970;
        public static int filterSpinner = 2131230975;
        public static int generalCalculatorPanel = 2131230988;
        public static int heldCount = 2131230998;
        public static int helpLineValue = 2131230999;
        public static int lastSyncText = 2131231023;
        public static int listBack = 2131231031;
        public static int listContainer = 2131231032;
        public static int listLoader = 2131231033;
        public static int listTitle = 2131231035;
        public static int loginButton = 2131231037;
        public static int loginLoadingOverlay = 2131231038;
        public static int loginVersion = 2131231039;
        public static int lottie = 2131231040;
        public static int menuAddFunds = 2131231067;
        public static int menuApiDocs = 2131231068;
        public static int menuButton = 2131231069;
        public static int menuDashboard = 2131231070;
        public static int menuExit = 2131231071;
        public static int menuHelp = 2131231072;
        public static int menuInvoiceCreate = 2131231073;
        public static int menuInvoiceList = 2131231074;
        public static int menuLogout = 2131231075;
        public static int menuNotifications = 2131231076;
        public static int menuPaymentMonitor = 2131231077;
        public static int menuPaymentRules = 2131231078;
        public static int menuPlanHistory = 2131231079;
        public static int menuPlans = 2131231080;
        public static int menuProfile = 2131231081;
        public static int menuReviews = 2131231082;
        public static int menuSettings = 2131231083;
        public static int menuStoredData = 2131231084;
        public static int menuTransactions = 2131231085;
        public static int menuUpdate = 2131231086;
        public static int menuWalletHistory = 2131231087;
        public static int merchantIdText = 2131231088;
        public static int merchantNameText = 2131231089;
        public static int monitorApi = 2131231093;
        public static int monitorAttemptContainer = 2131231094;
        public static int monitorBack = 2131231095;
        public static int monitorBattery = 2131231096;
        public static int monitorBatterySettings = 2131231097;
        public static int monitorBlocked = 2131231098;
        public static int monitorCheckoutContainer = 2131231099;
        public static int monitorCompleted = 2131231100;
        public static int monitorDevice = 2131231101;
        public static int monitorGateway = 2131231102;
        public static int monitorHealthBadge = 2131231103;
        public static int monitorLiveSite = 2131231104;
        public static int monitorLoader = 2131231105;
        public static int monitorNotificationPermission = 2131231106;
        public static int monitorPending = 2131231107;
        public static int monitorPermissionSettings = 2131231108;
        public static int monitorQueue = 2131231109;
        public static int monitorRefresh = 2131231110;
        public static int monitorRetry = 2131231111;
        public static int monitorReview = 2131231112;
        public static int monitorRules = 2131231113;
        public static int monitorSmsPermission = 2131231114;
        public static int monitorSummary = 2131231115;
        public static int monitorSummaryText = 2131231116;
        public static int monitorTotal = 2131231117;
        public static int notificationBadge = 2131231164;
        public static int notificationButton = 2131231165;
        public static int notificationSoundSwitch = 2131231166;
        public static int packageDaysText = 2131231190;
        public static int packageExpireText = 2131231191;
        public static int packageNameText = 2131231192;
        public static int paymentPieChart = 2131231202;
        public static int pendingCount = 2131231204;
        public static int pendingReviewsContainer = 2131231205;
        public static int percentageAddResult = 2131231207;
        public static int percentageAmount = 2131231208;
        public static int percentageCopy = 2131231209;
        public static int percentagePanel = 2131231210;
        public static int percentageRate = 2131231211;
        public static int percentageSubtractResult = 2131231212;
        public static int percentageValue = 2131231213;
        public static int portalBack = 2131231215;
        public static int portalLoader = 2131231216;
        public static int portalOpenBrowser = 2131231217;
        public static int portalRefresh = 2131231218;
        public static int portalTitle = 2131231219;
        public static int portalWeb = 2131231220;
        public static int profileBack = 2131231224;
        public static int profileDeviceId = 2131231225;
        public static int profileEmail = 2131231226;
        public static int profileLiveSite = 2131231227;
        public static int profileMerchantId = 2131231228;
        public static int profileName = 2131231229;
        public static int profileVersion = 2131231230;
        public static int progressbar = 2131231233;
        public static int quickAddFund = 2131231234;
        public static int quickInbox = 2131231235;
        public static int quickLiveSite = 2131231236;
        public static int quickManualMessage = 2131231237;
        public static int quickMonitor = 2131231238;
        public static int quickReview = 2131231239;
        public static int quietEndValue = 2131231240;
        public static int quietHoursContainer = 2131231241;
        public static int quietHoursSwitch = 2131231242;
        public static int quietStartValue = 2131231243;
        public static int readyCount = 2131231246;
        public static int recentPaymentsContainer = 2131231247;
        public static int refreshDashboardButton = 2131231249;
        public static int refundCount = 2131231250;
        public static int resetRules = 2131231252;
        public static int reviewNotificationSwitch = 2131231254;
        public static int reviewPendingCount = 2131231255;
        public static int ruleBack = 2131231262;
        public static int ruleDays = 2131231263;
        public static int ruleLoader = 2131231264;
        public static int saveRules = 2131231265;
        public static int searchInput = 2131231276;
        public static int searchListAdd = 2131231277;
        public static int searchListBack = 2131231278;
        public static int searchListContainer = 2131231279;
        public static int searchListLoader = 2131231280;
        public static int searchListRefresh = 2131231281;
        public static int searchListTitle = 2131231282;
        public static int settingsBack = 2131231296;
        public static int settingsBattery = 2131231297;
        public static int settingsPassword = 2131231298;
        public static int settingsPermissions = 2131231299;
        public static int settingsWebsite = 2131231300;
        public static int settingsWhatsApp = 2131231301;
        public static int signupLink = 2131231308;
        public static int testNotificationSound = 2131231355;
        public static int title = 2131231373;
        public static int toast_icon = 2131231376;
        public static int toast_text = 2131231377;
        public static int todayAmount = 2131231378;
        public static int todayTransactionCount = 2131231379;
        public static int updateBack = 2131231399;
        public static int updateBanner = 2131231400;
        public static int updateCheck = 2131231401;
        public static int updateCurrent = 2131231402;
        public static int updateDownload = 2131231403;
        public static int updateHash = 2131231404;
        public static int updateLatest = 2131231405;
        public static int updateLoader = 2131231406;
        public static int updateNotes = 2131231407;
        public static int updateStatus = 2131231408;
        public static int userEmail = 2131231410;
        public static int viewAllTransactionsLink = 2131231412;
        public static int walletBalanceText = 2131231421;
        public static int weatherCitySpinner = 2131231422;
        public static int weatherConditionText = 2131231423;
        public static int weatherDetailContainer = 2131231424;
        public static int weatherEnabledSwitch = 2131231425;
        public static int weatherLocationText = 2131231426;
        public static int weatherOptionsContainer = 2131231427;
        public static int weatherRefresh = 2131231428;
        public static int weatherSummaryContainer = 2131231429;
        public static int weatherSunriseText = 2131231430;
        public static int weatherSunsetText = 2131231431;
        public static int weatherTemperatureText = 2131231432;
        public static int weatherUnitSpinner = 2131231433;
        public static int welcomeMerchantText = 2131231434;
        public static int whatsappButton = 2131231436;
        public static int withinAction = 2131231439;
        public static int withinAnd = 2131231440;
        public static int withinAuto = 2131231441;
        public static int withinOr = 2131231443;
        public static int withinRequired = 2131231444;
        public static int withinReview = 2131231445;

        private id() { }
    }

    public static final class layout {
        public static int activity_calculator = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_monitor = 2131427359;
        public static int activity_payment_rules = 2131427360;
        public static int activity_profile = 2131427361;
        public static int activity_search_list = 2131427362;
        public static int activity_settings = 2131427363;
        public static int activity_simple_list = 2131427364;
        public static int activity_update_app = 2131427365;
        public static int activity_web_portal = 2131427366;
        public static int custom_toast = 2131427368;
        public static int message = 2131427405;
        public static int splash_screen = 2131427447;
        public static int stat_card_amount = 2131427448;
        public static int stat_card_cancel = 2131427449;
        public static int stat_card_completed = 2131427450;
        public static int stat_card_failed = 2131427451;
        public static int stat_card_pending = 2131427452;
        public static int stat_card_refund = 2131427453;
        public static int stat_card_review = 2131427454;
        public static int stat_card_total = 2131427455;

        private layout() { }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() { }
    }

    public static final class raw {
        public static int greenpay_alert = 2131689472;
        public static int nointernet = 2131689473;
        public static int wifioff = 2131689474;

        private raw() { }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int file_provider_authority = 2131755060;
        public static int login_failed = 2131755064;
        public static int title_activity_login = 2131755177;

        private string() { }
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int CalculatorEqualsKey = 2131820832;
        public static int CalculatorNumberKey = 2131820833;
        public static int CalculatorOperatorKey = 2131820834;
        public static int DrawerMenuItem = 2131820838;
        public static int MonitorSummaryChip = 2131820859;
        public static int QuickActionButton = 2131820874;
        public static int QuickActionScrollButton = 2131820875;
        public static int SummaryCard = 2131820955;
        public static int SummaryValue = 2131820956;
        public static int Theme_GreenPayReader = 2131821105;

        private style() { }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;
        public static int provider_paths = 2131951619;

        private xml() { }
    }
}
