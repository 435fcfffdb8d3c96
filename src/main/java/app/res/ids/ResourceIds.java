/*
 * Maps resource identifiers to Java int constants in two blocks. The first block holds literal
 * values, each equal to the hexadecimal number spelled in its name; every name shares the 7f0c
 * prefix, and the entries are interleaved in no numeric order, with gaps between offsets. The
 * second block gives readable aliases that copy their values from the R.layout table, so callers
 * can use either style of name. The class has no methods and no mutable state.
 */
package app.res.ids;

/** Resource identifiers, each named after its hexadecimal value. */
public final class ResourceIds {
  /**
   * Because each value is a literal, these are compile-time constants: the compiler copies the
   * number into every class that uses the name, so a changed value only reaches callers after they
   * are recompiled, and the names can serve as switch case labels.
   */
  public static final int res7f0c0042 = 2131492930;
  /**
   * Worked check of the naming rule: 0x7f000000 is 2130706432 and 0x000c0000 is 786432, so the
   * block base is 2131492864; 0x00e2 is 226, and 2131492864 + 226 gives the 2131493090 assigned
   * here.
   */
  public static final int res7f0c00e2 = 2131493090;
  public static final int res7f0c01af = 2131493295;
  public static final int res7f0c021c = 2131493404;
  public static final int res7f0c0043 = 2131492931;
  public static final int res7f0c00e3 = 2131493091;
  public static final int res7f0c01b0 = 2131493296;
  public static final int res7f0c021d = 2131493405;
  /**
   * 0x0044 is 68, so 2131492864 + 68 = 2131492932. Nothing checks a name against its value, so the
   * two stay in lockstep only if both are edited together.
   */
  public static final int res7f0c0044 = 2131492932;
  public static final int res7f0c00e5 = 2131493093;
  public static final int res7f0c01b7 = 2131493303;
  public static final int res7f0c021e = 2131493406;
  public static final int res7f0c0045 = 2131492933;
  public static final int res7f0c00e6 = 2131493094;
  public static final int res7f0c01b8 = 2131493304;
  public static final int res7f0c021f = 2131493407;
  public static final int res7f0c0046 = 2131492934;
  public static final int res7f0c00e7 = 2131493095;
  public static final int res7f0c01b9 = 2131493305;
  /**
   * 0x0220 is 512 + 32 = 544, and 2131492864 + 544 = 2131493408.
   */
  public static final int res7f0c0220 = 2131493408;
  public static final int res7f0c0047 = 2131492935;
  public static final int res7f0c00e8 = 2131493096;
  public static final int res7f0c01bb = 2131493307;
  public static final int res7f0c0224 = 2131493412;
  public static final int res7f0c0048 = 2131492936;
  public static final int res7f0c00e9 = 2131493097;
  public static final int res7f0c01bc = 2131493308;
  /**
   * 0x0240 is 576, and 2131492864 + 576 = 2131493440.
   */
  public static final int res7f0c0240 = 2131493440;
  public static final int res7f0c0049 = 2131492937;
  public static final int res7f0c00ea = 2131493098;
  public static final int res7f0c01bd = 2131493309;
  public static final int res7f0c024e = 2131493454;
  public static final int res7f0c004a = 2131492938;
  public static final int res7f0c00ee = 2131493102;
  public static final int res7f0c01bf = 2131493311;
  public static final int res7f0c024f = 2131493455;
  /**
   * Offsets jump from 0x004a to 0x004f here, so the numbering has holes and no identifier can be
   * derived by adding a step to another one.
   */
  public static final int res7f0c004f = 2131492943;
  public static final int res7f0c00ef = 2131493103;
  public static final int res7f0c01c0 = 2131493312;
  public static final int res7f0c0250 = 2131493456;
  public static final int res7f0c0050 = 2131492944;
  public static final int res7f0c00f0 = 2131493104;
  public static final int res7f0c01c1 = 2131493313;
  /**
   * This is the largest value in the block: 0x0251 is 593, and 2131492864 + 593 = 2131493457. With
   * 0x7f as the top byte, values stay below Integer.MAX_VALUE of 2147483647, so every one is a
   * positive int.
   */
  public static final int res7f0c0251 = 2131493457;
  public static final int res7f0c0051 = 2131492945;
  public static final int res7f0c00f4 = 2131493108;
  public static final int res7f0c01c2 = 2131493314;
  public static final int res7f0c0052 = 2131492946;
  public static final int res7f0c00f5 = 2131493109;
  public static final int res7f0c01c5 = 2131493317;
  /**
   * Offsets 0x0053 through 0x0064 are skipped; 0x0065 is 101, giving 2131492865 + 100 =
   * 2131492965.
   */
  public static final int res7f0c0065 = 2131492965;
  public static final int res7f0c00f6 = 2131493110;
  public static final int res7f0c01ca = 2131493322;
  public static final int res7f0c0066 = 2131492966;
  public static final int res7f0c00f8 = 2131493112;
  public static final int res7f0c01cf = 2131493327;
  public static final int res7f0c0069 = 2131492969;
  public static final int res7f0c00fa = 2131493114;
  public static final int res7f0c01d0 = 2131493328;
  public static final int res7f0c006a = 2131492970;
  public static final int res7f0c00fc = 2131493116;
  public static final int res7f0c01d3 = 2131493331;
  public static final int res7f0c006b = 2131492971;
  public static final int res7f0c00fd = 2131493117;
  public static final int res7f0c01d8 = 2131493336;
  public static final int res7f0c006f = 2131492975;
  public static final int res7f0c00fe = 2131493118;
  public static final int res7f0c01d9 = 2131493337;
  /**
   * 0x008e is 142, and 2131492864 + 142 = 2131493006.
   */
  public static final int res7f0c008e = 2131493006;
  public static final int res7f0c00ff = 2131493119;
  public static final int res7f0c01da = 2131493338;
  public static final int res7f0c0093 = 2131493011;
  public static final int res7f0c0104 = 2131493124;
  public static final int res7f0c01dc = 2131493340;
  public static final int res7f0c0094 = 2131493012;
  public static final int res7f0c0105 = 2131493125;
  public static final int res7f0c01dd = 2131493341;
  public static final int res7f0c0095 = 2131493013;
  public static final int res7f0c010f = 2131493135;
  public static final int res7f0c01e2 = 2131493346;
  public static final int res7f0c0096 = 2131493014;
  public static final int res7f0c0113 = 2131493139;
  public static final int res7f0c01e8 = 2131493352;
  public static final int res7f0c0097 = 2131493015;
  public static final int res7f0c0117 = 2131493143;
  public static final int res7f0c01ea = 2131493354;
  public static final int res7f0c0098 = 2131493016;
  public static final int res7f0c0118 = 2131493144;
  public static final int res7f0c01f0 = 2131493360;
  /**
   * The block is not sorted: 0x001d, the smallest offset, appears after 0x01f0. Look a value up by
   * name rather than by position; declaration order has no effect on static final ints. 0x001d is
   * 29, so the value is 2131492893, the lowest here.
   */
  public static final int res7f0c001d = 2131492893;
  public static final int res7f0c0099 = 2131493017;
  public static final int res7f0c0119 = 2131493145;
  public static final int res7f0c01f1 = 2131493361;
  public static final int res7f0c0020 = 2131492896;
  public static final int res7f0c009a = 2131493018;
  public static final int res7f0c011a = 2131493146;
  public static final int res7f0c01f2 = 2131493362;
  public static final int res7f0c0021 = 2131492897;
  public static final int res7f0c009b = 2131493019;
  /**
   * 0x0155 is 256 + 80 + 5 = 341, so the value is 2131492864 + 341 = 2131493205.
   */
  public static final int res7f0c0155 = 2131493205;
  public static final int res7f0c01f3 = 2131493363;
  public static final int res7f0c0022 = 2131492898;
  public static final int res7f0c009c = 2131493020;
  public static final int res7f0c0156 = 2131493206;
  public static final int res7f0c01f4 = 2131493364;
  public static final int res7f0c0023 = 2131492899;
  public static final int res7f0c009d = 2131493021;
  public static final int res7f0c015b = 2131493211;
  public static final int res7f0c01f5 = 2131493365;
  public static final int res7f0c0024 = 2131492900;
  public static final int res7f0c009e = 2131493022;
  public static final int res7f0c015c = 2131493212;
  public static final int res7f0c01f6 = 2131493366;
  public static final int res7f0c0025 = 2131492901;
  public static final int res7f0c009f = 2131493023;
  public static final int res7f0c0160 = 2131493216;
  public static final int res7f0c01f7 = 2131493367;
  public static final int res7f0c0026 = 2131492902;
  public static final int res7f0c00a0 = 2131493024;
  public static final int res7f0c0168 = 2131493224;
  public static final int res7f0c01f9 = 2131493369;
  public static final int res7f0c0027 = 2131492903;
  public static final int res7f0c00a1 = 2131493025;
  /**
   * 0x0175 is 256 + 112 + 5 = 373, and 2131492864 + 373 = 2131493237.
   */
  public static final int res7f0c0175 = 2131493237;
  public static final int res7f0c01fa = 2131493370;
  public static final int res7f0c0028 = 2131492904;
  public static final int res7f0c00a2 = 2131493026;
  public static final int res7f0c0176 = 2131493238;
  public static final int res7f0c020b = 2131493387;
  public static final int res7f0c002a = 2131492906;
  public static final int res7f0c00a3 = 2131493027;
  public static final int res7f0c0177 = 2131493239;
  public static final int res7f0c020c = 2131493388;
  public static final int res7f0c002b = 2131492907;
  public static final int res7f0c00a4 = 2131493028;
  public static final int res7f0c017e = 2131493246;
  public static final int res7f0c020d = 2131493389;
  /**
   * 0x002f is 47, and 2131492864 + 47 = 2131492911.
   */
  public static final int res7f0c002f = 2131492911;
  public static final int res7f0c00a5 = 2131493029;
  public static final int res7f0c017f = 2131493247;
  public static final int res7f0c020e = 2131493390;
  public static final int res7f0c0032 = 2131492914;
  public static final int res7f0c00a6 = 2131493030;
  public static final int res7f0c0180 = 2131493248;
  public static final int res7f0c020f = 2131493391;
  public static final int res7f0c0033 = 2131492915;
  public static final int res7f0c00a7 = 2131493031;
  public static final int res7f0c0182 = 2131493250;
  public static final int res7f0c0210 = 2131493392;
  public static final int res7f0c0035 = 2131492917;
  public static final int res7f0c00a8 = 2131493032;
  /**
   * 0x0197 is 256 + 144 + 7 = 407, and 2131492864 + 407 = 2131493271.
   */
  public static final int res7f0c0197 = 2131493271;
  public static final int res7f0c0211 = 2131493393;
  public static final int res7f0c0036 = 2131492918;
  public static final int res7f0c00a9 = 2131493033;
  public static final int res7f0c019a = 2131493274;
  public static final int res7f0c0212 = 2131493394;
  public static final int res7f0c0037 = 2131492919;
  /**
   * 0x00c4 is 196, and 2131492864 + 196 = 2131493060. Converting the last four hex digits of any
   * name here and adding 2131492864 reproduces its value.
   */
  public static final int res7f0c00c4 = 2131493060;
  public static final int res7f0c019b = 2131493275;
  public static final int res7f0c0213 = 2131493395;
  public static final int res7f0c0038 = 2131492920;
  public static final int res7f0c00d7 = 2131493079;
  public static final int res7f0c019c = 2131493276;
  public static final int res7f0c0214 = 2131493396;
  public static final int res7f0c0039 = 2131492921;
  public static final int res7f0c00d8 = 2131493080;
  public static final int res7f0c019d = 2131493277;
  public static final int res7f0c0215 = 2131493397;
  /**
   * 0x003c is 60, and 2131492864 + 60 = 2131492924.
   */
  public static final int res7f0c003c = 2131492924;
  public static final int res7f0c00d9 = 2131493081;
  public static final int res7f0c01a4 = 2131493284;
  public static final int res7f0c0216 = 2131493398;
  public static final int res7f0c003d = 2131492925;
  public static final int res7f0c00da = 2131493082;
  public static final int res7f0c01a7 = 2131493287;
  public static final int res7f0c0217 = 2131493399;
  public static final int res7f0c003e = 2131492926;
  public static final int res7f0c00db = 2131493083;
  public static final int res7f0c01a8 = 2131493288;
  public static final int res7f0c0218 = 2131493400;
  public static final int res7f0c003f = 2131492927;
  public static final int res7f0c00dc = 2131493084;
  public static final int res7f0c01a9 = 2131493289;
  public static final int res7f0c0219 = 2131493401;
  public static final int res7f0c0040 = 2131492928;
  public static final int res7f0c00dd = 2131493085;
  public static final int res7f0c01aa = 2131493290;
  public static final int res7f0c021a = 2131493402;
  public static final int res7f0c0041 = 2131492929;
  public static final int res7f0c00e1 = 2131493089;
  public static final int res7f0c01ad = 2131493293;
  /**
   * Last literal: 0x021b is 512 + 27 = 539, and 2131492864 + 539 = 2131493403.
   */
  public static final int res7f0c021b = 2131493403;

  /** Layout resources, by the names the code reads them by. */
  public static final int activity_onboard = com.es.CEdev.R.layout.activity_onboard;
  /**
   * Each alias reads its value from the R.layout field of the matching resource, so it follows
   * that resource when the ids are regenerated on a build, while the literal numbers above stay
   * fixed until edited by hand.
   */
  public static final int activity_supersedes = com.es.CEdev.R.layout.activity_supersedes;
  /**
   * Some aliases turn the resource's snake_case name into camelCase: addNotificationDialog reads
   * R.layout.add_notification_dialog. Others, like the line above, keep the resource name
   * unchanged, so search for both spellings when tracing a layout.
   */
  public static final int addNotificationDialog = com.es.CEdev.R.layout.add_notification_dialog;
  public static final int ahri_row = com.es.CEdev.R.layout.ahri_row;
  public static final int ahri_section = com.es.CEdev.R.layout.ahri_section;
  public static final int ahri_unit_card = com.es.CEdev.R.layout.ahri_unit_card;
  public static final int b = com.es.CEdev.R.layout.b;
  public static final int branchLookupHeader = com.es.CEdev.R.layout.branch_lookup_header;
  public static final int branch_tab_item = com.es.CEdev.R.layout.branch_tab_item;
  public static final int card_daily_giveaway = com.es.CEdev.R.layout.card_daily_giveaway;
  public static final int card_dalratro = com.es.CEdev.R.layout.card_dalratro;
  public static final int card_dg_coming_soon = com.es.CEdev.R.layout.card_dg_coming_soon;
  public static final int card_dg_feature = com.es.CEdev.R.layout.card_dg_feature;
  public static final int card_dg_invite = com.es.CEdev.R.layout.card_dg_invite;
  public static final int card_dg_leaderboard = com.es.CEdev.R.layout.card_dg_leaderboard;
  public static final int card_dg_leaderboard_compact = com.es.CEdev.R.layout.card_dg_leaderboard_compact;
  public static final int card_dg_prize = com.es.CEdev.R.layout.card_dg_prize;
  public static final int card_dg_register = com.es.CEdev.R.layout.card_dg_register;
  public static final int card_dg_sponsor = com.es.CEdev.R.layout.card_dg_sponsor;
  public static final int card_dg_statistics = com.es.CEdev.R.layout.card_dg_statistics;
  public static final int card_dg_winners = com.es.CEdev.R.layout.card_dg_winners;
  public static final int card_express_orders = com.es.CEdev.R.layout.card_express_orders;
  public static final int card_frame = com.es.CEdev.R.layout.card_frame;
  public static final int card_greeting = com.es.CEdev.R.layout.card_greeting;
  public static final int card_guest_user = com.es.CEdev.R.layout.card_guest_user;
  public static final int card_icon = com.es.CEdev.R.layout.card_icon;
  public static final int card_icon_flag = com.es.CEdev.R.layout.card_icon_flag;
  public static final int card_media = com.es.CEdev.R.layout.card_media;
  public static final int card_navigation = com.es.CEdev.R.layout.card_navigation;
  public static final int card_nearest_branch = com.es.CEdev.R.layout.card_nearest_branch;
  public static final int card_retry_connection = com.es.CEdev.R.layout.card_retry_connection;
  public static final int card_stocking_lists = com.es.CEdev.R.layout.card_stocking_lists;
  public static final int card_tools = com.es.CEdev.R.layout.card_tools;
  public static final int card_unauth_user = com.es.CEdev.R.layout.card_unauth_user;
  public static final int claim_section_customer = com.es.CEdev.R.layout.claim_section_customer;
  /**
   * Renaming a layout file renames its R.layout field, and the alias that reads it must be updated
   * with it, or this class stops compiling.
   */
  public static final int contactRow = com.es.CEdev.R.layout.contact_row;
  public static final int countRow = com.es.CEdev.R.layout.count_row;
  public static final int daily_giveaway_popup = com.es.CEdev.R.layout.daily_giveaway_popup;
  public static final int dialogDailyGiveaway = com.es.CEdev.R.layout.dialog_daily_giveaway;
  public static final int docs_list_header = com.es.CEdev.R.layout.docs_list_header;
  public static final int documentCategoryRow = com.es.CEdev.R.layout.document_category_row;
  public static final int documentRow = com.es.CEdev.R.layout.document_row;
  public static final int entitlementResultsLayout = com.es.CEdev.R.layout.entitlement_results_layout;
  public static final int entitlementSearchLayout = com.es.CEdev.R.layout.entitlement_search_layout;
  public static final int expressOrderEmpty = com.es.CEdev.R.layout.express_order_empty;
  public static final int expressOrderItem = com.es.CEdev.R.layout.express_order_item;
  public static final int expressOrderMessage = com.es.CEdev.R.layout.express_order_message;
  public static final int expressOrderReviewLayout = com.es.CEdev.R.layout.express_order_review_layout;
  public static final int feature_auth_loading_screen = com.es.CEdev.R.layout.feature_auth_loading_screen;
  public static final int footerLayout = com.es.CEdev.R.layout.footer_layout;
  public static final int fragmentDocumentViewing = com.es.CEdev.R.layout.fragment_document_viewing;
  public static final int fragmentSearchResults = com.es.CEdev.R.layout.fragment_search_results;
  public static final int fragmentTruckListUsageRequest = com.es.CEdev.R.layout.fragment_truck_list_usage_request;
  public static final int fragmentTruckStockListExport = com.es.CEdev.R.layout.fragment_truck_stock_list_export;
  /**
   * A long name maps word for word: each capital letter becomes an underscore plus the lowercase
   * letter, so fragmentTruckUsageListForPendingJob reads
   * fragment_truck_usage_list_for_pending_job.
   */
  public static final int fragmentTruckUsageListForPendingJob = com.es.CEdev.R.layout.fragment_truck_usage_list_for_pending_job;
  public static final int fragment_ahri_details = com.es.CEdev.R.layout.fragment_ahri_details;
  public static final int fragment_branch_map = com.es.CEdev.R.layout.fragment_branch_map;
  public static final int fragment_branch_tabs = com.es.CEdev.R.layout.fragment_branch_tabs;
  public static final int fragment_claim_tab_repair = com.es.CEdev.R.layout.fragment_claim_tab_repair;
  public static final int fragment_contractor_assist_debug = com.es.CEdev.R.layout.fragment_contractor_assist_debug;
  public static final int fragment_ductulator = com.es.CEdev.R.layout.fragment_ductulator;
  public static final int fragment_generic_page = com.es.CEdev.R.layout.fragment_generic_page;
  public static final int fragment_order_details = com.es.CEdev.R.layout.fragment_order_details;
  public static final int fragment_product_details_docs = com.es.CEdev.R.layout.fragment_product_details_docs;
  public static final int fragment_pt_calculator = com.es.CEdev.R.layout.fragment_pt_calculator;
  public static final int fragment_pt_calculator_refrigerant_details = com.es.CEdev.R.layout.fragment_pt_calculator_refrigerant_details;
  public static final int fragment_supersedes = com.es.CEdev.R.layout.fragment_supersedes;
  public static final int fragment_where_used_detail = com.es.CEdev.R.layout.fragment_where_used_detail;
  /**
   * The aliases are public static final, so no caller can reassign them; each holds a plain int,
   * so two names can be compared with == to tell whether they refer to the same layout.
   */
  public static final int groupItemLayout = com.es.CEdev.R.layout.group_item_layout;
  public static final int header_top_item = com.es.CEdev.R.layout.header_top_item;
  public static final int itemListRow = com.es.CEdev.R.layout.item_list_row;
  public static final int leaderBoardMemberCompactRow = com.es.CEdev.R.layout.leader_board_member_compact_row;
  public static final int leaderBoardMemberRow = com.es.CEdev.R.layout.leader_board_member_row;
  public static final int messageDialog = com.es.CEdev.R.layout.message_dialog;
  public static final int messageLayout = com.es.CEdev.R.layout.message_layout;
  public static final int module_card = com.es.CEdev.R.layout.module_card;
  public static final int navigationActivity = com.es.CEdev.R.layout.navigation_activity;
  public static final int notificationTypeItem = com.es.CEdev.R.layout.notification_type_item;
  public static final int orderItem = com.es.CEdev.R.layout.order_item;
  public static final int orderNotificationSettingsLayout = com.es.CEdev.R.layout.order_notification_settings_layout;
  public static final int order_pod_dialog_layout = com.es.CEdev.R.layout.order_pod_dialog_layout;
  public static final int partsCategoryRow = com.es.CEdev.R.layout.parts_category_row;
  public static final int partsPartRow = com.es.CEdev.R.layout.parts_part_row;
  public static final int parts_row = com.es.CEdev.R.layout.parts_row;
  public static final int pastWinnerRow = com.es.CEdev.R.layout.past_winner_row;
  public static final int productSearchItem = com.es.CEdev.R.layout.product_search_item;
  public static final int productSearchRow = com.es.CEdev.R.layout.product_search_row;
  public static final int product_banner = com.es.CEdev.R.layout.product_banner;
  public static final int scanItemLayout = com.es.CEdev.R.layout.scan_item_layout;
  public static final int searchHeader = com.es.CEdev.R.layout.search_header;
  public static final int searchMoreRow = com.es.CEdev.R.layout.search_more_row;
  public static final int searchResultItem = com.es.CEdev.R.layout.search_result_item;
  public static final int shoppingItemLayout = com.es.CEdev.R.layout.shopping_item_layout;
  public static final int specialInstructionsItem = com.es.CEdev.R.layout.special_instructions_item;
  public static final int spinnerNumberedListItem = com.es.CEdev.R.layout.spinner_numbered_list_item;
  public static final int spinner_item_icon = com.es.CEdev.R.layout.spinner_item_icon;
  public static final int stepIndicator = com.es.CEdev.R.layout.step_indicator;
  public static final int stepIndicatorItem = com.es.CEdev.R.layout.step_indicator_item;
  public static final int stockItem = com.es.CEdev.R.layout.stock_item;
  public static final int supersedeItem = com.es.CEdev.R.layout.supersede_item;
  public static final int supersedes_list_header = com.es.CEdev.R.layout.supersedes_list_header;
  public static final int tab = com.es.CEdev.R.layout.tab;
  public static final int toggleRow = com.es.CEdev.R.layout.toggle_row;
  public static final int toolsGridItem = com.es.CEdev.R.layout.tools_grid_item;
  public static final int truckListFragment = com.es.CEdev.R.layout.truck_list_fragment;
  public static final int truckListTab = com.es.CEdev.R.layout.truck_list_tab;
  public static final int truckListUsageFragment = com.es.CEdev.R.layout.truck_list_usage_fragment;
  public static final int typeaheadResultRow = com.es.CEdev.R.layout.typeahead_result_row;
  public static final int unitRow = com.es.CEdev.R.layout.unit_row;
  public static final int warrantyEntitlementRow = com.es.CEdev.R.layout.warranty_entitlement_row;
  public static final int warrantyRow = com.es.CEdev.R.layout.warranty_row;
  /**
   * Adding a layout alias means adding one line that points at its R.layout field; the position of
   * the line in this list has no effect.
   */
  public static final int winnerPopup = com.es.CEdev.R.layout.winner_popup;
}
