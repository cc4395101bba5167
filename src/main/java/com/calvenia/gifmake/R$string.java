/*
 * Maps 881 names to distinct int constants, all held in one final class that cannot be
 * instantiated. The values run without gaps from 0x7f110000 to 0x7f110370. They rise by exactly
 * one per field, in the same order as the names. The names are sorted character by character on
 * character code, so uppercase letters and the underscore come before lowercase letters. Callers
 * read the fields directly by name. Each field is a compile-time constant, so javac copies its
 * value into every class that uses it, and a caller compiled against an earlier copy of this table
 * keeps the earlier numbers until it is recompiled.
 */
package com.calvenia.gifmake;

/**
 * The class is final and its only constructor is private, so it can have no subclasses and no
 * instances; it serves only as a namespace for the constants below. Every field is a static final
 * int set from a literal, so each is a constant expression and may be used as a switch case label.
 * Because the values are pairwise distinct, a switch over any mix of these fields never runs into
 * a duplicate-label compile error.
 */
public final class R$string {
  /**
   * This is position zero of the sequence. Every later field equals 0x7f110000 plus its zero-based
   * position in declaration order. This name comes first because uppercase C (0x43) is lower than
   * any lowercase letter (0x61 and up), so it sorts ahead of every name that starts with a
   * lowercase a.
   */
  public static final int CircleDotProgressBar_progress_out_of_range = 0x7f110000;

  /**
   * The value is one past the previous one, and that step of exactly one holds for every
   * neighbouring pair in the class. Here position 1 gives 0x7f110000 + 1 = 0x7f110001.
   */
  public static final int CircleDotProgressBar_speed_up_one_key = 0x7f110001;

  /**
   * This starts a run of 27 consecutive names sharing the abc_ prefix, from 0x7f110002 through
   * 0x7f11001c; 0x1c - 0x02 = 26 steps, so 27 entries. They sit together only because their names
   * sort together, not because of any grouping in the class.
   */
  public static final int abc_action_bar_home_description = 0x7f110002;

  public static final int abc_action_bar_up_description = 0x7f110003;

  public static final int abc_action_menu_overflow_description = 0x7f110004;

  public static final int abc_action_mode_done = 0x7f110005;

  public static final int abc_activity_chooser_view_see_all = 0x7f110006;

  public static final int abc_activitychooserview_choose_application = 0x7f110007;

  public static final int abc_capital_off = 0x7f110008;

  public static final int abc_capital_on = 0x7f110009;

  /**
   * The low hex digit rolls from 9 to a here: 0x7f110009 + 1 = 0x7f11000a, which is position 10. A
   * maintainer who reads the trailing digits as decimal will misplace every position from this
   * point on.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f11000a;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f11000b;

  public static final int abc_menu_delete_shortcut_label = 0x7f11000c;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000d;

  public static final int abc_menu_function_shortcut_label = 0x7f11000e;

  public static final int abc_menu_meta_shortcut_label = 0x7f11000f;

  public static final int abc_menu_shift_shortcut_label = 0x7f110010;

  public static final int abc_menu_space_shortcut_label = 0x7f110011;

  public static final int abc_menu_sym_shortcut_label = 0x7f110012;

  public static final int abc_prepend_shortcut_label = 0x7f110013;

  public static final int abc_search_hint = 0x7f110014;

  public static final int abc_searchview_description_clear = 0x7f110015;

  public static final int abc_searchview_description_query = 0x7f110016;

  public static final int abc_searchview_description_search = 0x7f110017;

  public static final int abc_searchview_description_submit = 0x7f110018;

  public static final int abc_searchview_description_voice = 0x7f110019;

  public static final int abc_shareactionprovider_share_with = 0x7f11001a;

  public static final int abc_shareactionprovider_share_with_application = 0x7f11001b;

  public static final int abc_toolbar_collapse_description = 0x7f11001c;

  /**
   * This name follows the abc_ run because its second character, c (0x63), is greater than b
   * (0x62). The add names that follow are ordered by their second letter, d, and then by the rest
   * of the name.
   */
  public static final int action_complete = 0x7f11001d;

  public static final int add_bubble = 0x7f11001e;

  public static final int add_sticker = 0x7f11001f;

  public static final int addgifclick = 0x7f110020;

  public static final int addimage_bt = 0x7f110021;

  public static final int addtime = 0x7f110022;

  public static final int addvideo_bt = 0x7f110023;

  public static final int addvideopatherror = 0x7f110024;

  public static final int agentweb_camera = 0x7f110025;

  public static final int agentweb_cancel = 0x7f110026;

  public static final int agentweb_click_open = 0x7f110027;

  public static final int agentweb_coming_soon_download = 0x7f110028;

  public static final int agentweb_continue = 0x7f110029;

  public static final int agentweb_current_downloaded_length = 0x7f11002a;

  public static final int agentweb_current_downloading_progress = 0x7f11002b;

  public static final int agentweb_default_page_error = 0x7f11002c;

  public static final int agentweb_download = 0x7f11002d;

  public static final int agentweb_download_fail = 0x7f11002e;

  public static final int agentweb_download_task_has_been_exist = 0x7f11002f;

  public static final int agentweb_file_chooser = 0x7f110030;

  public static final int agentweb_file_download = 0x7f110031;

  public static final int agentweb_honeycomblow = 0x7f110032;

  public static final int agentweb_leave = 0x7f110033;

  public static final int agentweb_leave_app_and_go_other_page = 0x7f110034;

  public static final int agentweb_loading = 0x7f110035;

  public static final int agentweb_max_file_length_limit = 0x7f110036;

  public static final int agentweb_message_show_continue = 0x7f110037;

  public static final int agentweb_message_show_ssl_error = 0x7f110038;

  public static final int agentweb_message_show_ssl_expired = 0x7f110039;

  public static final int agentweb_message_show_ssl_hostname_mismatch = 0x7f11003a;

  public static final int agentweb_message_show_ssl_not_yet_valid = 0x7f11003b;

  public static final int agentweb_message_show_ssl_untrusted = 0x7f11003c;

  public static final int agentweb_tips = 0x7f11003d;

  public static final int agentweb_title_ssl_error = 0x7f11003e;

  public static final int agentweb_trickter = 0x7f11003f;

  public static final int alipay_standard_sdk_loading = 0x7f110040;

  public static final int alipay_standard_sdk_loading_go_auth = 0x7f110041;

  public static final int alipay_standard_sdk_loading_go_pay = 0x7f110042;

  /**
   * Position 67, since 0x43 = 4 × 16 + 3 = 67. All 67 names declared above it compare lower under
   * the same character ordering.
   */
  public static final int app_name = 0x7f110043;

  public static final int appbar_scrolling_view_behavior = 0x7f110044;

  public static final int baidu_bt = 0x7f110045;

  public static final int baocunxtxc = 0x7f110046;

  public static final int baocunxtxcerror = 0x7f110047;

  public static final int bottom_sheet_behavior = 0x7f110048;

  public static final int bottomsheet_action_expand_halfway = 0x7f110049;

  /**
   * This name sorts before bt_mute because it is a proper prefix of it: when one name runs out
   * first, the shorter one is the lower. The same rule puts sSetItem1 ahead of sSetItem10 further
   * down, and number_picker_formatter ahead of number_picker_formatter2.
   */
  public static final int bt_ = 0x7f11004a;

  public static final int bt_mute = 0x7f11004b;

  public static final int bt_quren = 0x7f11004c;

  public static final int bt_start = 0x7f11004d;

  public static final int bt_stratdoing = 0x7f11004e;

  public static final int bt_suspend = 0x7f11004f;

  public static final int bt_togif = 0x7f110050;

  /**
   * This name comes after every bt_ name because the underscore (0x5F) is lower than every
   * lowercase letter. At the first point where two names differ, the one with an underscore always
   * sorts before the one with a letter.
   */
  public static final int btcanle = 0x7f110051;

  public static final int bubiansulv = 0x7f110052;

  public static final int caijianclick = 0x7f110053;

  public static final int cancledown = 0x7f110054;

  public static final int cancleffmpeg = 0x7f110055;

  public static final int changesize_context = 0x7f110056;

  public static final int changesize_mrbili = 0x7f110057;

  public static final int changesize_zdyvalue = 0x7f110058;

  public static final int changesizefangshi = 0x7f110059;

  public static final int changesizefill = 0x7f11005a;

  public static final int changesizestretch = 0x7f11005b;

  public static final int character_counter_content_description = 0x7f11005c;

  public static final int character_counter_overflowed_content_description = 0x7f11005d;

  public static final int character_counter_pattern = 0x7f11005e;

  public static final int chehuiyinsiinfo = 0x7f11005f;

  public static final int chip_text = 0x7f110060;

  public static final int chouzhengdown = 0x7f110061;

  public static final int chouzhengfenjie = 0x7f110062;

  public static final int chouzhenggif = 0x7f110063;

  public static final int chouzhenginfo = 0x7f110064;

  public static final int chouzhengjiange = 0x7f110065;

  public static final int chouzhengjiangenum = 0x7f110066;

  public static final int chouzhenglook = 0x7f110067;

  public static final int chouzhengpinglv = 0x7f110068;

  public static final int chouzhengselect = 0x7f110069;

  public static final int chouzhengvideoinfo = 0x7f11006a;

  public static final int chouzhengvideoselect = 0x7f11006b;

  public static final int clear_text_end_icon_content_description = 0x7f11006c;

  public static final int click_to_skip = 0x7f11006d;

  public static final int closedialog = 0x7f11006e;

  public static final int closeffmpeg = 0x7f11006f;

  public static final int colorfont1 = 0x7f110070;

  public static final int colorfont2 = 0x7f110071;

  public static final int colorfont3 = 0x7f110072;

  public static final int colorfont4 = 0x7f110073;

  public static final int colorfontadd = 0x7f110074;

  public static final int colorfontcancle = 0x7f110075;

  public static final int colorfonthint = 0x7f110076;

  /**
   * The values stay strictly increasing even when neighbouring names differ only late in the word.
   * A binary search over these values, in declaration order, therefore lines up with a binary
   * search over the names.
   */
  public static final int complete = 0x7f110077;

  public static final int copyrightcode = 0x7f110078;

  public static final int copyrightcode2 = 0x7f110079;

  public static final int cpv_custom = 0x7f11007a;

  public static final int cpv_default_title = 0x7f11007b;

  public static final int cpv_presets = 0x7f11007c;

  public static final int cpv_select = 0x7f11007d;

  public static final int cpv_transparency = 0x7f11007e;

  public static final int crop_title = 0x7f11007f;

  public static final int cut_fdj = 0x7f110080;

  public static final int cut_taosou = 0x7f110081;

  public static final int cut_xpc = 0x7f110082;

  public static final int cutadno = 0x7f110083;

  public static final int cutadok = 0x7f110084;

  public static final int cutbiliselectedtitle = 0x7f110085;

  public static final int cutbilititle = 0x7f110086;

  public static final int cutdialog_chongman = 0x7f110087;

  public static final int cutdialog_yuanxing = 0x7f110088;

  public static final int cutdialog_zfx = 0x7f110089;

  public static final int cutdialog_ziyou = 0x7f11008a;

  public static final int cuterror = 0x7f11008b;

  public static final int cutshowadtext = 0x7f11008c;

  public static final int cutumage_1 = 0x7f11008d;

  public static final int cutumage_2 = 0x7f11008e;

  public static final int cutumage_3 = 0x7f11008f;

  public static final int cutziyou = 0x7f110090;

  public static final int daoxun = 0x7f110091;

  public static final int default_filedownloader_notification_content = 0x7f110092;

  public static final int default_filedownloader_notification_title = 0x7f110093;

  public static final int defaultfont = 0x7f110094;

  public static final int deleteerror = 0x7f110095;

  public static final int dialogtishi = 0x7f110096;

  public static final int dierzhanggif = 0x7f110097;

  public static final int diyizhanggif = 0x7f110098;

  public static final int double_click_input_text = 0x7f110099;

  public static final int down = 0x7f11009a;

  public static final int downgifgotoedit = 0x7f11009b;

  public static final int downsuccess = 0x7f11009c;

  public static final int downsuccess2 = 0x7f11009d;

  public static final int downxc2 = 0x7f11009e;

  public static final int draw_font_size_title = 0x7f11009f;

  public static final int draw_noaddanimation_font = 0x7f1100a0;

  public static final int draw_noaddanimation_img = 0x7f1100a1;

  /**
   * This bare name is followed by its own underscore-extended variants. The prefix rule puts it
   * first, at 0x7f1100a2, before drawgif_bg at 0x7f1100a3.
   */
  public static final int drawgif = 0x7f1100a2;

  /**
   * This starts a run of 56 names sharing the drawgif_ prefix, from 0x7f1100a3 through 0x7f1100da
   * (0xda - 0xa3 = 55 steps). Names that continue drawgif with a letter instead of an underscore,
   * such as drawgifchangebg, come after the whole run because the underscore is lower than any
   * letter.
   */
  public static final int drawgif_bg = 0x7f1100a3;

  public static final int drawgif_change_image = 0x7f1100a4;

  public static final int drawgif_change_wenzi = 0x7f1100a5;

  public static final int drawgif_clearcolorgradient = 0x7f1100a6;

  public static final int drawgif_cleartextbg = 0x7f1100a7;

  public static final int drawgif_color = 0x7f1100a8;

  public static final int drawgif_colortextbg = 0x7f1100a9;

  public static final int drawgif_cuthuabu = 0x7f1100aa;

  public static final int drawgif_fontsize = 0x7f1100ab;

  public static final int drawgif_glint = 0x7f1100ac;

  public static final int drawgif_glintclear = 0x7f1100ad;

  public static final int drawgif_glintdealpha = 0x7f1100ae;

  public static final int drawgif_glintdefault = 0x7f1100af;

  public static final int drawgif_glintshuoming = 0x7f1100b0;

  public static final int drawgif_glintsudu = 0x7f1100b1;

  public static final int drawgif_gradient = 0x7f1100b2;

  public static final int drawgif_heighttextbg = 0x7f1100b3;

  public static final int drawgif_image = 0x7f1100b4;

  public static final int drawgif_image_size = 0x7f1100b5;

  public static final int drawgif_natureyd = 0x7f1100b6;

  public static final int drawgif_no_text = 0x7f1100b7;

  public static final int drawgif_progress1 = 0x7f1100b8;

  public static final int drawgif_progress2 = 0x7f1100b9;

  public static final int drawgif_radiustextbg = 0x7f1100ba;

  public static final int drawgif_rotate = 0x7f1100bb;

  public static final int drawgif_rotateclear = 0x7f1100bc;

  public static final int drawgif_rotatenumberend = 0x7f1100bd;

  public static final int drawgif_rotatenumberstart = 0x7f1100be;

  public static final int drawgif_rotateposition = 0x7f1100bf;

  public static final int drawgif_rotaterestart = 0x7f1100c0;

  public static final int drawgif_rotatereverse = 0x7f1100c1;

  public static final int drawgif_scale = 0x7f1100c2;

  public static final int drawgif_scaleclear = 0x7f1100c3;

  public static final int drawgif_scalenumberend = 0x7f1100c4;

  public static final int drawgif_scalenumberstart = 0x7f1100c5;

  public static final int drawgif_scaleposition = 0x7f1100c6;

  public static final int drawgif_sizebili = 0x7f1100c7;

  public static final int drawgif_speed = 0x7f1100c8;

  public static final int drawgif_start_vip = 0x7f1100c9;

  public static final int drawgif_text_drawcolor = 0x7f1100ca;

  public static final int drawgif_time = 0x7f1100cb;

  public static final int drawgif_tran_bl_to_tr = 0x7f1100cc;

  public static final int drawgif_tran_bottom_to_top = 0x7f1100cd;

  public static final int drawgif_tran_br_to_tl = 0x7f1100ce;

  public static final int drawgif_tran_left_to_right = 0x7f1100cf;

  public static final int drawgif_tran_right_to_left = 0x7f1100d0;

  public static final int drawgif_tran_tl_to_br = 0x7f1100d1;

  public static final int drawgif_tran_top_to_bottom = 0x7f1100d2;

  public static final int drawgif_tran_tr_to_bl = 0x7f1100d3;

  public static final int drawgif_trannumberend = 0x7f1100d4;

  public static final int drawgif_trannumberstart = 0x7f1100d5;

  public static final int drawgif_translate = 0x7f1100d6;

  public static final int drawgif_translateclear = 0x7f1100d7;

  public static final int drawgif_uniformyd = 0x7f1100d8;

  public static final int drawgif_wenzi = 0x7f1100d9;

  public static final int drawgif_widthtextbg = 0x7f1100da;

  /**
   * This is the first name after the drawgif_ run. At the eighth character, c (0x63) follows the
   * underscore (0x5F), which is why it comes after the drawgif_ names.
   */
  public static final int drawgifchangebg = 0x7f1100db;

  public static final int drawgifhuabuclearbg = 0x7f1100dc;

  public static final int drawgifimage = 0x7f1100dd;

  public static final int drawgifsavegif = 0x7f1100de;

  public static final int drawgifselectbg = 0x7f1100df;

  public static final int drawgifselectbgcolor = 0x7f1100e0;

  public static final int drawgifselectbgradius = 0x7f1100e1;

  public static final int drawgifselectimagebg = 0x7f1100e2;

  public static final int drawifbilisave = 0x7f1100e3;

  public static final int drawifbilititle = 0x7f1100e4;

  public static final int drawifbiliupatetitle = 0x7f1100e5;

  public static final int drawifbiliupdatesave = 0x7f1100e6;

  public static final int drawifmode1 = 0x7f1100e7;

  public static final int drawifmode2 = 0x7f1100e8;

  public static final int drawifmodetype = 0x7f1100e9;

  public static final int editgif_bt = 0x7f1100ea;

  public static final int endtimeshuoming = 0x7f1100eb;

  public static final int error_icon_content_description = 0x7f1100ec;

  public static final int exposed_dropdown_menu_content_description = 0x7f1100ed;

  public static final int fab_transformation_scrim_behavior = 0x7f1100ee;

  public static final int fab_transformation_sheet_behavior = 0x7f1100ef;

  public static final int fankuiemply = 0x7f1100f0;

  public static final int fankuihave = 0x7f1100f1;

  public static final int fankuishibai = 0x7f1100f2;

  public static final int fankuisuccess = 0x7f1100f3;

  public static final int fankuisumt = 0x7f1100f4;

  public static final int fankuititle = 0x7f1100f5;

  public static final int fanzhuangifselect = 0x7f1100f6;

  public static final int fanzhuangiftitle = 0x7f1100f7;

  public static final int fanzhuanvideoselect = 0x7f1100f8;

  public static final int fazhuangif = 0x7f1100f9;

  public static final int fenxianganiu = 0x7f1100fa;

  public static final int fenxiangurito = 0x7f1100fb;

  public static final int filtertitle = 0x7f1100fc;

  public static final int firstimgbili = 0x7f1100fd;

  public static final int font = 0x7f1100fe;

  /**
   * Position 255, the largest value whose last two hex digits are both f. The next field carries
   * into the third hex digit: 0x7f1100ff + 1 = 0x7f110100, which is position 256.
   */
  public static final int fontdowntitle = 0x7f1100ff;

  /**
   * The first field whose position needs three hex digits; 0x100 = 256. The carry does not break
   * the one-step rule.
   */
  public static final int fontdowntitleadv = 0x7f110100;

  public static final int fontdowntitlevip = 0x7f110101;

  public static final int geihaoping = 0x7f110102;

  public static final int geihaopingcontext = 0x7f110103;

  public static final int gif_beijing = 0x7f110104;

  public static final int gif_gif_jpg = 0x7f110105;

  public static final int gif_tag = 0x7f110106;

  public static final int gif_youhua = 0x7f110107;

  public static final int gifaddgif = 0x7f110108;

  public static final int gifaddgifnull = 0x7f110109;

  public static final int gifaddgifsize = 0x7f11010a;

  public static final int gifchangesize = 0x7f11010b;

  public static final int gifcutgif = 0x7f11010c;

  public static final int gifframe = 0x7f11010d;

  public static final int gifmarkover = 0x7f11010e;

  public static final int gifmarkover2 = 0x7f11010f;

  public static final int gifouterror = 0x7f110110;

  public static final int gifrotatesacle = 0x7f110111;

  /**
   * After the shared gifsicle_ prefix, this name has a second underscore (0x5F) where its
   * neighbour gifsicle_close has c (0x63), so the doubled underscore sorts first. The gifsicle_
   * run holds 14 names, from 0x7f110112 through 0x7f11011f.
   */
  public static final int gifsicle__compress_close = 0x7f110112;

  public static final int gifsicle_close = 0x7f110113;

  public static final int gifsicle_colorbt = 0x7f110114;

  public static final int gifsicle_colorgo = 0x7f110115;

  public static final int gifsicle_colortitle = 0x7f110116;

  public static final int gifsicle_delframeps = 0x7f110117;

  public static final int gifsicle_fast_compress = 0x7f110118;

  public static final int gifsicle_godoing = 0x7f110119;

  public static final int gifsicle_gogogo = 0x7f11011a;

  public static final int gifsicle_looksave = 0x7f11011b;

  public static final int gifsicle_more_yasuo = 0x7f11011c;

  public static final int gifsicle_save = 0x7f11011d;

  public static final int gifsicle_show_compress = 0x7f11011e;

  /**
   * This name follows the whole gifsicle_ run because e (0x65) at the eighth character is greater
   * than the underscore that every name in the run has there.
   */
  public static final int gifsicleerror = 0x7f11011f;

  public static final int gifsuffixchange = 0x7f110120;

  public static final int giftimelongerror = 0x7f110121;

  public static final int giftovideo = 0x7f110122;

  public static final int giftovideotitle = 0x7f110123;

  public static final int haopingoutapp = 0x7f110124;

  public static final int heightgif = 0x7f110125;

  public static final int heighttiezhi = 0x7f110126;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f110127;

  public static final int horizontalmirror = 0x7f110128;

  public static final int houtui = 0x7f110129;

  public static final int icon_content_description = 0x7f11012a;

  public static final int imagebigsize = 0x7f11012b;

  public static final int imagetogif = 0x7f11012c;

  public static final int imgfromleap_progress = 0x7f11012d;

  /**
   * The numbered names here skip a suffix, going 0, 1, 3, 4, but the values stay contiguous:
   * 0x7f11012e, 0x7f11012f, 0x7f110130, 0x7f110131. A gap in a name's number never leaves a gap in
   * the values.
   */
  public static final int imggifcops0 = 0x7f11012e;

  public static final int imggifcops1 = 0x7f11012f;

  public static final int imggifcops3 = 0x7f110130;

  public static final int imggifcops4 = 0x7f110131;

  public static final int imggifmode1 = 0x7f110132;

  public static final int imggifmode2 = 0x7f110133;

  public static final int imggifmode3 = 0x7f110134;

  public static final int imggifmode4 = 0x7f110135;

  public static final int imggifstart = 0x7f110136;

  public static final int imgtogif_progress = 0x7f110137;

  public static final int imgtogif_progress2 = 0x7f110138;

  public static final int impz_bgcolor = 0x7f110139;

  public static final int impz_bili = 0x7f11013a;

  public static final int impz_goeditgif = 0x7f11013b;

  public static final int impz_mode = 0x7f11013c;

  public static final int impz_qality = 0x7f11013d;

  public static final int impz_quxiao = 0x7f11013e;

  public static final int impz_share = 0x7f11013f;

  public static final int impz_size = 0x7f110140;

  public static final int impz_start = 0x7f110141;

  public static final int impz_sudu = 0x7f110142;

  public static final int impz_toxiangce = 0x7f110143;

  public static final int item_view_role_description = 0x7f110144;

  public static final int jilingcancle = 0x7f110145;

  public static final int jilingdownfonttitle = 0x7f110146;

  public static final int jilingok = 0x7f110147;

  public static final int jinruzcms = 0x7f110148;

  public static final int kazhenging = 0x7f110149;

  public static final int lastgif = 0x7f11014a;

  public static final int leap_bt = 0x7f11014b;

  /**
   * This starts 20 names sharing the live_ prefix, from 0x7f11014c through 0x7f11015f; 0x15f -
   * 0x14c = 19 steps.
   */
  public static final int live_bianma = 0x7f11014c;

  public static final int live_dialog_title = 0x7f11014d;

  public static final int live_fenbianlv = 0x7f11014e;

  public static final int live_fengmian = 0x7f11014f;

  public static final int live_img_fengmian = 0x7f110150;

  public static final int live_img_fengmian_suiji = 0x7f110151;

  public static final int live_longtimetishi = 0x7f110152;

  public static final int live_phonetype = 0x7f110153;

  public static final int live_save = 0x7f110154;

  public static final int live_save_nomask = 0x7f110155;

  public static final int live_sound = 0x7f110156;

  public static final int live_sound_close = 0x7f110157;

  public static final int live_sound_open = 0x7f110158;

  public static final int live_stratdoing = 0x7f110159;

  public static final int live_success_title = 0x7f11015a;

  public static final int live_tishi_title = 0x7f11015b;

  public static final int live_yulancaozuo = 0x7f11015c;

  public static final int live_yulancaozuostop = 0x7f11015d;

  public static final int live_zheng = 0x7f11015e;

  public static final int live_zhenglv = 0x7f11015f;

  public static final int loadimagefail = 0x7f110160;

  public static final int loading = 0x7f110161;

  public static final int lowgif = 0x7f110162;

  public static final int lowtiezhi = 0x7f110163;

  public static final int luban0 = 0x7f110164;

  public static final int lubandi = 0x7f110165;

  public static final int lubangao = 0x7f110166;

  public static final int lubanzhong = 0x7f110167;

  public static final int lvjing = 0x7f110168;

  /**
   * This starts 20 names sharing the material_ prefix, from 0x7f110169 through 0x7f11017c; 0x17c -
   * 0x169 = 19 steps, the same count as the live_ run above.
   */
  public static final int material_clock_display_divider = 0x7f110169;

  public static final int material_clock_toggle_content_description = 0x7f11016a;

  public static final int material_hour_selection = 0x7f11016b;

  public static final int material_hour_suffix = 0x7f11016c;

  public static final int material_minute_selection = 0x7f11016d;

  public static final int material_minute_suffix = 0x7f11016e;

  public static final int material_motion_easing_accelerated = 0x7f11016f;

  public static final int material_motion_easing_decelerated = 0x7f110170;

  public static final int material_motion_easing_emphasized = 0x7f110171;

  public static final int material_motion_easing_linear = 0x7f110172;

  public static final int material_motion_easing_standard = 0x7f110173;

  public static final int material_slider_range_end = 0x7f110174;

  public static final int material_slider_range_start = 0x7f110175;

  public static final int material_timepicker_am = 0x7f110176;

  public static final int material_timepicker_clock_mode_description = 0x7f110177;

  public static final int material_timepicker_hour = 0x7f110178;

  public static final int material_timepicker_minute = 0x7f110179;

  public static final int material_timepicker_pm = 0x7f11017a;

  public static final int material_timepicker_select_time = 0x7f11017b;

  public static final int material_timepicker_text_input_mode_description = 0x7f11017c;

  public static final int miggifseltitle = 0x7f11017d;

  public static final int morenziti = 0x7f11017e;

  /**
   * This starts 35 names sharing the mtrl_ prefix, from 0x7f11017f through 0x7f1101a1; 0x1a1 -
   * 0x17f = 0x22 = 34 steps.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f11017f;

  public static final int mtrl_chip_close_icon_content_description = 0x7f110180;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110181;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110182;

  public static final int mtrl_picker_a11y_next_month = 0x7f110183;

  public static final int mtrl_picker_a11y_prev_month = 0x7f110184;

  public static final int mtrl_picker_announce_current_selection = 0x7f110185;

  public static final int mtrl_picker_cancel = 0x7f110186;

  public static final int mtrl_picker_confirm = 0x7f110187;

  public static final int mtrl_picker_date_header_selected = 0x7f110188;

  public static final int mtrl_picker_date_header_title = 0x7f110189;

  public static final int mtrl_picker_date_header_unselected = 0x7f11018a;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f11018b;

  public static final int mtrl_picker_invalid_format = 0x7f11018c;

  public static final int mtrl_picker_invalid_format_example = 0x7f11018d;

  public static final int mtrl_picker_invalid_format_use = 0x7f11018e;

  public static final int mtrl_picker_invalid_range = 0x7f11018f;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f110190;

  public static final int mtrl_picker_out_of_range = 0x7f110191;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f110192;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f110193;

  public static final int mtrl_picker_range_header_selected = 0x7f110194;

  public static final int mtrl_picker_range_header_title = 0x7f110195;

  public static final int mtrl_picker_range_header_unselected = 0x7f110196;

  public static final int mtrl_picker_save = 0x7f110197;

  public static final int mtrl_picker_text_input_date_hint = 0x7f110198;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110199;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f11019a;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f11019b;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f11019c;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f11019d;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f11019e;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f11019f;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1101a0;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f1101a1;

  public static final int mushaddgiftitle = 0x7f1101a2;

  /**
   * Uppercase T (0x54) is lower than lowercase d (0x64), so the seven Toolbar-suffixed names come
   * before myhoto_deleteok even though t follows d in the alphabet. The myhoto_ run as a whole
   * spans 16 names, from 0x7f1101a3 through 0x7f1101b2.
   */
  public static final int myhoto_Toolbar1 = 0x7f1101a3;

  public static final int myhoto_Toolbar2 = 0x7f1101a4;

  public static final int myhoto_Toolbar3 = 0x7f1101a5;

  public static final int myhoto_Toolbar4 = 0x7f1101a6;

  public static final int myhoto_Toolbar5 = 0x7f1101a7;

  public static final int myhoto_Toolbar6 = 0x7f1101a8;

  public static final int myhoto_Toolbar7 = 0x7f1101a9;

  public static final int myhoto_deleteok = 0x7f1101aa;

  public static final int myhoto_deletetupian = 0x7f1101ab;

  public static final int myhoto_deletetupiannow = 0x7f1101ac;

  public static final int myhoto_fenxianguri = 0x7f1101ad;

  public static final int myhoto_haveallchecked = 0x7f1101ae;

  public static final int myhoto_havechecked = 0x7f1101af;

  public static final int myhoto_selectdeletetupian = 0x7f1101b0;

  public static final int myhoto_selectfenxiangtupian = 0x7f1101b1;

  public static final int myhoto_selectyulantupian = 0x7f1101b2;

  public static final int myimage_bt = 0x7f1101b3;

  public static final int newscreenzhenginfo = 0x7f1101b4;

  public static final int noaddimageerror = 0x7f1101b5;

  public static final int nogif = 0x7f1101b6;

  public static final int nogifcancle = 0x7f1101b7;

  public static final int nogifisgo = 0x7f1101b8;

  public static final int nogifjix = 0x7f1101b9;

  public static final int nowsloadname = 0x7f1101ba;

  public static final int number_picker_formatter = 0x7f1101bb;

  /**
   * This name follows number_picker_formatter because the shorter name is a proper prefix of it.
   * The two values, 0x7f1101bb and 0x7f1101bc, differ by one.
   */
  public static final int number_picker_formatter2 = 0x7f1101bc;

  public static final int okdown = 0x7f1101bd;

  public static final int oldscreenzhenginfo = 0x7f1101be;

  public static final int otherlistinfo = 0x7f1101bf;

  public static final int out_goon = 0x7f1101c0;

  public static final int out_haoping = 0x7f1101c1;

  public static final int out_ok = 0x7f1101c2;

  public static final int out_title = 0x7f1101c3;

  public static final int outapp = 0x7f1101c4;

  public static final int outappagain = 0x7f1101c5;

  public static final int outcancel = 0x7f1101c6;

  public static final int outcut = 0x7f1101c7;

  public static final int outcutnofushu = 0x7f1101c8;

  public static final int outerror = 0x7f1101c9;

  public static final int outokok = 0x7f1101ca;

  public static final int outtitle = 0x7f1101cb;

  public static final int over_text_limit = 0x7f1101cc;

  public static final int paintwidth = 0x7f1101cd;

  public static final int password_toggle_content_description = 0x7f1101ce;

  public static final int path_password_eye = 0x7f1101cf;

  public static final int path_password_eye_mask_strike_through = 0x7f1101d0;

  public static final int path_password_eye_mask_visible = 0x7f1101d1;

  public static final int path_password_strike_through = 0x7f1101d2;

  public static final int pay_result_tip = 0x7f1101d3;

  public static final int permission_no_write = 0x7f1101d4;

  public static final int permissiongo = 0x7f1101d5;

  public static final int permissiongo_no = 0x7f1101d6;

  public static final int permissiongo_ok = 0x7f1101d7;

  public static final int permissionmesg = 0x7f1101d8;

  public static final int permissiontitle = 0x7f1101d9;

  public static final int personainfo = 0x7f1101da;

  public static final int pick_img_error = 0x7f1101db;

  public static final int plieditgif = 0x7f1101dc;

  public static final int positionhint = 0x7f1101dd;

  public static final int positionhint2 = 0x7f1101de;

  public static final int positionhint3 = 0x7f1101df;

  /**
   * These eight numbered names take consecutive values 0x7f1101e0 through 0x7f1101e7. Each one's
   * digit suffix matches its offset from the first, but only because no number in 0 to 7 is
   * missing.
   */
  public static final int progress0 = 0x7f1101e0;

  public static final int progress1 = 0x7f1101e1;

  public static final int progress2 = 0x7f1101e2;

  public static final int progress3 = 0x7f1101e3;

  public static final int progress4 = 0x7f1101e4;

  public static final int progress5 = 0x7f1101e5;

  public static final int progress6 = 0x7f1101e6;

  public static final int progress7 = 0x7f1101e7;

  /**
   * This starts the largest single-prefix run, 79 names sharing ps_, from 0x7f1101e8 through
   * 0x7f110236; 0x236 - 0x1e8 = 0x4e = 78 steps.
   */
  public static final int ps_all_audio = 0x7f1101e8;

  public static final int ps_audio = 0x7f1101e9;

  public static final int ps_audio_empty = 0x7f1101ea;

  public static final int ps_audio_error = 0x7f1101eb;

  public static final int ps_camera = 0x7f1101ec;

  public static final int ps_camera_roll = 0x7f1101ed;

  public static final int ps_camera_roll_num = 0x7f1101ee;

  public static final int ps_cancel = 0x7f1101ef;

  public static final int ps_choose_limit_seconds = 0x7f1101f0;

  public static final int ps_choose_max_seconds = 0x7f1101f1;

  public static final int ps_choose_min_seconds = 0x7f1101f2;

  public static final int ps_completed = 0x7f1101f3;

  public static final int ps_confirm = 0x7f1101f4;

  public static final int ps_current_month = 0x7f1101f5;

  public static final int ps_current_week = 0x7f1101f6;

  public static final int ps_data_exception = 0x7f1101f7;

  public static final int ps_data_null = 0x7f1101f8;

  public static final int ps_default_original_image = 0x7f1101f9;

  public static final int ps_done = 0x7f1101fa;

  public static final int ps_done_front_num = 0x7f1101fb;

  public static final int ps_editor = 0x7f1101fc;

  public static final int ps_empty = 0x7f1101fd;

  public static final int ps_empty_audio_title = 0x7f1101fe;

  public static final int ps_empty_title = 0x7f1101ff;

  public static final int ps_error = 0x7f110200;

  public static final int ps_gif_tag = 0x7f110201;

  public static final int ps_go_setting = 0x7f110202;

  public static final int ps_jurisdiction = 0x7f110203;

  public static final int ps_know = 0x7f110204;

  public static final int ps_long_chart = 0x7f110205;

  public static final int ps_message_audio_max_num = 0x7f110206;

  public static final int ps_message_max_num = 0x7f110207;

  public static final int ps_message_video_max_num = 0x7f110208;

  public static final int ps_min_audio_num = 0x7f110209;

  public static final int ps_min_img_num = 0x7f11020a;

  public static final int ps_min_video_num = 0x7f11020b;

  public static final int ps_not_crop_data = 0x7f11020c;

  public static final int ps_original_image = 0x7f11020d;

  public static final int ps_partial_permission_tips = 0x7f11020e;

  public static final int ps_pause_audio = 0x7f11020f;

  public static final int ps_permission_dialog_title = 0x7f110210;

  public static final int ps_photograph = 0x7f110211;

  public static final int ps_play_audio = 0x7f110212;

  public static final int ps_please = 0x7f110213;

  public static final int ps_please_select = 0x7f110214;

  public static final int ps_preview = 0x7f110215;

  public static final int ps_preview_image_num = 0x7f110216;

  public static final int ps_preview_num = 0x7f110217;

  public static final int ps_prompt = 0x7f110218;

  public static final int ps_prompt_audio_content = 0x7f110219;

  public static final int ps_prompt_image_content = 0x7f11021a;

  public static final int ps_prompt_video_content = 0x7f11021b;

  public static final int ps_quit_audio = 0x7f11021c;

  public static final int ps_record_video = 0x7f11021d;

  public static final int ps_request_permission_again = 0x7f11021e;

  public static final int ps_rule = 0x7f11021f;

  public static final int ps_save_audio_error = 0x7f110220;

  public static final int ps_save_image_error = 0x7f110221;

  public static final int ps_save_success = 0x7f110222;

  public static final int ps_save_video_error = 0x7f110223;

  public static final int ps_select = 0x7f110224;

  public static final int ps_select_audio_max_second = 0x7f110225;

  public static final int ps_select_audio_min_second = 0x7f110226;

  public static final int ps_select_max_size = 0x7f110227;

  public static final int ps_select_min_size = 0x7f110228;

  public static final int ps_select_no_support = 0x7f110229;

  public static final int ps_select_video_max_second = 0x7f11022a;

  public static final int ps_select_video_min_second = 0x7f11022b;

  public static final int ps_send = 0x7f11022c;

  public static final int ps_send_num = 0x7f11022d;

  public static final int ps_stop_audio = 0x7f11022e;

  public static final int ps_take_picture = 0x7f11022f;

  public static final int ps_tape = 0x7f110230;

  public static final int ps_use_camera = 0x7f110231;

  public static final int ps_use_sound = 0x7f110232;

  public static final int ps_video_error = 0x7f110233;

  public static final int ps_video_toast = 0x7f110234;

  public static final int ps_warning = 0x7f110235;

  public static final int ps_webp_tag = 0x7f110236;

  /**
   * This follows the ps_ run because its second character, u (0x75), is greater than s (0x73). The
   * ordering compares whole names character by character and ignores where underscores split them
   * into words.
   */
  public static final int publish_comment = 0x7f110237;

  public static final int qgg = 0x7f110238;

  public static final int qianjing = 0x7f110239;

  public static final int qitatools = 0x7f11023a;

  public static final int qr_login_have_wait = 0x7f11023b;

  public static final int qr_login_title = 0x7f11023c;

  public static final int quanxiang_again = 0x7f11023d;

  public static final int quanxiang_go = 0x7f11023e;

  public static final int quanxiang_phone = 0x7f11023f;

  public static final int quanxiang_qushao_gdt = 0x7f110240;

  public static final int quanxiang_qushao_xiaomi_shoufa = 0x7f110241;

  public static final int quanxiang_sd_phone = 0x7f110242;

  public static final int qushuiyin = 0x7f110243;

  public static final int returntxc = 0x7f110244;

  public static final int roboto_condensed = 0x7f110245;

  public static final int roboto_light = 0x7f110246;

  public static final int roboto_medium = 0x7f110247;

  public static final int roboto_regular = 0x7f110248;

  public static final int roboto_thin = 0x7f110249;

  public static final int rotateimagecompress = 0x7f11024a;

  public static final int rotateprogress = 0x7f11024b;

  public static final int rotatescaleloop = 0x7f11024c;

  public static final int rotatescalenum = 0x7f11024d;

  public static final int rotatescalesave = 0x7f11024e;

  /**
   * This sorts after rotatescalesave because s is greater than r. It sorts before
   * screenbottomtitle because its second character, uppercase S (0x53), is lower than lowercase c
   * (0x63).
   */
  public static final int sSetItem0 = 0x7f11024f;

  public static final int sSetItem1 = 0x7f110250;

  /**
   * The character ordering is not numeric order. sSetItem1 is a prefix of sSetItem10, so
   * sSetItem10 comes right after it. sSetItem10 is then compared with sSetItem2 at the ninth
   * character, where 1 < 2, so it lands before sSetItem2. As a result, sSetItem10 holds 0x7f110251
   * while sSetItem2 holds 0x7f110252.
   */
  public static final int sSetItem10 = 0x7f110251;

  public static final int sSetItem2 = 0x7f110252;

  public static final int sSetItem3 = 0x7f110253;

  public static final int sSetItem4 = 0x7f110254;

  public static final int sSetItem5 = 0x7f110255;

  public static final int sSetItem6 = 0x7f110256;

  public static final int sSetItem7 = 0x7f110257;

  public static final int sSetItem8 = 0x7f110258;

  /**
   * The eleventh and last of the sSetItem names; the run covers 0x7f11024f through 0x7f110259.
   * Looping over them by numeric suffix would not visit the values in increasing order, because
   * sSetItem10 sits third.
   */
  public static final int sSetItem9 = 0x7f110259;

  public static final int screenbottomtitle = 0x7f11025a;

  public static final int screenlefttitle = 0x7f11025b;

  public static final int screenlrgiftitle = 0x7f11025c;

  public static final int screenrighttitle = 0x7f11025d;

  public static final int screentbgiftitle = 0x7f11025e;

  public static final int screentoptitle = 0x7f11025f;

  public static final int screenzhenginfo = 0x7f110260;

  public static final int screenzie = 0x7f110261;

  public static final int search_menu_title = 0x7f110262;

  public static final int select_myimg = 0x7f110263;

  public static final int select_myxiangngce = 0x7f110264;

  public static final int selectgifaddgiftitle = 0x7f110265;

  public static final int selectgifsuffixtitle = 0x7f110266;

  public static final int selectimage_title = 0x7f110267;

  public static final int selectimageresult0 = 0x7f110268;

  public static final int selectimageresult1 = 0x7f110269;

  public static final int selectimageresult2 = 0x7f11026a;

  public static final int selectimagetitle = 0x7f11026b;

  public static final int selectstaticimagetitle = 0x7f11026c;

  public static final int selectvideotitle = 0x7f11026d;

  public static final int set = 0x7f11026e;

  public static final int setpushopen = 0x7f11026f;

  public static final int settimeerror = 0x7f110270;

  public static final int shuiyintitle = 0x7f110271;

  public static final int shuomingbigsize = 0x7f110272;

  public static final int shuomingchazhi = 0x7f110273;

  public static final int shuomingimagesize = 0x7f110274;

  public static final int shuomingimagezheng = 0x7f110275;

  public static final int shuomingstarttime = 0x7f110276;

  public static final int shuxing = 0x7f110277;

  public static final int sizedaxiao = 0x7f110278;

  public static final int sizetextureviewerror = 0x7f110279;

  public static final int sloadname = 0x7f11027a;

  public static final int startdownimage = 0x7f11027b;

  public static final int startgourl = 0x7f11027c;

  public static final int status_bar_notification_info_overflow = 0x7f11027d;

  public static final int step0yulanbuqingc = 0x7f11027e;

  public static final int step1kuangaobi = 0x7f11027f;

  public static final int step2yulanbuqingc = 0x7f110280;

  /**
   * The stepN names have no step3, yet this field still gets the next value after
   * step2yulanbuqingc, so value differences cannot be used to infer how many numbered steps exist.
   */
  public static final int step4onlineUrl = 0x7f110281;

  public static final int step5caijian = 0x7f110282;

  /**
   * At the fifth character, every step-digit name has a digit (0x30 to 0x39) and this name has t
   * (0x74), so all of the step-digit names precede the six steptring names.
   */
  public static final int steptring0 = 0x7f110283;

  public static final int steptring1 = 0x7f110284;

  public static final int steptring2 = 0x7f110285;

  public static final int steptring3 = 0x7f110286;

  public static final int steptring4 = 0x7f110287;

  public static final int steptring5 = 0x7f110288;

  public static final int stop = 0x7f110289;

  public static final int studyiinfo = 0x7f11028a;

  public static final int suduclick = 0x7f11028b;

  public static final int suffixsave = 0x7f11028c;

  public static final int systemqxinfo = 0x7f11028d;

  public static final int tabxltitle = 0x7f11028e;

  /**
   * This starts 46 names sharing the text_ prefix, from 0x7f11028f through 0x7f1102bc; 0x2bc -
   * 0x28f = 0x2d = 45 steps.
   */
  public static final int text_alphacolor = 0x7f11028f;

  public static final int text_banjin = 0x7f110290;

  public static final int text_centeralignment = 0x7f110291;

  public static final int text_clearbg = 0x7f110292;

  public static final int text_clearcolorgradiden = 0x7f110293;

  public static final int text_clearfont = 0x7f110294;

  public static final int text_clearyinying = 0x7f110295;

  public static final int text_color_horizontal = 0x7f110296;

  public static final int text_color_item1 = 0x7f110297;

  public static final int text_color_item2 = 0x7f110298;

  public static final int text_color_item3 = 0x7f110299;

  public static final int text_color_item4 = 0x7f11029a;

  public static final int text_color_vertical = 0x7f11029b;

  public static final int text_colorgra_htwo = 0x7f11029c;

  public static final int text_colorgradient = 0x7f11029d;

  public static final int text_colorpicker = 0x7f11029e;

  public static final int text_columnspacing = 0x7f11029f;

  public static final int text_default_bglist = 0x7f1102a0;

  public static final int text_default_colorlist = 0x7f1102a1;

  public static final int text_faguangyangshi = 0x7f1102a2;

  public static final int text_fontsize = 0x7f1102a3;

  public static final int text_hengpai = 0x7f1102a4;

  public static final int text_huanhang_hint = 0x7f1102a5;

  public static final int text_jbjiaodu = 0x7f1102a6;

  public static final int text_jbjuli = 0x7f1102a7;

  public static final int text_jiacun = 0x7f1102a8;

  public static final int text_jianbiantitle = 0x7f1102a9;

  public static final int text_leftalignment = 0x7f1102aa;

  public static final int text_leftrightpadd = 0x7f1102ab;

  public static final int text_mohu = 0x7f1102ac;

  public static final int text_noempty = 0x7f1102ad;

  public static final int text_othercolor = 0x7f1102ae;

  public static final int text_qingxie = 0x7f1102af;

  public static final int text_question = 0x7f1102b0;

  public static final int text_question_content = 0x7f1102b1;

  public static final int text_question_ok = 0x7f1102b2;

  public static final int text_rightalignment = 0x7f1102b3;

  public static final int text_rowspacing = 0x7f1102b4;

  public static final int text_savecolor = 0x7f1102b5;

  public static final int text_shanchuxian = 0x7f1102b6;

  public static final int text_shupai = 0x7f1102b7;

  public static final int text_tbpadd = 0x7f1102b8;

  public static final int text_usertitle = 0x7f1102b9;

  public static final int text_xiahuaxian = 0x7f1102ba;

  public static final int text_yinyingbj = 0x7f1102bb;

  public static final int text_zdycolorgradient = 0x7f1102bc;

  /**
   * This follows text_zdycolorgradient because j is greater than the underscore at the fifth
   * character. The same underscore rule is what separates every prefix_ run from names that
   * continue the prefix with a letter.
   */
  public static final int textjiange = 0x7f1102bd;

  public static final int textjiange2 = 0x7f1102be;

  public static final int textno = 0x7f1102bf;

  public static final int textselect = 0x7f1102c0;

  public static final int tiepianclick = 0x7f1102c1;

  public static final int tietutime = 0x7f1102c2;

  public static final int tiezhilaiyuan = 0x7f1102c3;

  public static final int tiezhileixing = 0x7f1102c4;

  public static final int tiezhilowheight = 0x7f1102c5;

  /**
   * The digit 1 (0x31) is lower than e (0x65), so time1, time2 and time3 take 0x7f1102c6 through
   * 0x7f1102c8, ahead of timeerror at 0x7f1102c9.
   */
  public static final int time1 = 0x7f1102c6;

  public static final int time2 = 0x7f1102c7;

  public static final int time3 = 0x7f1102c8;

  public static final int timeerror = 0x7f1102c9;

  public static final int timelongtext = 0x7f1102ca;

  public static final int timelongtext_image = 0x7f1102cb;

  public static final int tishi_1_n = 0x7f1102cc;

  public static final int tishi_2_n = 0x7f1102cd;

  public static final int tishi_3_n = 0x7f1102ce;

  public static final int tishi_4_n = 0x7f1102cf;

  /**
   * The numbered names in this series jump from 4 to 8, but this field's value is still exactly
   * one past the previous one.
   */
  public static final int tishi_8_n = 0x7f1102d0;

  public static final int toast_chanle = 0x7f1102d1;

  public static final int toast_ok = 0x7f1102d2;

  public static final int tuiguang_bt = 0x7f1102d3;

  public static final int tuiguang_down = 0x7f1102d4;

  public static final int tuiguang_down_have = 0x7f1102d5;

  public static final int tuiguang_start = 0x7f1102d6;

  /**
   * Uppercase T puts this first among the 21 names sharing the tv_ prefix, which run from
   * 0x7f1102d7 through 0x7f1102eb; 0x2eb - 0x2d7 = 20 steps.
   */
  public static final int tv_Toolbar1 = 0x7f1102d7;

  public static final int tv_bili_context = 0x7f1102d8;

  public static final int tv_buildgif = 0x7f1102d9;

  public static final int tv_cut = 0x7f1102da;

  /**
   * This name and the next differ only by a t: at the eighth character, i (0x69) is lower than t
   * (0x74). Both still get their own values, 0x7f1102db and 0x7f1102dc, so a one-letter slip
   * between them in a caller compiles silently and picks the other value.
   */
  public static final int tv_endime = 0x7f1102db;

  public static final int tv_endtime = 0x7f1102dc;

  public static final int tv_fenbianlv = 0x7f1102dd;

  public static final int tv_liuchangdu = 0x7f1102de;

  public static final int tv_longime = 0x7f1102df;

  public static final int tv_mode_context = 0x7f1102e0;

  public static final int tv_nowtime = 0x7f1102e1;

  public static final int tv_playjindu = 0x7f1102e2;

  public static final int tv_playjindu_first = 0x7f1102e3;

  public static final int tv_playjindu_image = 0x7f1102e4;

  /**
   * The same near-duplicate pattern as the end-time pair above: this field holds 0x7f1102e5 and
   * the next one, with the extra t, holds 0x7f1102e6.
   */
  public static final int tv_startime = 0x7f1102e5;

  public static final int tv_starttime = 0x7f1102e6;

  public static final int tv_sudu = 0x7f1102e7;

  public static final int tv_tiezhilv = 0x7f1102e8;

  public static final int tv_titlesettime = 0x7f1102e9;

  public static final int tv_titlesetvideotime = 0x7f1102ea;

  public static final int tv_zheng = 0x7f1102eb;

  public static final int tycexiao = 0x7f1102ec;

  public static final int tycxxx = 0x7f1102ed;

  public static final int tysave = 0x7f1102ee;

  public static final int ucrop_crop = 0x7f1102ef;

  public static final int ucrop_error_input_data_is_absent = 0x7f1102f0;

  public static final int ucrop_gif_tag = 0x7f1102f1;

  public static final int ucrop_label_edit_photo = 0x7f1102f2;

  public static final int ucrop_label_original = 0x7f1102f3;

  public static final int ucrop_label_ziyou = 0x7f1102f4;

  public static final int ucrop_menu_crop = 0x7f1102f5;

  public static final int ucrop_mutate_exception_hint = 0x7f1102f6;

  public static final int ucrop_not_crop = 0x7f1102f7;

  public static final int ucrop_rotate = 0x7f1102f8;

  public static final int ucrop_scale = 0x7f1102f9;

  public static final int updatecancel = 0x7f1102fa;

  public static final int updatenewapp = 0x7f1102fb;

  public static final int updatenow = 0x7f1102fc;

  public static final int updatestartdown = 0x7f1102fd;

  public static final int updatetitle = 0x7f1102fe;

  public static final int urldowndialogtitle = 0x7f1102ff;

  public static final int urldownfangfa = 0x7f110300;

  public static final int urlhouzui = 0x7f110301;

  public static final int urlsoure = 0x7f110302;

  public static final int use_chanl = 0x7f110303;

  public static final int use_ok = 0x7f110304;

  public static final int use_queren = 0x7f110305;

  public static final int use_quxiao = 0x7f110306;

  public static final int use_tishi = 0x7f110307;

  public static final int use_title = 0x7f110308;

  public static final int use_title_1 = 0x7f110309;

  public static final int use_title_2 = 0x7f11030a;

  public static final int use_title_3 = 0x7f11030b;

  public static final int use_vip = 0x7f11030c;

  public static final int user_bt = 0x7f11030d;

  public static final int verticalmirror = 0x7f11030e;

  public static final int videoframe = 0x7f11030f;

  public static final int videopatherror = 0x7f110310;

  public static final int videopatherror2 = 0x7f110311;

  public static final int videotimelongerror = 0x7f110312;

  public static final int videotolive = 0x7f110313;

  public static final int videotypeerror = 0x7f110314;

  public static final int wangzhi = 0x7f110315;

  public static final int wangzhierror = 0x7f110316;

  public static final int weburl = 0x7f110317;

  public static final int wecahtloading = 0x7f110318;

  public static final int wechat_aboutwe = 0x7f110319;

  public static final int wechat_btvip = 0x7f11031a;

  public static final int wechat_callback_error = 0x7f11031b;

  public static final int wechat_callback_ok = 0x7f11031c;

  public static final int wechat_cancle = 0x7f11031d;

  public static final int wechat_cancletitle = 0x7f11031e;

  public static final int wechat_checkboxok = 0x7f11031f;

  public static final int wechat_close = 0x7f110320;

  public static final int wechat_copyok = 0x7f110321;

  public static final int wechat_copyopenid = 0x7f110322;

  public static final int wechat_copyqq = 0x7f110323;

  public static final int wechat_copyright = 0x7f110324;

  public static final int wechat_gongzhonghao = 0x7f110325;

  public static final int wechat_goplay = 0x7f110326;

  public static final int wechat_gzh = 0x7f110327;

  public static final int wechat_gzh_context = 0x7f110328;

  public static final int wechat_gzh_title = 0x7f110329;

  public static final int wechat_isok = 0x7f11032a;

  public static final int wechat_isvip = 0x7f11032b;

  public static final int wechat_logoshouquan = 0x7f11032c;

  public static final int wechat_logosuccess = 0x7f11032d;

  public static final int wechat_logotitle = 0x7f11032e;

  public static final int wechat_money = 0x7f11032f;

  public static final int wechat_money2 = 0x7f110330;

  public static final int wechat_nologo_play = 0x7f110331;

  public static final int wechat_ok = 0x7f110332;

  public static final int wechat_openvip = 0x7f110333;

  public static final int wechat_quanyi = 0x7f110334;

  public static final int wechat_qugg = 0x7f110335;

  public static final int wechat_shuoming = 0x7f110336;

  public static final int wechat_shuoming1 = 0x7f110337;

  public static final int wechat_shuoming2 = 0x7f110338;

  public static final int wechat_shuoming3 = 0x7f110339;

  public static final int wechat_shuoming4 = 0x7f11033a;

  public static final int wechat_shuoming5 = 0x7f11033b;

  public static final int wechat_shuomingmoban = 0x7f11033c;

  public static final int wechat_shuomingmoren1 = 0x7f11033d;

  public static final int wechat_taocan = 0x7f11033e;

  public static final int wechat_title = 0x7f11033f;

  public static final int wechat_title1 = 0x7f110340;

  public static final int wechat_title2 = 0x7f110341;

  public static final int wechat_title3 = 0x7f110342;

  public static final int wechat_title4 = 0x7f110343;

  public static final int wechat_title5 = 0x7f110344;

  public static final int wechat_titlevip = 0x7f110345;

  public static final int wechat_tuichu = 0x7f110346;

  public static final int wechat_user_no = 0x7f110347;

  public static final int wechat_vip_title = 0x7f110348;

  public static final int wechat_vipshuoming = 0x7f110349;

  public static final int wechat_xieyi = 0x7f11034a;

  public static final int wechat_xieyi_title = 0x7f11034b;

  public static final int wechat_xieyi_tongyi = 0x7f11034c;

  public static final int wechat_xieyi_user = 0x7f11034d;

  public static final int wechat_xieyi_yinsi = 0x7f11034e;

  public static final int wechat_xufei = 0x7f11034f;

  public static final int wechat_zffs = 0x7f110350;

  public static final int wechat_zhifu_tongyi = 0x7f110351;

  public static final int wechat_zhuxiao = 0x7f110352;

  public static final int wechat_zhuxiaotitle5 = 0x7f110353;

  public static final int wechat_zhuxiaotuichu = 0x7f110354;

  public static final int wechat_zhuxiaotuichuvip = 0x7f110355;

  /**
   * This follows the names beginning wec because, at the third character, l (0x6C) is greater than
   * c (0x63).
   */
  public static final int welcomevip = 0x7f110356;

  public static final int welcomevipguoqi = 0x7f110357;

  public static final int wenhaotimeduan = 0x7f110358;

  public static final int wenzhiclick = 0x7f110359;

  public static final int wufahoutui = 0x7f11035a;

  public static final int wufaqianjing = 0x7f11035b;

  public static final int xiangchiclick = 0x7f11035c;

  public static final int xieyi = 0x7f11035d;

  public static final int xieyititle = 0x7f11035e;

  public static final int xieyiyonghu = 0x7f11035f;

  public static final int xiugai_progress = 0x7f110360;

  public static final int xiugaileap_progress = 0x7f110361;

  public static final int xpopup_cancel = 0x7f110362;

  public static final int xpopup_image_not_exist = 0x7f110363;

  public static final int xpopup_ok = 0x7f110364;

  public static final int xpopup_save = 0x7f110365;

  public static final int xpopup_saved_fail = 0x7f110366;

  public static final int xpopup_saved_to_gallery = 0x7f110367;

  public static final int xuanfutishi = 0x7f110368;

  public static final int xuhua = 0x7f110369;

  public static final int yibangaogidf = 0x7f11036a;

  public static final int yonghuxieyi = 0x7f11036b;

  public static final int yulancaozuo = 0x7f11036c;

  public static final int yulancaozuostop = 0x7f11036d;

  /**
   * Names starting with z close the table because z is the highest lowercase letter, and no name
   * here starts with a character above it.
   */
  public static final int zdycaijian = 0x7f11036e;

  public static final int zhifubao_bt = 0x7f11036f;

  /**
   * This is the last position: 0x370 = 3 × 256 + 7 × 16 = 880, so the class holds 881 fields. That
   * matches one field per declaration from 0x7f110000 onward. In decimal the range runs from
   * 2,131,820,544 to 2,131,821,424. Both ends are below 0x80000000, so every value is a positive
   * int, and plain signed comparisons order them the same way as their hex forms.
   */
  public static final int zidingyisulv = 0x7f110370;

  /**
   * Private and empty, so no code outside this class can create an instance and there is no
   * per-instance state. Every value is reached through the static fields.
   */
  private R$string() {
  }
}
