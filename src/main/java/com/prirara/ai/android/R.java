package com.prirara.ai.android;

public final class R {
    public static final class id {
        public static final int BOTTOM_LEFT = 2131361797;
        public static final int BOTTOM_RIGHT = 2131361798;
        public static final int TOP_LEFT = 2131361836;
        public static final int TOP_RIGHT = 2131361837;
        public static final int action_reset = 2131361899;
        public static final int action_save = 2131361900;
        public static final int animation_view = 2131361963;
        public static final int anime_fragment = 2131361964;
        public static final int anime_style_list = 2131361965;
        public static final int anime_super_style_list = 2131361966;
        public static final int auto_save_switch = 2131361997;
        public static final int banner = 2131362002;
        public static final int banner_image = 2131362007;
        public static final int banner_view = 2131362010;
        public static final int big_preview_image = 2131362018;
        public static final int bottom_nar_bar = 2131362023;
        public static final int btnCheck = 2131362036;
        public static final int btn_authorize = 2131362038;
        public static final int btn_buy = 2131362039;
        public static final int btn_cancel = 2131362040;
        public static final int btn_download = 2131362042;
        public static final int btn_edit_username = 2131362043;
        public static final int btn_face_enhance = 2131362044;
        public static final int btn_hi_res = 2131362045;
        public static final int btn_join = 2131362046;
        public static final int btn_makeup = 2131362047;
        public static final int btn_no = 2131362048;
        public static final int btn_publish = 2131362049;
        public static final int btn_set_avatar = 2131362050;
        public static final int btn_share = 2131362051;
        public static final int btn_sure = 2131362052;
        public static final int btn_try = 2131362053;
        public static final int btn_use = 2131362054;
        public static final int cancel = 2131362062;
        public static final int cb_anime_img_not_remind = 2131362067;
        public static final int cb_img_dance_not_remind = 2131362068;
        public static final int cb_not_remind = 2131362069;
        public static final int cb_original = 2131362070;
        public static final int center = 2131362071;
        public static final int coin_count = 2131362094;
        public static final int container = 2131362103;
        public static final int control_fragment = 2131362109;
        public static final int cut_time = 2131362124;
        public static final int da_list_view = 2131362125;
        public static final int default_list_view = 2131362135;
        public static final int delete_space = 2131362136;
        public static final int denoise_view = 2131362139;
        public static final int dialog_high_res_switch = 2131362148;
        public static final int download_list_view = 2131362159;
        public static final int empty_img = 2131362183;
        public static final int empty_tv_desc = 2131362184;
        public static final int end = 2131362186;
        public static final int endmarker = 2131362189;
        public static final int endtext = 2131362190;
        public static final int engine_denoise = 2131362191;
        public static final int engine_list_view = 2131362192;
        public static final int engine_name = 2131362193;
        public static final int engine_prompt = 2131362194;
        public static final int engine_seed = 2131362195;
        public static final int engine_steps = 2131362196;
        public static final int engine_style = 2131362197;
        public static final int engine_weight = 2131362198;
        public static final int enhance_switch = 2131362199;
        public static final int et_count = 2131362203;
        public static final int et_count_float = 2131362204;
        public static final int et_negative = 2131362206;
        public static final int et_prompt = 2131362207;
        public static final int et_search = 2131362208;
        public static final int example_list = 2131362209;
        public static final int expandable_layout = 2131362219;
        public static final int fab_search = 2131362221;
        public static final int filename = 2131362225;
        public static final int first_image = 2131362234;
        public static final int fl_bottom = 2131362244;
        public static final int fl_fail_result1 = 2131362245;
        public static final int fl_fail_result2 = 2131362246;
        public static final int fl_fail_result3 = 2131362247;
        public static final int fl_result1 = 2131362248;
        public static final int fl_result2 = 2131362249;
        public static final int fl_result3 = 2131362250;
        public static final int gift_iv_close = 2131362268;
        public static final int gift_view = 2131362269;
        public static final int go_to_pro = 2131362271;
        public static final int hi_res_switch = 2131362280;
        public static final int home_refresh_view = 2131362284;
        public static final int home_view_pager = 2131362285;
        public static final int ic_delete = 2131362289;
        public static final int image_list_view = 2131362299;
        public static final int image_scale = 2131362300;
        public static final int img_reset = 2131362308;
        public static final int info = 2131362314;
        public static final int inspiration_tip = 2131362315;
        public static final int item_list = 2131362324;
        public static final int item_root = 2131362325;
        public static final int ivEditor = 2131362327;
        public static final int ivImage = 2131362328;
        public static final int ivPicture = 2131362329;
        public static final int ivPlaceHolder = 2131362330;
        public static final int ivPlay = 2131362331;
        public static final int iv_ad_icon = 2131362332;
        public static final int iv_anime_art = 2131362333;
        public static final int iv_anime_sketch = 2131362334;
        public static final int iv_audio_style = 2131362335;
        public static final int iv_avatar = 2131362336;
        public static final int iv_avatar_add = 2131362337;
        public static final int iv_avator = 2131362338;
        public static final int iv_back = 2131362339;
        public static final int iv_banner = 2131362340;
        public static final int iv_batch_add = 2131362341;
        public static final int iv_bottom_play = 2131362342;
        public static final int iv_cb = 2131362343;
        public static final int iv_change = 2131362344;
        public static final int iv_clear = 2131362345;
        public static final int iv_close = 2131362346;
        public static final int iv_close1 = 2131362347;
        public static final int iv_close2 = 2131362348;
        public static final int iv_close3 = 2131362349;
        public static final int iv_coins = 2131362350;
        public static final int iv_coins_item = 2131362351;
        public static final int iv_color_add = 2131362352;
        public static final int iv_color_change = 2131362353;
        public static final int iv_copy = 2131362354;
        public static final int iv_create_add = 2131362355;
        public static final int iv_da = 2131362356;
        public static final int iv_detail = 2131362357;
        public static final int iv_discord = 2131362358;
        public static final int iv_display = 2131362359;
        public static final int iv_down = 2131362360;
        public static final int iv_down_arrow = 2131362361;
        public static final int iv_download = 2131362362;
        public static final int iv_edit = 2131362363;
        public static final int iv_engine_type = 2131362364;
        public static final int iv_example = 2131362365;
        public static final int iv_fail_close1 = 2131362366;
        public static final int iv_fail_close2 = 2131362367;
        public static final int iv_fail_close3 = 2131362368;
        public static final int iv_fail_result1 = 2131362369;
        public static final int iv_fail_result2 = 2131362370;
        public static final int iv_fail_result3 = 2131362371;
        public static final int iv_go = 2131362372;
        public static final int iv_helper = 2131362373;
        public static final int iv_home_download = 2131362374;
        public static final int iv_image_live_add = 2131362376;
        public static final int iv_img_anime = 2131362377;
        public static final int iv_info = 2131362378;
        public static final int iv_input_close = 2131362379;
        public static final int iv_item_icon = 2131362380;
        public static final int iv_item_style = 2131362381;
        public static final int iv_mine_detele = 2131362382;
        public static final int iv_model_coins = 2131362383;
        public static final int iv_model_vip = 2131362384;
        public static final int iv_more_my_music = 2131362385;
        public static final int iv_music_add = 2131362386;
        public static final int iv_music_icon = 2131362387;
        public static final int iv_my_dream_add = 2131362388;
        public static final int iv_negative_copy = 2131362389;
        public static final int iv_next = 2131362390;
        public static final int iv_play = 2131362392;
        public static final int iv_play_mode = 2131362395;
        public static final int iv_play_video = 2131362396;
        public static final int iv_playlist = 2131362397;
        public static final int iv_portrait_add = 2131362398;
        public static final int iv_prev = 2131362399;
        public static final int iv_rename = 2131362400;
        public static final int iv_result = 2131362401;
        public static final int iv_result1 = 2131362402;
        public static final int iv_result2 = 2131362403;
        public static final int iv_result3 = 2131362404;
        public static final int iv_result_copy = 2131362405;
        public static final int iv_result_icon = 2131362406;
        public static final int iv_result_negative_copy = 2131362407;
        public static final int iv_result_seed_copy = 2131362408;
        public static final int iv_search = 2131362409;
        public static final int iv_seed_reset = 2131362410;
        public static final int iv_select_image = 2131362411;
        public static final int iv_set = 2131362412;
        public static final int iv_setting_anim = 2131362413;
        public static final int iv_show_color = 2131362414;
        public static final int iv_sing_add = 2131362415;
        public static final int iv_sing_helper = 2131362416;
        public static final int iv_sr = 2131362417;
        public static final int iv_sr_add = 2131362418;
        public static final int iv_sr_change = 2131362419;
        public static final int iv_style = 2131362420;
        public static final int iv_style_clear = 2131362421;
        public static final int iv_tip = 2131362423;
        public static final int iv_vip = 2131362424;
        public static final int iv_vip_icon = 2131362425;
        public static final int iv_vip_item = 2131362426;
        public static final int jz_video = 2131362429;
        public static final int keep_param_switch = 2131362430;
        public static final int label_text = 2131362431;
        public static final int line = 2131362445;
        public static final int line_view = 2131362448;
        public static final int ll = 2131362454;
        public static final int ll_18 = 2131362455;
        public static final int ll_add = 2131362456;
        public static final int ll_anime_weight = 2131362457;
        public static final int ll_auto_save_switch = 2131362458;
        public static final int ll_avator = 2131362459;
        public static final int ll_batch = 2131362460;
        public static final int ll_bottom = 2131362461;
        public static final int ll_bottom_play = 2131362462;
        public static final int ll_btn = 2131362463;
        public static final int ll_coin_bottom = 2131362464;
        public static final int ll_coins = 2131362465;
        public static final int ll_create_digital_avatar = 2131362466;
        public static final int ll_denoise = 2131362467;
        public static final int ll_do = 2131362468;
        public static final int ll_edit = 2131362469;
        public static final int ll_engine = 2131362470;
        public static final int ll_enhance = 2131362471;
        public static final int ll_et = 2131362472;
        public static final int ll_extra_coins = 2131362473;
        public static final int ll_face_enhance = 2131362474;
        public static final int ll_fail_title = 2131362475;
        public static final int ll_faq = 2131362476;
        public static final int ll_guide = 2131362477;
        public static final int ll_hi_res = 2131362478;
        public static final int ll_hi_res_switch = 2131362479;
        public static final int ll_how_2_use_gem = 2131362480;
        public static final int ll_inspiration = 2131362481;
        public static final int ll_item = 2131362482;
        public static final int ll_item_audio = 2131362483;
        public static final int ll_item_coins = 2131362484;
        public static final int ll_item_root = 2131362485;
        public static final int ll_keep_param_switch = 2131362486;
        public static final int ll_lifetime = 2131362487;
        public static final int ll_loading = 2131362488;
        public static final int ll_makeup = 2131362489;
        public static final int ll_mine_param_switch = 2131362490;
        public static final int ll_models = 2131362491;
        public static final int ll_more_music = 2131362492;
        public static final int ll_more_settings = 2131362493;
        public static final int ll_music_style = 2131362494;
        public static final int ll_my_root = 2131362495;
        public static final int ll_negative = 2131362496;
        public static final int ll_negative_switch = 2131362497;
        public static final int ll_negative_title = 2131362498;
        public static final int ll_out_num = 2131362499;
        public static final int ll_permission = 2131362500;
        public static final int ll_photo_edit = 2131362501;
        public static final int ll_play = 2131362502;
        public static final int ll_privacy = 2131362504;
        public static final int ll_quality = 2131362505;
        public static final int ll_radio = 2131362506;
        public static final int ll_rate_us = 2131362507;
        public static final int ll_right = 2131362508;
        public static final int ll_root = 2131362509;
        public static final int ll_seed = 2131362510;
        public static final int ll_select_from_gallery = 2131362511;
        public static final int ll_select_from_my_artwork = 2131362512;
        public static final int ll_select_model = 2131362513;
        public static final int ll_send_email = 2131362514;
        public static final int ll_shape = 2131362515;
        public static final int ll_share = 2131362516;
        public static final int ll_show_models = 2131362517;
        public static final int ll_show_styles = 2131362518;
        public static final int ll_steps = 2131362519;
        public static final int ll_style_layout = 2131362520;
        public static final int ll_tags = 2131362521;
        public static final int ll_take_photo = 2131362522;
        public static final int ll_term = 2131362524;
        public static final int ll_title = 2131362525;
        public static final int ll_top = 2131362526;
        public static final int ll_tutorial_switch = 2131362527;
        public static final int ll_type = 2131362528;
        public static final int ll_unlock_18 = 2131362529;
        public static final int ll_unlock_coins = 2131362530;
        public static final int ll_unlock_vip = 2131362531;
        public static final int ll_v_desc = 2131362532;
        public static final int ll_vip = 2131362533;
        public static final int ll_vip_bottom = 2131362534;
        public static final int ll_weight = 2131362535;
        public static final int ll_what_is_gem = 2131362536;
        public static final int loading_play = 2131362543;
        public static final int logo = 2131362547;
        public static final int lv_label = 2131362549;
        public static final int mFlNone = 2131362551;
        public static final int magic_plus_style_list = 2131362552;
        public static final int magical = 2131362553;
        public static final int man_list = 2131362556;
        public static final int mark_end = 2131362557;
        public static final int mark_start = 2131362558;
        public static final int mcv_anime_3d = 2131362743;
        public static final int mcv_anime_art = 2131362744;
        public static final int mcv_anime_usa = 2131362745;
        public static final int mcv_avatar = 2131362746;
        public static final int mcv_create = 2131362747;
        public static final int mcv_image_live = 2131362748;
        public static final int mcv_img = 2131362749;
        public static final int mcv_music = 2131362750;
        public static final int mcv_my_dream = 2131362751;
        public static final int mcv_portrait = 2131362752;
        public static final int mcv_show_art1 = 2131362753;
        public static final int mcv_sing = 2131362754;
        public static final int mine_loading = 2131362787;
        public static final int mine_param_switch = 2131362788;
        public static final int mine_tab_layout = 2131362789;
        public static final int model_list = 2131362792;
        public static final int multiple = 2131362830;
        public static final int music_style_list = 2131362833;
        public static final int my_artworks_list = 2131362834;
        public static final int my_artworks_refresh_view = 2131362835;
        public static final int my_music_list = 2131362836;
        public static final int negative_switch = 2131362847;
        public static final int none = 2131362853;
        public static final int num_add_batch = 2131362860;
        public static final int num_add_steps = 2131362861;
        public static final int num_add_view = 2131362862;
        public static final int out_count_quality = 2131362869;
        public static final int pager = 2131362875;
        public static final int photoViewContainer = 2131362892;
        public static final int photo_edit_back_btn = 2131362893;
        public static final int photo_edit_child_layout = 2131362894;
        public static final int photo_edit_draw_view = 2131362895;
        public static final int photo_edit_parent_layout = 2131362896;
        public static final int photo_edit_remove_btn = 2131362897;
        public static final int photo_edit_reset_draw_btn = 2131362898;
        public static final int photo_edit_save_btn = 2131362899;
        public static final int photo_edit_undo_btn = 2131362900;
        public static final int photo_list = 2131362901;
        public static final int placeholderView = 2131362903;
        public static final int play = 2131362904;
        public static final int playerView = 2131362905;
        public static final int preview_image = 2131362913;
        public static final int privacy_webview = 2131362916;
        public static final int pro_iv_close = 2131362917;
        public static final int progress = 2131362918;
        public static final int ps_complete_select = 2131362921;
        public static final int ps_iv_arrow = 2131362922;
        public static final int ps_iv_delete = 2131362923;
        public static final int ps_iv_left_back = 2131362924;
        public static final int ps_rl_album_bg = 2131362925;
        public static final int ps_rl_album_click = 2131362926;
        public static final int ps_tv_cancel = 2131362927;
        public static final int ps_tv_complete = 2131362928;
        public static final int ps_tv_editor = 2131362929;
        public static final int ps_tv_preview = 2131362931;
        public static final int ps_tv_select_num = 2131362932;
        public static final int ps_tv_selected = 2131362933;
        public static final int ps_tv_selected_word = 2131362934;
        public static final int ps_tv_title = 2131362935;
        public static final int ptBackgroundImageLeft = 2131362937;
        public static final int ptBackgroundImageRight = 2131362938;
        public static final int ptSeekBar = 2131362939;
        public static final int rb_128 = 2131362942;
        public static final int rb_2 = 2131362943;
        public static final int rb_32 = 2131362944;
        public static final int rb_4 = 2131362945;
        public static final int rb_8 = 2131362946;
        public static final int rb_96 = 2131362947;
        public static final int rb_flac = 2131362948;
        public static final int rb_high = 2131362949;
        public static final int rb_jingle = 2131362950;
        public static final int rb_loop = 2131362951;
        public static final int rb_low = 2131362952;
        public static final int rb_medium = 2131362953;
        public static final int rb_mix = 2131362954;
        public static final int rb_mp3 = 2131362955;
        public static final int rb_track = 2131362956;
        public static final int rb_wav = 2131362957;
        public static final int recycler = 2131362960;
        public static final int result_item_loading = 2131362968;
        public static final int result_iv_close = 2131362969;
        public static final int result_iv_discord = 2131362970;
        public static final int result_iv_menu = 2131362971;
        public static final int result_iv_refresh = 2131362972;
        public static final int result_iv_reset = 2131362973;
        public static final int result_iv_save = 2131362974;
        public static final int result_iv_wallpaper = 2131362975;
        public static final int result_list = 2131362976;
        public static final int result_view_pager = 2131362977;
        public static final int rg_bitrate = 2131362986;
        public static final int rg_format = 2131362987;
        public static final int rg_intensity = 2131362988;
        public static final int rg_models = 2131362989;
        public static final int rg_scale = 2131362990;
        public static final int ringtone_type = 2131362995;
        public static final int rl_dance_preview = 2131362996;
        public static final int rl_play = 2131362997;
        public static final int rl_play_and_progress = 2131362998;
        public static final int rl_play_bottom = 2131362999;
        public static final int rl_title_bar = 2131363000;
        public static final int root_view = 2131363003;
        public static final int rv = 2131363015;
        public static final int save = 2131363018;
        public static final int sb_bottom_progress = 2131363022;
        public static final int sb_img_guidance = 2131363023;
        public static final int sb_progress = 2131363024;
        public static final int sb_steps = 2131363025;
        public static final int sb_text_guidance = 2131363026;
        public static final int sb_weight = 2131363027;
        public static final int sc_18 = 2131363028;
        public static final int search_refresh_view = 2131363047;
        public static final int seed_view = 2131363063;
        public static final int seek_bar = 2131363064;
        public static final int select_click_area = 2131363065;
        public static final int show_list = 2131363076;
        public static final int show_list_01 = 2131363077;
        public static final int sign_in = 2131363080;
        public static final int sign_out = 2131363081;
        public static final int single = 2131363083;
        public static final int space_hi_res = 2131363098;
        public static final int space_mine_hires = 2131363099;
        public static final int spinner_engines = 2131363103;
        public static final int spinner_quality = 2131363104;
        public static final int spinner_ratio = 2131363105;
        public static final int spinner_title = 2131363106;
        public static final int start = 2131363123;
        public static final int startmarker = 2131363128;
        public static final int starttext = 2131363129;
        public static final int style_list = 2131363140;
        public static final int style_list_view = 2131363141;
        public static final int sv = 2131363148;
        public static final int tab_layout = 2131363150;
        public static final int tags_list = 2131363164;
        public static final int text_reset = 2131363177;
        public static final int text_scale = 2131363178;
        public static final int text_view_spinner = 2131363182;
        public static final int tips_list = 2131363191;
        public static final int title_bar = 2131363194;
        public static final int title_bar_line = 2131363195;
        public static final int top_status_bar = 2131363205;
        public static final int top_tip = 2131363206;
        public static final int tutorial_switch = 2131363217;
        public static final int tvCheck = 2131363219;
        public static final int tv_1_1 = 2131363221;
        public static final int tv_2_3 = 2131363222;
        public static final int tv_ad_res = 2131363223;
        public static final int tv_ad_text = 2131363224;
        public static final int tv_add = 2131363225;
        public static final int tv_avatar = 2131363227;
        public static final int tv_batch = 2131363228;
        public static final int tv_bottom_create = 2131363229;
        public static final int tv_bottom_duration = 2131363230;
        public static final int tv_bottom_title = 2131363231;
        public static final int tv_category = 2131363234;
        public static final int tv_channel = 2131363235;
        public static final int tv_coin = 2131363236;
        public static final int tv_coin_count = 2131363237;
        public static final int tv_coin_count_text = 2131363238;
        public static final int tv_coins_face_enhance = 2131363239;
        public static final int tv_coins_makeup = 2131363240;
        public static final int tv_coins_tip = 2131363241;
        public static final int tv_color_enhance = 2131363242;
        public static final int tv_count = 2131363245;
        public static final int tv_create = 2131363246;
        public static final int tv_current_data_time = 2131363248;
        public static final int tv_current_time = 2131363249;
        public static final int tv_data_empty = 2131363250;
        public static final int tv_date = 2131363251;
        public static final int tv_delete_account = 2131363252;
        public static final int tv_denoise_tip = 2131363253;
        public static final int tv_desc = 2131363254;
        public static final int tv_discount_coin_count = 2131363255;
        public static final int tv_discount_coin_count_text = 2131363256;
        public static final int tv_duration = 2131363257;
        public static final int tv_edit_num = 2131363258;
        public static final int tv_engine = 2131363259;
        public static final int tv_engine_name = 2131363260;
        public static final int tv_enhance_tip = 2131363261;
        public static final int tv_example_title = 2131363262;
        public static final int tv_explore = 2131363263;
        public static final int tv_extend_help = 2131363264;
        public static final int tv_extra_coins = 2131363265;
        public static final int tv_folder_date = 2131363266;
        public static final int tv_folder_name = 2131363267;
        public static final int tv_from_to = 2131363268;
        public static final int tv_go = 2131363269;
        public static final int tv_group = 2131363270;
        public static final int tv_hi_res = 2131363271;
        public static final int tv_image_live = 2131363272;
        public static final int tv_img_anime = 2131363273;
        public static final int tv_input_image = 2131363274;
        public static final int tv_input_image_optional = 2131363275;
        public static final int tv_inspiration = 2131363276;
        public static final int tv_item = 2131363277;
        public static final int tv_item_coin = 2131363278;
        public static final int tv_item_date = 2131363279;
        public static final int tv_item_desc = 2131363280;
        public static final int tv_item_name = 2131363281;
        public static final int tv_item_new = 2131363282;
        public static final int tv_item_num = 2131363283;
        public static final int tv_item_price = 2131363284;
        public static final int tv_item_price_offer = 2131363285;
        public static final int tv_item_style = 2131363286;
        public static final int tv_item_tip = 2131363287;
        public static final int tv_keep_params = 2131363288;
        public static final int tv_lifetime_count = 2131363289;
        public static final int tv_lifetime_price = 2131363290;
        public static final int tv_lifetime_price_offer = 2131363291;
        public static final int tv_loading_text = 2131363292;
        public static final int tv_loading_tip = 2131363293;
        public static final int tv_man = 2131363294;
        public static final int tv_media_tag = 2131363295;
        public static final int tv_mine_hires = 2131363296;
        public static final int tv_mine_inpainting = 2131363297;
        public static final int tv_model_name = 2131363298;
        public static final int tv_monthly_count = 2131363299;
        public static final int tv_msg = 2131363300;
        public static final int tv_music = 2131363301;
        public static final int tv_music_duration = 2131363302;
        public static final int tv_music_help = 2131363303;
        public static final int tv_music_name = 2131363304;
        public static final int tv_music_style = 2131363305;
        public static final int tv_my_dream = 2131363306;
        public static final int tv_negative_clear = 2131363307;
        public static final int tv_negative_num = 2131363308;
        public static final int tv_negative_result_title = 2131363309;
        public static final int tv_negative_tip = 2131363310;
        public static final int tv_normal = 2131363311;
        public static final int tv_notice = 2131363312;
        public static final int tv_num = 2131363313;
        public static final int tv_num_1 = 2131363314;
        public static final int tv_num_10 = 2131363315;
        public static final int tv_num_11 = 2131363316;
        public static final int tv_num_12 = 2131363317;
        public static final int tv_num_1_reward = 2131363318;
        public static final int tv_num_2 = 2131363319;
        public static final int tv_num_2_reward = 2131363320;
        public static final int tv_num_3 = 2131363321;
        public static final int tv_num_3_reward = 2131363322;
        public static final int tv_num_4 = 2131363323;
        public static final int tv_num_4_reward = 2131363324;
        public static final int tv_num_5 = 2131363325;
        public static final int tv_num_6 = 2131363326;
        public static final int tv_num_7 = 2131363327;
        public static final int tv_num_8 = 2131363328;
        public static final int tv_num_9 = 2131363329;
        public static final int tv_number = 2131363330;
        public static final int tv_pager_indicator = 2131363331;
        public static final int tv_percent = 2131363332;
        public static final int tv_play_artist = 2131363333;
        public static final int tv_play_title = 2131363334;
        public static final int tv_portrait = 2131363335;
        public static final int tv_privacy_policy = 2131363336;
        public static final int tv_pro_tip = 2131363337;
        public static final int tv_publish = 2131363339;
        public static final int tv_quality = 2131363340;
        public static final int tv_real2 = 2131363341;
        public static final int tv_reduce = 2131363342;
        public static final int tv_reselect = 2131363343;
        public static final int tv_restore = 2131363344;
        public static final int tv_result_artist = 2131363345;
        public static final int tv_result_duration = 2131363346;
        public static final int tv_result_size = 2131363347;
        public static final int tv_result_title = 2131363348;
        public static final int tv_retry = 2131363349;
        public static final int tv_save = 2131363350;
        public static final int tv_seed_tip = 2131363351;
        public static final int tv_select_model = 2131363352;
        public static final int tv_select_tag = 2131363353;
        public static final int tv_select_tags = 2131363354;
        public static final int tv_share = 2131363355;
        public static final int tv_show_title = 2131363356;
        public static final int tv_show_title1 = 2131363357;
        public static final int tv_sing = 2131363358;
        public static final int tv_song_name = 2131363359;
        public static final int tv_sr = 2131363360;
        public static final int tv_steps = 2131363361;
        public static final int tv_strong = 2131363362;
        public static final int tv_style = 2131363363;
        public static final int tv_style_engine_helper = 2131363364;
        public static final int tv_style_name = 2131363365;
        public static final int tv_t = 2131363366;
        public static final int tv_term_of_use = 2131363368;
        public static final int tv_test = 2131363369;
        public static final int tv_theme_name = 2131363371;
        public static final int tv_tip = 2131363372;
        public static final int tv_tip2 = 2131363373;
        public static final int tv_tip3 = 2131363374;
        public static final int tv_tip4 = 2131363375;
        public static final int tv_total_time = 2131363378;
        public static final int tv_tutorial_tip = 2131363379;
        public static final int tv_unlock = 2131363380;
        public static final int tv_unlock_18 = 2131363381;
        public static final int tv_unlock_coins = 2131363382;
        public static final int tv_unlock_vip = 2131363383;
        public static final int tv_upload_help = 2131363384;
        public static final int tv_upload_text = 2131363385;
        public static final int tv_use = 2131363386;
        public static final int tv_use_params = 2131363387;
        public static final int tv_user_name = 2131363388;
        public static final int tv_v_2_anime = 2131363389;
        public static final int tv_version = 2131363390;
        public static final int tv_vip_text = 2131363391;
        public static final int tv_weekly_count = 2131363393;
        public static final int tv_weight = 2131363394;
        public static final int tv_what_is_gem = 2131363395;
        public static final int tv_why_paid = 2131363396;
        public static final int tv_woman = 2131363397;
        public static final int user_name = 2131363409;
        public static final int user_refresh_view = 2131363410;
        public static final int vMask = 2131363415;
        public static final int videoView = 2131363418;
        public static final int video_player = 2131363424;
        public static final int viewBorder = 2131363426;
        public static final int view_create_space = 2131363427;
        public static final int view_create_space_right = 2131363428;
        public static final int view_pager = 2131363432;
        public static final int viewpager_pager_indicator = 2131363438;
        public static final int vip_animation_view = 2131363439;
        public static final int vip_banner = 2131363440;
        public static final int vip_life_time_animation_view = 2131363441;
        public static final int vip_list = 2131363442;
        public static final int vip_list_lifetime = 2131363443;
        public static final int vp_loading = 2131363448;
        public static final int waveform = 2131363451;
        public static final int xxx = 2131363472;
        // Added for resources the given R lacked: ids follow the highest given id.
        public static final int aciv_color = 2131363473;
        public static final int aciv_color_enhance = 2131363474;
        public static final int aciv_color_enhance_icon = 2131363475;
        public static final int aciv_sr = 2131363476;
        public static final int aciv_sr_icon = 2131363477;
        public static final int aciv_super_resolution = 2131363478;
        public static final int age_18 = 2131363479;
        public static final int age_18_over = 2131363480;
        public static final int ai_btn_permission = 2131363481;
        public static final int ai_gallery_list = 2131363482;
        public static final int avatar = 2131363483;
        public static final int avatar_not_remind_cb = 2131363484;
        public static final int back = 2131363485;
        public static final int backButton = 2131363486;
        public static final int back_home_custom = 2131363487;
        public static final int board_type = 2131363488;
        public static final int bottom_sheet = 2131363489;
        public static final int bt_request = 2131363490;
        public static final int btnBack = 2131363491;
        public static final int btnCancel = 2131363492;
        public static final int btnDiscord = 2131363493;
        public static final int btnDownload = 2131363494;
        public static final int btnPlay = 2131363495;
        public static final int btnShare = 2131363496;
        public static final int btn_all_permission = 2131363497;
        public static final int btn_back = 2131363498;
        public static final int btn_back_s = 2131363499;
        public static final int btn_close = 2131363500;
        public static final int btn_discord = 2131363501;
        public static final int btn_discord_s = 2131363502;
        public static final int btn_enhance = 2131363503;
        public static final int btn_go_vip = 2131363504;
        public static final int btn_open_discord = 2131363505;
        public static final int btn_permission = 2131363506;
        public static final int btn_photo_album = 2131363507;
        public static final int btn_privacy = 2131363508;
        public static final int btn_refresh = 2131363509;
        public static final int btn_remakeup = 2131363510;
        public static final int btn_restore = 2131363511;
        public static final int btn_result_download = 2131363512;
        public static final int btn_result_publish = 2131363513;
        public static final int btn_result_share = 2131363514;
        public static final int btn_retry = 2131363515;
        public static final int btn_save = 2131363516;
        public static final int btn_take_photo = 2131363517;
        public static final int btn_term = 2131363518;
        public static final int cardDisplay = 2131363519;
        public static final int card_btn = 2131363520;
        public static final int cbRemind = 2131363521;
        public static final int cb_anime = 2131363522;
        public static final int cb_no_remind = 2131363523;
        public static final int cb_remember = 2131363524;
        public static final int cb_remind = 2131363525;
        public static final int cb_select = 2131363526;
        public static final int checkBox = 2131363527;
        public static final int check_box = 2131363528;
        public static final int checkbox = 2131363529;
        public static final int checkbox_not_remind = 2131363530;
        public static final int checkbox_sub_desc = 2131363531;
        public static final int ckSel = 2131363532;
        public static final int cl_container = 2131363533;
        public static final int closeBt = 2131363534;
        public static final int closeView = 2131363535;
        public static final int close_start_vip = 2131363536;
        public static final int coinsLayout = 2131363537;
        public static final int coins_layout = 2131363538;
        public static final int confirmView = 2131363539;
        public static final int content = 2131363540;
        public static final int control_btn_linear = 2131363541;
        public static final int copyBtn = 2131363542;
        public static final int copy_negative = 2131363543;
        public static final int copy_negative_result = 2131363544;
        public static final int copy_positive = 2131363545;
        public static final int copy_result = 2131363546;
        public static final int copy_seed = 2131363547;
        public static final int credits = 2131363548;
        public static final int cvAnimeImg3D = 2131363549;
        public static final int cvAnimeImgArt = 2131363550;
        public static final int cvAnimeImgSketch = 2131363551;
        public static final int date = 2131363552;
        public static final int desc = 2131363553;
        public static final int discord = 2131363554;
        public static final int discordBt = 2131363555;
        public static final int discord_mine = 2131363556;
        public static final int discount_cost = 2131363557;
        public static final int downloadBt = 2131363558;
        public static final int enhance_coins_text = 2131363559;
        public static final int faces_view_rv = 2131363560;
        public static final int first_tips = 2131363561;
        public static final int fl_item_bg = 2131363562;
        public static final int free_credits = 2131363563;
        public static final int fvAnimeCenter = 2131363564;
        public static final int how_to_buy = 2131363565;
        public static final int ibClose = 2131363566;
        public static final int ic_select = 2131363567;
        public static final int images_list_view = 2131363568;
        public static final int img = 2131363569;
        public static final int imgResLike = 2131363570;
        public static final int imgSel = 2131363571;
        public static final int isEnsureView = 2131363572;
        public static final int isNotRemindView = 2131363573;
        public static final int isShowView = 2131363574;
        public static final int item_vip_label = 2131363575;
        public static final int item_vip_price = 2131363576;
        public static final int iv = 2131363577;
        public static final int ivBack = 2131363578;
        public static final int ivCb = 2131363579;
        public static final int ivClose = 2131363580;
        public static final int ivCoins = 2131363581;
        public static final int ivCover = 2131363582;
        public static final int ivDiscord = 2131363583;
        public static final int ivDisplay = 2131363584;
        public static final int ivExample = 2131363585;
        public static final int ivGif = 2131363586;
        public static final int ivImageResult = 2131363587;
        public static final int ivNew = 2131363588;
        public static final int ivRes = 2131363589;
        public static final int ivResult = 2131363590;
        public static final int ivRiv = 2131363591;
        public static final int ivSelected = 2131363592;
        public static final int ivTag = 2131363593;
        public static final int ivTip = 2131363594;
        public static final int ivVIP = 2131363595;
        public static final int ivVideoFlag = 2131363596;
        public static final int ivVip = 2131363597;
        public static final int iv_advanced_options = 2131363598;
        public static final int iv_check = 2131363599;
        public static final int iv_clear_negative = 2131363600;
        public static final int iv_clear_negative_content = 2131363601;
        public static final int iv_clear_prompt = 2131363602;
        public static final int iv_clear_prompt_content = 2131363603;
        public static final int iv_copy_negative = 2131363604;
        public static final int iv_copy_prompt = 2131363605;
        public static final int iv_copy_prompt_negative = 2131363606;
        public static final int iv_copy_seed = 2131363607;
        public static final int iv_cover = 2131363608;
        public static final int iv_delete = 2131363609;
        public static final int iv_dis = 2131363610;
        public static final int iv_expand = 2131363611;
        public static final int iv_gold = 2131363612;
        public static final int iv_good_example_promot_layout = 2131363613;
        public static final int iv_hi_res = 2131363614;
        public static final int iv_icon = 2131363615;
        public static final int iv_image = 2131363616;
        public static final int iv_indicator = 2131363617;
        public static final int iv_more = 2131363618;
        public static final int iv_my_clear = 2131363619;
        public static final int iv_my_clear2 = 2131363620;
        public static final int iv_my_discord = 2131363621;
        public static final int iv_prompt_copy = 2131363622;
        public static final int iv_prompt_seed = 2131363623;
        public static final int iv_publish = 2131363624;
        public static final int iv_refresh = 2131363625;
        public static final int iv_result_back = 2131363626;
        public static final int iv_result_img = 2131363627;
        public static final int iv_save = 2131363628;
        public static final int iv_setting = 2131363629;
        public static final int iv_share = 2131363630;
        public static final int iv_tag = 2131363631;
        public static final int iv_title_help = 2131363632;
        public static final int iv_user_icon = 2131363633;
        public static final int iv_warn = 2131363634;
        public static final int jzVideoPlayerStandard = 2131363635;
        public static final int kv_list = 2131363636;
        public static final int labelView = 2131363637;
        public static final int label_view = 2131363638;
        public static final int layContent = 2131363639;
        public static final int layoutGuide = 2131363640;
        public static final int layoutResultItemLoading = 2131363641;
        public static final int layoutRoot = 2131363642;
        public static final int layout_coin = 2131363643;
        public static final int layout_confirm = 2131363644;
        public static final int layout_container = 2131363645;
        public static final int layout_vip = 2131363646;
        public static final int len = 2131363647;
        public static final int linearGenerate = 2131363648;
        public static final int linearTakePhoto = 2131363649;
        public static final int llItem = 2131363650;
        public static final int llLoadingResult = 2131363651;
        public static final int llVideoAnime = 2131363652;
        public static final int ll_advanced_options = 2131363653;
        public static final int ll_back = 2131363654;
        public static final int ll_coin = 2131363655;
        public static final int ll_layout_after_no_svip = 2131363656;
        public static final int ll_my_coins = 2131363657;
        public static final int ll_prompt = 2131363658;
        public static final int ll_question_tips = 2131363659;
        public static final int ll_sampling = 2131363660;
        public static final int ll_term_use = 2131363661;
        public static final int ll_to_src = 2131363662;
        public static final int ll_top_bar_container = 2131363663;
        public static final int ll_upload_photo = 2131363664;
        public static final int loading_text = 2131363665;
        public static final int locklayout = 2131363666;
        public static final int login_web_view = 2131363667;
        public static final int lottieLoading = 2131363668;
        public static final int mCbLogin = 2131363669;
        public static final int mChangeLevelBar = 2131363670;
        public static final int mLlDone = 2131363671;
        public static final int mRVMakeup = 2131363672;
        public static final int mTvCost = 2131363673;
        public static final int mTvCostOrigin = 2131363674;
        public static final int mask = 2131363675;
        public static final int mcv_ai_portrait = 2131363676;
        public static final int mcv_control = 2131363677;
        public static final int mcv_image_sing = 2131363678;
        public static final int mine_coin_layout = 2131363679;
        public static final int mine_multiple = 2131363680;
        public static final int mll_coins = 2131363681;
        public static final int mnsv = 2131363682;
        public static final int model_recyclerView = 2131363683;
        public static final int mqtv_tip = 2131363684;
        public static final int mtv_ai_portrait_tip = 2131363685;
        public static final int mtv_color_helper = 2131363686;
        public static final int mtv_my_dream = 2131363687;
        public static final int mtv_sing_tip = 2131363688;
        public static final int mtv_sr_helper = 2131363689;
        public static final int my_artworks_recycler_view = 2131363690;
        public static final int negative_bg_linear = 2131363691;
        public static final int negative_copy_view = 2131363692;
        public static final int negative_num_view = 2131363693;
        public static final int negative_prompt = 2131363694;
        public static final int not_discount_cost = 2131363695;
        public static final int not_remind_cb = 2131363696;
        public static final int number_add_batch_item = 2131363697;
        public static final int number_add_denoise = 2131363698;
        public static final int number_add_steps = 2131363699;
        public static final int number_add_t2i_guidance = 2131363700;
        public static final int number_add_t2i_steps = 2131363701;
        public static final int number_add_weight = 2131363702;
        public static final int ok_btn = 2131363703;
        public static final int originCostView = 2131363704;
        public static final int player = 2131363705;
        public static final int portrait_item_back_btn = 2131363706;
        public static final int positive_prompt = 2131363707;
        public static final int preview = 2131363708;
        public static final int price1 = 2131363709;
        public static final int price2 = 2131363710;
        public static final int prompt_bg_linear = 2131363711;
        public static final int prompt_copy_view = 2131363712;
        public static final int prompt_num_view = 2131363713;
        public static final int prompt_positive_copy_ll = 2131363714;
        public static final int random_bg = 2131363715;
        public static final int random_tips = 2131363716;
        public static final int rcl = 2131363717;
        public static final int recycle_gallery = 2131363718;
        public static final int recyclerView = 2131363719;
        public static final int recycler_man = 2131363720;
        public static final int recycler_view = 2131363721;
        public static final int recycler_woman = 2131363722;
        public static final int recyclerview_pager_indicator = 2131363723;
        public static final int remakeup_coins_text = 2131363724;
        public static final int resultItemLoading = 2131363725;
        public static final int result_back_btn = 2131363726;
        public static final int result_bottom_denoise_text = 2131363727;
        public static final int result_bottom_discord_btn = 2131363728;
        public static final int result_bottom_download_btn = 2131363729;
        public static final int result_bottom_engine_name_text = 2131363730;
        public static final int result_bottom_final_steps_text = 2131363731;
        public static final int result_bottom_negative_prompt_text = 2131363732;
        public static final int result_bottom_prompt_copy_btn = 2131363733;
        public static final int result_bottom_prompt_text = 2131363734;
        public static final int result_bottom_publish_btn = 2131363735;
        public static final int result_bottom_seed_copy_btn = 2131363736;
        public static final int result_bottom_seed_text = 2131363737;
        public static final int result_bottom_share_btn = 2131363738;
        public static final int result_bottom_style_name_text = 2131363739;
        public static final int result_bottom_weight_text = 2131363740;
        public static final int result_btn_back = 2131363741;
        public static final int result_btn_discord = 2131363742;
        public static final int result_iv_copy_negative = 2131363743;
        public static final int result_iv_copy_prompt = 2131363744;
        public static final int result_iv_copy_seed = 2131363745;
        public static final int result_save_btn = 2131363746;
        public static final int result_share_btn = 2131363747;
        public static final int result_tv_denoise = 2131363748;
        public static final int result_tv_engine = 2131363749;
        public static final int result_tv_negative_prompt = 2131363750;
        public static final int result_tv_prompt = 2131363751;
        public static final int result_tv_seed = 2131363752;
        public static final int result_tv_steps = 2131363753;
        public static final int result_tv_style = 2131363754;
        public static final int result_tv_weight = 2131363755;
        public static final int rewardBackIcon = 2131363756;
        public static final int rg_super_resolution = 2131363757;
        public static final int rlContent = 2131363758;
        public static final int rlExample = 2131363759;
        public static final int rlItem = 2131363760;
        public static final int rlRes = 2131363761;
        public static final int rlRoot = 2131363762;
        public static final int rl_item_bg = 2131363763;
        public static final int rl_outside = 2131363764;
        public static final int rl_root = 2131363765;
        public static final int rvTags = 2131363766;
        public static final int rvTagsOut = 2131363767;
        public static final int rv_anime_video = 2131363768;
        public static final int rv_coins = 2131363769;
        public static final int rv_default_model = 2131363770;
        public static final int rv_default_style = 2131363771;
        public static final int rv_image = 2131363772;
        public static final int rv_list = 2131363773;
        public static final int rv_main = 2131363774;
        public static final int rv_mine_finish = 2131363775;
        public static final int rv_myGallery = 2131363776;
        public static final int rv_my_gallery = 2131363777;
        public static final int rv_my_model = 2131363778;
        public static final int rv_preview = 2131363779;
        public static final int rv_submit_gallery_list = 2131363780;
        public static final int rv_tip = 2131363781;
        public static final int rv_words_library = 2131363782;
        public static final int sample_title = 2131363783;
        public static final int sb_guidance = 2131363784;
        public static final int sc_hi_res = 2131363785;
        public static final int scrollView = 2131363786;
        public static final int search_list_view = 2131363787;
        public static final int search_rec_view = 2131363788;
        public static final int search_result_view = 2131363789;
        public static final int search_results_rcv = 2131363790;
        public static final int search_rv = 2131363791;
        public static final int second_tips = 2131363792;
        public static final int seed = 2131363793;
        public static final int seed_et = 2131363794;
        public static final int shareBt = 2131363795;
        public static final int sl_content = 2131363796;
        public static final int space = 2131363797;
        public static final int spinner_model = 2131363798;
        public static final int switch1 = 2131363799;
        public static final int switch_18_years = 2131363800;
        public static final int tab = 2131363801;
        public static final int tessttestobjectss = 2131363802;
        public static final int tips_price = 2131363803;
        public static final int tips_title = 2131363804;
        public static final int tv = 2131363805;
        public static final int tvAnimeTitle = 2131363806;
        public static final int tvClickNotice = 2131363807;
        public static final int tvCoins = 2131363808;
        public static final int tvConfirm = 2131363809;
        public static final int tvDate = 2131363810;
        public static final int tvDesc = 2131363811;
        public static final int tvDiamondCost = 2131363812;
        public static final int tvDiscount = 2131363813;
        public static final int tvItem = 2131363814;
        public static final int tvItemDesc = 2131363815;
        public static final int tvItemTip = 2131363816;
        public static final int tvLoading = 2131363817;
        public static final int tvName = 2131363818;
        public static final int tvNew = 2131363819;
        public static final int tvOriginCost = 2131363820;
        public static final int tvPrompt = 2131363821;
        public static final int tvReward1 = 2131363822;
        public static final int tvReward2 = 2131363823;
        public static final int tvReward3 = 2131363824;
        public static final int tvReward4 = 2131363825;
        public static final int tvStyleName = 2131363826;
        public static final int tvTip = 2131363827;
        public static final int tvTitle = 2131363828;
        public static final int tvType = 2131363829;
        public static final int tvTypeName = 2131363830;
        public static final int tvVip = 2131363831;
        public static final int tvWillCost = 2131363832;
        public static final int tv_app_version = 2131363833;
        public static final int tv_cancel = 2131363834;
        public static final int tv_coin_curr = 2131363835;
        public static final int tv_confirm = 2131363836;
        public static final int tv_content = 2131363837;
        public static final int tv_cost_help = 2131363838;
        public static final int tv_denoise = 2131363839;
        public static final int tv_denoise_help = 2131363840;
        public static final int tv_do = 2131363841;
        public static final int tv_engine_denoise_str = 2131363842;
        public static final int tv_engine_final_steps_str = 2131363843;
        public static final int tv_engine_name_str = 2131363844;
        public static final int tv_engine_seed_str = 2131363845;
        public static final int tv_engine_weight_str = 2131363846;
        public static final int tv_go_vip = 2131363847;
        public static final int tv_hi_res_help = 2131363848;
        public static final int tv_model_empty = 2131363849;
        public static final int tv_name = 2131363850;
        public static final int tv_negative_count = 2131363851;
        public static final int tv_negative_prompt = 2131363852;
        public static final int tv_new_cost = 2131363853;
        public static final int tv_old_cost = 2131363854;
        public static final int tv_origin_coin_count = 2131363855;
        public static final int tv_origin_content = 2131363856;
        public static final int tv_privacy = 2131363857;
        public static final int tv_prompt = 2131363858;
        public static final int tv_prompt_count = 2131363859;
        public static final int tv_prompt_origin = 2131363860;
        public static final int tv_quality_help = 2131363861;
        public static final int tv_re_select = 2131363862;
        public static final int tv_reset = 2131363863;
        public static final int tv_rule_a = 2131363864;
        public static final int tv_rule_b = 2131363865;
        public static final int tv_seed = 2131363866;
        public static final int tv_show_case = 2131363867;
        public static final int tv_steps_help = 2131363868;
        public static final int tv_style_title = 2131363869;
        public static final int tv_terms = 2131363870;
        public static final int tv_text = 2131363871;
        public static final int tv_time = 2131363872;
        public static final int tv_title = 2131363873;
        public static final int tv_txt = 2131363874;
        public static final int tv_usage_num = 2131363875;
        public static final int tv_usage_origin_num = 2131363876;
        public static final int tv_vip = 2131363877;
        public static final int tv_why = 2131363878;
        public static final int videoview = 2131363879;
        public static final int viewLoading = 2131363880;
        public static final int viewPager = 2131363881;
        public static final int vipMoreBottom = 2131363882;
        public static final int vip_card = 2131363883;
        public static final int vip_i8 = 2131363884;
        public static final int vip_msg = 2131363885;
        public static final int viplayout = 2131363886;
        public static final int vv = 2131363887;
        public static final int what_is_gem = 2131363888;
        public static final int willCostView = 2131363889;
        public static final int iv_add = 2131363890;
        public static final int iv_reduce = 2131363891;
        // MainFragment
        public static final int switch_hi_res = 2131363892;
        public static final int num_add_count = 2131363893;
        public static final int tags_tab_layout = 2131363894;
        public static final int tags_view_pager = 2131363895;
        // MoreFragment: the To anime card
        public static final int mcv_to_anime = 2131363896;

        private id() {}
    }

    /**
     * Holds only resource identifiers for dimension values, not sizes. Pass a field to
     * Resources.getDimension or getDimensionPixelSize to get the actual size for the current
     * configuration. Every field is a compile-time constant, so Java copies its value into each class
     * that reads it. After a value changes, every class that reads it must be recompiled together with
     * this one, or it keeps the old number.
     */
    public static final class dimen {
        /**
         * Each value follows the standard Android resource ID layout: package byte, then type byte,
         * then a 16-bit entry index. Every field here starts with 0x7f07, so they all share one
         * package and one type. For example, 0x7f0700c2 has entry index 0xc2, which is 194. These
         * numbers depend on how the resources are sorted and numbered at build time. Never store them,
         * send them anywhere or compare them across builds; resolve them at runtime only.
         */
        public static final int dp_0 = 0x7f0700c2;
        public static final int dp_0_1 = 0x7f0700c3;
        public static final int dp_0_5 = 0x7f0700c4;
        public static final int dp_1 = 0x7f0700c5;
        /**
         * Fields are ordered by name as text, not by number. So dp_10 sorts after dp_1 and before
         * dp_100, and the IDs rise in that same order. Adding or removing a dimension with a name that
         * sorts earlier moves the ID of every later entry. Code must always refer to the field name
         * and never to the hex value.
         */
        public static final int dp_10 = 0x7f0700c6;
        public static final int dp_100 = 0x7f0700c7;
        public static final int dp_101 = 0x7f0700c8;
        public static final int dp_102 = 0x7f0700c9;
        public static final int dp_103 = 0x7f0700ca;
        public static final int dp_104 = 0x7f0700cb;
        public static final int dp_105 = 0x7f0700cc;
        public static final int dp_106 = 0x7f0700cd;
        public static final int dp_107 = 0x7f0700ce;
        public static final int dp_108 = 0x7f0700cf;
        public static final int dp_109 = 0x7f0700d0;
        public static final int dp_11 = 0x7f0700d1;
        public static final int dp_110 = 0x7f0700d2;
        public static final int dp_111 = 0x7f0700d3;
        public static final int dp_112 = 0x7f0700d4;
        public static final int dp_113 = 0x7f0700d5;
        public static final int dp_114 = 0x7f0700d6;
        public static final int dp_115 = 0x7f0700d7;
        public static final int dp_116 = 0x7f0700d8;
        public static final int dp_117 = 0x7f0700d9;
        public static final int dp_118 = 0x7f0700da;
        public static final int dp_119 = 0x7f0700db;
        public static final int dp_12 = 0x7f0700dc;
        public static final int dp_120 = 0x7f0700dd;
        public static final int dp_121 = 0x7f0700de;
        public static final int dp_122 = 0x7f0700df;
        public static final int dp_123 = 0x7f0700e0;
        public static final int dp_124 = 0x7f0700e1;
        public static final int dp_125 = 0x7f0700e2;
        public static final int dp_126 = 0x7f0700e3;
        public static final int dp_127 = 0x7f0700e4;
        public static final int dp_128 = 0x7f0700e5;
        public static final int dp_129 = 0x7f0700e6;
        public static final int dp_13 = 0x7f0700e7;
        public static final int dp_130 = 0x7f0700e8;
        public static final int dp_131 = 0x7f0700e9;
        public static final int dp_132 = 0x7f0700ea;
        public static final int dp_133 = 0x7f0700eb;
        public static final int dp_134 = 0x7f0700ec;
        public static final int dp_135 = 0x7f0700ed;
        public static final int dp_136 = 0x7f0700ee;
        public static final int dp_137 = 0x7f0700ef;
        public static final int dp_138 = 0x7f0700f0;
        public static final int dp_139 = 0x7f0700f1;
        public static final int dp_14 = 0x7f0700f2;
        public static final int dp_140 = 0x7f0700f3;
        public static final int dp_141 = 0x7f0700f4;
        public static final int dp_142 = 0x7f0700f5;
        public static final int dp_143 = 0x7f0700f6;
        public static final int dp_144 = 0x7f0700f7;
        public static final int dp_145 = 0x7f0700f8;
        public static final int dp_146 = 0x7f0700f9;
        public static final int dp_147 = 0x7f0700fa;
        public static final int dp_148 = 0x7f0700fb;
        public static final int dp_149 = 0x7f0700fc;
        public static final int dp_15 = 0x7f0700fd;
        public static final int dp_150 = 0x7f0700fe;
        public static final int dp_151 = 0x7f0700ff;
        public static final int dp_152 = 0x7f070100;
        public static final int dp_153 = 0x7f070101;
        public static final int dp_154 = 0x7f070102;
        public static final int dp_155 = 0x7f070103;
        public static final int dp_156 = 0x7f070104;
        public static final int dp_157 = 0x7f070105;
        public static final int dp_158 = 0x7f070106;
        public static final int dp_159 = 0x7f070107;
        public static final int dp_16 = 0x7f070108;
        public static final int dp_160 = 0x7f070109;
        public static final int dp_161 = 0x7f07010a;
        public static final int dp_162 = 0x7f07010b;
        public static final int dp_163 = 0x7f07010c;
        public static final int dp_164 = 0x7f07010d;
        public static final int dp_165 = 0x7f07010e;
        public static final int dp_166 = 0x7f07010f;
        public static final int dp_167 = 0x7f070110;
        public static final int dp_168 = 0x7f070111;
        public static final int dp_169 = 0x7f070112;
        public static final int dp_17 = 0x7f070113;
        public static final int dp_170 = 0x7f070114;
        public static final int dp_171 = 0x7f070115;
        public static final int dp_172 = 0x7f070116;
        public static final int dp_173 = 0x7f070117;
        public static final int dp_174 = 0x7f070118;
        public static final int dp_175 = 0x7f070119;
        public static final int dp_176 = 0x7f07011a;
        public static final int dp_177 = 0x7f07011b;
        public static final int dp_178 = 0x7f07011c;
        public static final int dp_179 = 0x7f07011d;
        public static final int dp_18 = 0x7f07011e;
        public static final int dp_180 = 0x7f07011f;
        public static final int dp_181 = 0x7f070120;
        public static final int dp_182 = 0x7f070121;
        public static final int dp_183 = 0x7f070122;
        public static final int dp_184 = 0x7f070123;
        public static final int dp_185 = 0x7f070124;
        public static final int dp_186 = 0x7f070125;
        public static final int dp_187 = 0x7f070126;
        public static final int dp_188 = 0x7f070127;
        public static final int dp_189 = 0x7f070128;
        public static final int dp_19 = 0x7f070129;
        public static final int dp_190 = 0x7f07012a;
        public static final int dp_191 = 0x7f07012b;
        public static final int dp_192 = 0x7f07012c;
        public static final int dp_193 = 0x7f07012d;
        public static final int dp_194 = 0x7f07012e;
        public static final int dp_195 = 0x7f07012f;
        public static final int dp_196 = 0x7f070130;
        public static final int dp_197 = 0x7f070131;
        public static final int dp_198 = 0x7f070132;
        public static final int dp_199 = 0x7f070133;
        /**
         * dp_1_5 sorts here, after dp_199 and before dp_2, because the underscore is compared as a
         * character. The IDs still rise by exactly one across the jump, from 0x7f070133 to 0x7f070134.
         * Do not assume that neighbouring numeric names have neighbouring IDs.
         */
        public static final int dp_1_5 = 0x7f070134;
        public static final int dp_2 = 0x7f070135;
        public static final int dp_20 = 0x7f070136;
        public static final int dp_200 = 0x7f070137;
        public static final int dp_201 = 0x7f070138;
        public static final int dp_202 = 0x7f070139;
        public static final int dp_203 = 0x7f07013a;
        public static final int dp_204 = 0x7f07013b;
        public static final int dp_205 = 0x7f07013c;
        public static final int dp_206 = 0x7f07013d;
        public static final int dp_207 = 0x7f07013e;
        public static final int dp_208 = 0x7f07013f;
        public static final int dp_209 = 0x7f070140;
        public static final int dp_21 = 0x7f070141;
        public static final int dp_210 = 0x7f070142;
        public static final int dp_211 = 0x7f070143;
        public static final int dp_212 = 0x7f070144;
        public static final int dp_213 = 0x7f070145;
        public static final int dp_214 = 0x7f070146;
        public static final int dp_215 = 0x7f070147;
        public static final int dp_216 = 0x7f070148;
        public static final int dp_217 = 0x7f070149;
        public static final int dp_218 = 0x7f07014a;
        public static final int dp_219 = 0x7f07014b;
        public static final int dp_22 = 0x7f07014c;
        public static final int dp_220 = 0x7f07014d;
        public static final int dp_221 = 0x7f07014e;
        public static final int dp_222 = 0x7f07014f;
        public static final int dp_223 = 0x7f070150;
        public static final int dp_224 = 0x7f070151;
        public static final int dp_225 = 0x7f070152;
        public static final int dp_226 = 0x7f070153;
        public static final int dp_227 = 0x7f070154;
        public static final int dp_228 = 0x7f070155;
        public static final int dp_229 = 0x7f070156;
        public static final int dp_23 = 0x7f070157;
        public static final int dp_230 = 0x7f070158;
        public static final int dp_231 = 0x7f070159;
        public static final int dp_232 = 0x7f07015a;
        public static final int dp_233 = 0x7f07015b;
        public static final int dp_234 = 0x7f07015c;
        public static final int dp_235 = 0x7f07015d;
        public static final int dp_236 = 0x7f07015e;
        public static final int dp_237 = 0x7f07015f;
        public static final int dp_238 = 0x7f070160;
        public static final int dp_239 = 0x7f070161;
        public static final int dp_24 = 0x7f070162;
        public static final int dp_240 = 0x7f070163;
        public static final int dp_241 = 0x7f070164;
        public static final int dp_242 = 0x7f070165;
        public static final int dp_243 = 0x7f070166;
        public static final int dp_244 = 0x7f070167;
        public static final int dp_245 = 0x7f070168;
        public static final int dp_246 = 0x7f070169;
        public static final int dp_247 = 0x7f07016a;
        public static final int dp_248 = 0x7f07016b;
        public static final int dp_249 = 0x7f07016c;
        public static final int dp_25 = 0x7f07016d;
        public static final int dp_250 = 0x7f07016e;
        public static final int dp_251 = 0x7f07016f;
        public static final int dp_252 = 0x7f070170;
        public static final int dp_253 = 0x7f070171;
        public static final int dp_254 = 0x7f070172;
        public static final int dp_255 = 0x7f070173;
        public static final int dp_256 = 0x7f070174;
        public static final int dp_257 = 0x7f070175;
        public static final int dp_258 = 0x7f070176;
        public static final int dp_259 = 0x7f070177;
        public static final int dp_26 = 0x7f070178;
        public static final int dp_260 = 0x7f070179;
        public static final int dp_261 = 0x7f07017a;
        public static final int dp_262 = 0x7f07017b;
        public static final int dp_263 = 0x7f07017c;
        public static final int dp_264 = 0x7f07017d;
        public static final int dp_265 = 0x7f07017e;
        public static final int dp_266 = 0x7f07017f;
        public static final int dp_267 = 0x7f070180;
        public static final int dp_268 = 0x7f070181;
        public static final int dp_269 = 0x7f070182;
        public static final int dp_27 = 0x7f070183;
        public static final int dp_270 = 0x7f070184;
        public static final int dp_271 = 0x7f070185;
        public static final int dp_272 = 0x7f070186;
        public static final int dp_273 = 0x7f070187;
        public static final int dp_274 = 0x7f070188;
        public static final int dp_275 = 0x7f070189;
        public static final int dp_276 = 0x7f07018a;
        public static final int dp_277 = 0x7f07018b;
        public static final int dp_278 = 0x7f07018c;
        public static final int dp_279 = 0x7f07018d;
        public static final int dp_28 = 0x7f07018e;
        public static final int dp_280 = 0x7f07018f;
        public static final int dp_281 = 0x7f070190;
        public static final int dp_282 = 0x7f070191;
        public static final int dp_283 = 0x7f070192;
        public static final int dp_284 = 0x7f070193;
        public static final int dp_285 = 0x7f070194;
        public static final int dp_286 = 0x7f070195;
        public static final int dp_287 = 0x7f070196;
        public static final int dp_288 = 0x7f070197;
        public static final int dp_289 = 0x7f070198;
        public static final int dp_29 = 0x7f070199;
        public static final int dp_290 = 0x7f07019a;
        public static final int dp_291 = 0x7f07019b;
        public static final int dp_292 = 0x7f07019c;
        public static final int dp_293 = 0x7f07019d;
        public static final int dp_294 = 0x7f07019e;
        public static final int dp_295 = 0x7f07019f;
        public static final int dp_296 = 0x7f0701a0;
        public static final int dp_297 = 0x7f0701a1;
        public static final int dp_298 = 0x7f0701a2;
        public static final int dp_299 = 0x7f0701a3;
        public static final int dp_2_5 = 0x7f0701a4;
        public static final int dp_3 = 0x7f0701a5;
        public static final int dp_30 = 0x7f0701a6;
        public static final int dp_300 = 0x7f0701a7;
        public static final int dp_301 = 0x7f0701a8;
        public static final int dp_302 = 0x7f0701a9;
        public static final int dp_303 = 0x7f0701aa;
        public static final int dp_304 = 0x7f0701ab;
        public static final int dp_305 = 0x7f0701ac;
        public static final int dp_306 = 0x7f0701ad;
        public static final int dp_307 = 0x7f0701ae;
        public static final int dp_308 = 0x7f0701af;
        public static final int dp_309 = 0x7f0701b0;
        public static final int dp_31 = 0x7f0701b1;
        public static final int dp_310 = 0x7f0701b2;
        public static final int dp_311 = 0x7f0701b3;
        public static final int dp_312 = 0x7f0701b4;
        public static final int dp_313 = 0x7f0701b5;
        public static final int dp_314 = 0x7f0701b6;
        public static final int dp_315 = 0x7f0701b7;
        public static final int dp_316 = 0x7f0701b8;
        public static final int dp_317 = 0x7f0701b9;
        public static final int dp_318 = 0x7f0701ba;
        public static final int dp_319 = 0x7f0701bb;
        public static final int dp_32 = 0x7f0701bc;
        public static final int dp_320 = 0x7f0701bd;
        public static final int dp_321 = 0x7f0701be;
        public static final int dp_322 = 0x7f0701bf;
        public static final int dp_323 = 0x7f0701c0;
        public static final int dp_324 = 0x7f0701c1;
        public static final int dp_325 = 0x7f0701c2;
        public static final int dp_326 = 0x7f0701c3;
        public static final int dp_327 = 0x7f0701c4;
        public static final int dp_328 = 0x7f0701c5;
        public static final int dp_329 = 0x7f0701c6;
        public static final int dp_33 = 0x7f0701c7;
        public static final int dp_330 = 0x7f0701c8;
        public static final int dp_331 = 0x7f0701c9;
        public static final int dp_332 = 0x7f0701ca;
        public static final int dp_333 = 0x7f0701cb;
        public static final int dp_334 = 0x7f0701cc;
        public static final int dp_335 = 0x7f0701cd;
        public static final int dp_336 = 0x7f0701ce;
        public static final int dp_337 = 0x7f0701cf;
        public static final int dp_338 = 0x7f0701d0;
        public static final int dp_339 = 0x7f0701d1;
        public static final int dp_34 = 0x7f0701d2;
        public static final int dp_340 = 0x7f0701d3;
        public static final int dp_341 = 0x7f0701d4;
        public static final int dp_342 = 0x7f0701d5;
        public static final int dp_343 = 0x7f0701d6;
        public static final int dp_344 = 0x7f0701d7;
        public static final int dp_345 = 0x7f0701d8;
        public static final int dp_346 = 0x7f0701d9;
        public static final int dp_347 = 0x7f0701da;
        public static final int dp_348 = 0x7f0701db;
        public static final int dp_349 = 0x7f0701dc;
        public static final int dp_35 = 0x7f0701dd;
        public static final int dp_350 = 0x7f0701de;
        public static final int dp_351 = 0x7f0701df;
        public static final int dp_352 = 0x7f0701e0;
        public static final int dp_353 = 0x7f0701e1;
        public static final int dp_354 = 0x7f0701e2;
        public static final int dp_355 = 0x7f0701e3;
        public static final int dp_356 = 0x7f0701e4;
        public static final int dp_357 = 0x7f0701e5;
        public static final int dp_358 = 0x7f0701e6;
        public static final int dp_359 = 0x7f0701e7;
        public static final int dp_36 = 0x7f0701e8;
        public static final int dp_360 = 0x7f0701e9;
        /**
         * The names jump from dp_360 to dp_365, but the IDs stay consecutive, 0x7f0701e9 then
         * 0x7f0701ea. IDs count entries, not the number in the name. You cannot compute the ID for a
         * size by adding an offset to dp_0.
         */
        public static final int dp_365 = 0x7f0701ea;
        public static final int dp_37 = 0x7f0701eb;
        public static final int dp_370 = 0x7f0701ec;
        public static final int dp_38 = 0x7f0701ed;
        public static final int dp_39 = 0x7f0701ee;
        public static final int dp_3_5 = 0x7f0701ef;
        public static final int dp_4 = 0x7f0701f0;
        public static final int dp_40 = 0x7f0701f1;
        public static final int dp_400 = 0x7f0701f2;
        public static final int dp_41 = 0x7f0701f3;
        public static final int dp_410 = 0x7f0701f4;
        public static final int dp_42 = 0x7f0701f5;
        public static final int dp_422 = 0x7f0701f6;
        public static final int dp_43 = 0x7f0701f7;
        public static final int dp_44 = 0x7f0701f8;
        public static final int dp_45 = 0x7f0701f9;
        public static final int dp_46 = 0x7f0701fa;
        public static final int dp_47 = 0x7f0701fb;
        public static final int dp_472 = 0x7f0701fc;
        public static final int dp_48 = 0x7f0701fd;
        public static final int dp_49 = 0x7f0701fe;
        public static final int dp_4_5 = 0x7f0701ff;
        public static final int dp_5 = 0x7f070200;
        public static final int dp_50 = 0x7f070201;
        public static final int dp_500 = 0x7f070202;
        public static final int dp_51 = 0x7f070203;
        public static final int dp_52 = 0x7f070204;
        public static final int dp_53 = 0x7f070205;
        public static final int dp_54 = 0x7f070206;
        public static final int dp_55 = 0x7f070207;
        public static final int dp_56 = 0x7f070208;
        public static final int dp_57 = 0x7f070209;
        public static final int dp_58 = 0x7f07020a;
        public static final int dp_59 = 0x7f07020b;
        public static final int dp_6 = 0x7f07020c;
        public static final int dp_60 = 0x7f07020d;
        public static final int dp_600 = 0x7f07020e;
        public static final int dp_61 = 0x7f07020f;
        public static final int dp_62 = 0x7f070210;
        public static final int dp_63 = 0x7f070211;
        public static final int dp_64 = 0x7f070212;
        public static final int dp_640 = 0x7f070213;
        public static final int dp_65 = 0x7f070214;
        public static final int dp_66 = 0x7f070215;
        public static final int dp_67 = 0x7f070216;
        public static final int dp_68 = 0x7f070217;
        public static final int dp_69 = 0x7f070218;
        public static final int dp_7 = 0x7f070219;
        public static final int dp_70 = 0x7f07021a;
        public static final int dp_71 = 0x7f07021b;
        public static final int dp_72 = 0x7f07021c;
        public static final int dp_720 = 0x7f07021d;
        public static final int dp_73 = 0x7f07021e;
        public static final int dp_74 = 0x7f07021f;
        public static final int dp_75 = 0x7f070220;
        public static final int dp_76 = 0x7f070221;
        public static final int dp_77 = 0x7f070222;
        public static final int dp_78 = 0x7f070223;
        public static final int dp_79 = 0x7f070224;
        public static final int dp_8 = 0x7f070225;
        public static final int dp_80 = 0x7f070226;
        public static final int dp_81 = 0x7f070227;
        public static final int dp_82 = 0x7f070228;
        public static final int dp_83 = 0x7f070229;
        public static final int dp_84 = 0x7f07022a;
        public static final int dp_85 = 0x7f07022b;
        public static final int dp_86 = 0x7f07022c;
        public static final int dp_87 = 0x7f07022d;
        public static final int dp_88 = 0x7f07022e;
        public static final int dp_89 = 0x7f07022f;
        public static final int dp_9 = 0x7f070230;
        public static final int dp_90 = 0x7f070231;
        public static final int dp_91 = 0x7f070232;
        public static final int dp_92 = 0x7f070233;
        public static final int dp_93 = 0x7f070234;
        public static final int dp_94 = 0x7f070235;
        public static final int dp_95 = 0x7f070236;
        public static final int dp_96 = 0x7f070237;
        public static final int dp_97 = 0x7f070238;
        public static final int dp_98 = 0x7f070239;
        public static final int dp_99 = 0x7f07023a;
        /**
         * The dp_m_ fields sort after every dp_ name that starts with a digit, since a letter compares
         * greater than a digit. Within this group the order is again by text: dp_m_1, dp_m_10,
         * dp_m_12, dp_m_2. Look each one up by its field name.
         */
        public static final int dp_m_1 = 0x7f07023b;
        public static final int dp_m_10 = 0x7f07023c;
        public static final int dp_m_12 = 0x7f07023d;
        public static final int dp_m_2 = 0x7f07023e;
        public static final int dp_m_20 = 0x7f07023f;
        public static final int dp_m_30 = 0x7f070240;
        public static final int dp_m_5 = 0x7f070241;
        public static final int dp_m_60 = 0x7f070242;
        public static final int dp_m_8 = 0x7f070243;
        /**
         * The sp_ group starts at 0x7f0704e6, far above the last dp_ value, 0x7f070243. So IDs are not
         * contiguous across prefixes. Do not treat the span from dp_0 to sp_9 as one range to loop
         * over or to test membership against.
         */
        public static final int sp_10 = 0x7f0704e6;
        public static final int sp_11 = 0x7f0704e7;
        public static final int sp_12 = 0x7f0704e8;
        public static final int sp_13 = 0x7f0704e9;
        public static final int sp_14 = 0x7f0704ea;
        public static final int sp_15 = 0x7f0704eb;
        public static final int sp_16 = 0x7f0704ec;
        public static final int sp_17 = 0x7f0704ed;
        public static final int sp_18 = 0x7f0704ee;
        public static final int sp_19 = 0x7f0704ef;
        public static final int sp_20 = 0x7f0704f0;
        public static final int sp_21 = 0x7f0704f1;
        public static final int sp_22 = 0x7f0704f2;
        public static final int sp_23 = 0x7f0704f3;
        public static final int sp_24 = 0x7f0704f4;
        public static final int sp_25 = 0x7f0704f5;
        public static final int sp_28 = 0x7f0704f6;
        public static final int sp_30 = 0x7f0704f7;
        public static final int sp_32 = 0x7f0704f8;
        public static final int sp_34 = 0x7f0704f9;
        public static final int sp_36 = 0x7f0704fa;
        public static final int sp_38 = 0x7f0704fb;
        public static final int sp_40 = 0x7f0704fc;
        public static final int sp_42 = 0x7f0704fd;
        public static final int sp_48 = 0x7f0704fe;
        /**
         * sp_5 comes after sp_48 and sp_6 comes after sp_56, again because the order is by text. These
         * IDs are still consecutive with their neighbours, so code that picks an sp_ entry by number
         * has to map names to fields explicitly.
         */
        public static final int sp_5 = 0x7f0704ff;
        public static final int sp_50 = 0x7f070500;
        public static final int sp_52 = 0x7f070501;
        public static final int sp_55 = 0x7f070502;
        public static final int sp_56 = 0x7f070503;
        public static final int sp_6 = 0x7f070504;
        public static final int sp_60 = 0x7f070505;
        public static final int sp_66 = 0x7f070506;
        public static final int sp_68 = 0x7f070507;
        public static final int sp_7 = 0x7f070508;
        public static final int sp_8 = 0x7f070509;
        public static final int sp_9 = 0x7f07050a;

        /**
         * The private constructor means this class is never instantiated; it exists only to hold
         * static constants.
         */
        private dimen() {
        }
    }

    /**
     * Holds only integer IDs of layout resources, meant for calls such as Activity.setContentView or
     * LayoutInflater.inflate that expect a layout ID rather than an arbitrary int. Every field is a
     * static final int with a constant initializer, so Java copies the value into each class that
     * reads it. A changed value takes effect only once those reading classes are rebuilt.
     */
    public static final class layout {
      /**
       * IDs rise in the same order as the names but are not contiguous, so no ID may be derived from a
       * neighbour by adding an offset.
       */
      public static final int activity_ai_portrait = 2131558451;

      public static final int activity_anime = 2131558452;

      public static final int activity_anime_result = 2131558453;

      public static final int activity_anime_result_local = 2131558454;

      public static final int activity_anime_video_auto_save_result = 2131558455;

      public static final int activity_anime_video_result = 2131558456;

      public static final int activity_audio_editor = 2131558457;

      public static final int activity_avatar = 2131558458;

      public static final int activity_avatar_result = 2131558459;

      public static final int activity_batch_detail = 2131558460;

      public static final int activity_coins_market = 2131558461;

      public static final int activity_control = 2131558462;

      public static final int activity_control_result = 2131558463;

      public static final int activity_explore = 2131558464;

      public static final int activity_gem_market = 2131558465;

      public static final int activity_gift = 2131558466;

      public static final int activity_google_inapp_vip = 2131558467;

      public static final int activity_image_sing = 2131558468;

      public static final int activity_main = 2131558469;

      public static final int activity_mine_result = 2131558470;

      public static final int activity_more_result = 2131558471;

      public static final int activity_music = 2131558472;

      public static final int activity_my_avatar = 2131558473;

      public static final int activity_my_dream = 2131558474;

      public static final int activity_my_magic_result = 2131558475;

      public static final int activity_photo_edit = 2131558476;

      public static final int activity_play = 2131558477;

      public static final int activity_portrait_edit_result = 2131558478;

      public static final int activity_portrait_result = 2131558479;

      public static final int activity_privacy = 2131558480;

      public static final int activity_publish_detail = 2131558481;

      public static final int activity_publish_user_detail = 2131558482;

      public static final int activity_result = 2131558483;

      public static final int activity_result_more_image = 2131558484;

      public static final int activity_search = 2131558485;

      public static final int activity_select_photo_result = 2131558486;

      public static final int activity_settings = 2131558487;

      public static final int activity_splash = 2131558488;

      /**
       * The next entry skips a value: activity_user_detail is 2131558489 and ai_portrait_dialog_layout
       * is 2131558491, so 2131558490 is not assigned in this class.
       */
      public static final int activity_user_detail = 2131558489;

      public static final int ai_portrait_dialog_layout = 2131558491;

      public static final int anime_s_dialog_layout = 2131558492;

      public static final int avatar_tip_dialog_layout = 2131558510;

      public static final int batch_coin_dialog_layout = 2131558511;

      public static final int batch_tip_dialog_layout = 2131558512;

      public static final int before_and_after_layout = 2131558513;

      public static final int coin_dialog_layout = 2131558518;

      public static final int coin_music_dialog_layout = 2131558519;

      public static final int color_enhance_dialog_layout = 2131558520;

      public static final int compare_dialog_layout = 2131558521;

      public static final int control_coin_dialog_layout = 2131558522;

      public static final int create_digital_avatar_tip_dialog_layout = 2131558523;

      public static final int default_view_empty = 2131558526;

      public static final int dialog_notice_loading_layout = 2131558542;

      public static final int dialog_percent_loading_layout = 2131558543;

      public static final int dialog_progress_create_layout = 2131558544;

      public static final int dialog_progress_home_create_layout = 2131558545;

      public static final int dialog_progress_layout = 2131558546;

      public static final int dialog_progress_new_layout = 2131558547;

      public static final int digital_avatar_finish_dialog = 2131558548;

      public static final int discount_layout = 2131558549;

      public static final int file_save = 2131558551;

      public static final int finish_dialog = 2131558552;

      public static final int finish_video_dialog = 2131558553;

      public static final int fragment_anime = 2131558554;

      public static final int fragment_avatar = 2131558555;

      public static final int fragment_avatar_image = 2131558556;

      public static final int fragment_batch = 2131558557;

      public static final int fragment_batch_task_dealing = 2131558558;

      public static final int fragment_batch_task_finish = 2131558559;

      public static final int fragment_color_enhance_image = 2131558560;

      public static final int fragment_control = 2131558561;

      public static final int fragment_control_image = 2131558562;

      public static final int fragment_explore = 2131558563;

      public static final int fragment_face_dance = 2131558564;

      public static final int fragment_face_dance_dealing = 2131558565;

      public static final int fragment_face_dance_finish = 2131558566;

      public static final int fragment_face_dance_task_finish = 2131558567;

      public static final int fragment_home = 2131558568;

      public static final int fragment_image_2_anime = 2131558569;

      public static final int fragment_image_dance = 2131558570;

      public static final int fragment_main = 2131558571;

      public static final int fragment_mine = 2131558572;

      public static final int fragment_mine_digital_avatar = 2131558573;

      public static final int fragment_mine_digital_avatar_dealing = 2131558574;

      public static final int fragment_mine_digital_avatar_finish = 2131558575;

      public static final int fragment_mine_finish_image = 2131558576;

      public static final int fragment_mine_image = 2131558577;

      public static final int fragment_mine_image_dealing = 2131558578;

      public static final int fragment_mine_music = 2131558579;

      public static final int fragment_mine_portrait_dealing = 2131558580;

      public static final int fragment_mine_publish_image = 2131558581;

      public static final int fragment_more = 2131558582;

      public static final int fragment_music = 2131558583;

      public static final int fragment_my_batch = 2131558584;

      public static final int fragment_my_dream_image = 2131558585;

      public static final int fragment_my_face_dance = 2131558586;

      public static final int fragment_sr_image = 2131558587;

      public static final int fragment_tags_face = 2131558588;

      public static final int fragment_to_anime = 2131558589;

      public static final int fragment_video_2_anime = 2131558590;

      public static final int home_coin_dialog_layout = 2131558591;

      public static final int home_dialog_layout = 2131558592;

      public static final int home_header_layout = 2131558593;

      public static final int home_music_bottom = 2131558594;

      public static final int how_2_use_gem_dialog_layout = 2131558595;

      public static final int image_anime_dialog_layout = 2131558596;

      public static final int image_dance_coin_dialog_layout = 2131558597;

      public static final int image_dance_dialog_layout = 2131558598;

      public static final int image_dance_tip_dialog_layout = 2131558599;

      public static final int image_info_dialog_layout = 2131558600;

      public static final int image_sing_coin_dialog_layout = 2131558601;

      public static final int input_image_select_dialog_layout = 2131558602;

      public static final int item_batch_layout = 2131558604;

      public static final int item_category = 2131558605;

      public static final int item_channel = 2131558606;

      public static final int item_footer = 2131558607;

      public static final int item_group = 2131558608;

      public static final int layer_lottie = 2131558615;

      public static final int layout_avatar_style_item = 2131558616;

      public static final int layout_banner_item = 2131558617;

      public static final int layout_batch_dealing_item = 2131558618;

      public static final int layout_batch_detail = 2131558619;

      public static final int layout_batch_finish_item = 2131558620;

      public static final int layout_color_enhance_item = 2131558621;

      public static final int layout_control_item = 2131558622;

      public static final int layout_control_model_item = 2131558623;

      public static final int layout_control_tags_item = 2131558624;

      public static final int layout_dance_video_item = 2131558625;

      public static final int layout_engine_style = 2131558626;

      public static final int layout_engine_style_item = 2131558627;

      public static final int layout_example_item = 2131558628;

      public static final int layout_expert_spinner_default = 2131558629;

      public static final int layout_expert_spinner_drop_down = 2131558630;

      public static final int layout_face_dance_dealing_item = 2131558631;

      public static final int layout_face_dance_task_finish_item = 2131558632;

      public static final int layout_favorite_engine_style_item = 2131558633;

      public static final int layout_favorite_model_dialog_item = 2131558634;

      public static final int layout_home_show_item = 2131558635;

      public static final int layout_home_show_item2 = 2131558636;

      public static final int layout_home_show_sub_item = 2131558637;

      public static final int layout_home_show_sub_item_new = 2131558638;

      public static final int layout_image_dance_preview_item = 2131558639;

      public static final int layout_input_image_item = 2131558640;

      public static final int layout_item_coin = 2131558641;

      public static final int layout_item_more = 2131558642;

      public static final int layout_item_pager = 2131558643;

      public static final int layout_item_vip = 2131558644;

      public static final int layout_item_vip_gem = 2131558645;

      public static final int layout_item_vip_lifetime = 2131558646;

      public static final int layout_loading_show_item = 2131558647;

      public static final int layout_mine_batch_finish_item = 2131558648;

      public static final int layout_mine_image_dealing_item = 2131558649;

      public static final int layout_model_dialog_item = 2131558650;

      public static final int layout_model_item = 2131558651;

      public static final int layout_music_model_item = 2131558652;

      public static final int layout_my_avatar_item = 2131558653;

      public static final int layout_my_banner_item = 2131558654;

      public static final int layout_my_da_finish_item = 2131558655;

      public static final int layout_my_dream_item = 2131558656;

      public static final int layout_my_gallery_item = 2131558657;

      public static final int layout_my_publish_image_item = 2131558658;

      public static final int layout_photo_tip_item = 2131558659;

      public static final int layout_portrait_art_style = 2131558660;

      public static final int layout_portrait_finish_item = 2131558661;

      public static final int layout_portrait_model_item = 2131558662;

      public static final int layout_portrait_model_style = 2131558663;

      public static final int layout_portrait_style_item = 2131558664;

      public static final int layout_remakeup_item = 2131558665;

      public static final int layout_show_art = 2131558666;

      public static final int layout_show_item = 2131558667;

      public static final int layout_sr_item = 2131558668;

      public static final int layout_style_item = 2131558669;

      public static final int layout_tip_item = 2131558670;

      public static final int layout_video_anime_item = 2131558671;

      public static final int loading_with_text_layout = 2131558673;

      /**
       * This entry is 89 above the previous one (2131558762 minus 2131558673). Gaps of any size occur,
       * so ascending order is the only relation between these values that holds.
       */
      public static final int mine_hires_tip_dialog_layout = 2131558762;

      public static final int mine_super_res_tip_dialog_layout = 2131558763;

      public static final int music_dialog_layout = 2131558796;

      public static final int my_artworks_layout = 2131558797;

      public static final int my_dream_coin_dialog_layout = 2131558798;

      public static final int my_dream_dialog_layout = 2131558799;

      public static final int my_music_all_result_item = 2131558800;

      public static final int my_music_result_item = 2131558801;

      public static final int my_sheets_layout = 2131558802;

      public static final int my_show_art_dialog_layout = 2131558803;

      public static final int my_xpopup_image_viewer_popup_view = 2131558804;

      public static final int number_adder_float_layout = 2131558820;

      public static final int number_adder_layout = 2131558821;

      public static final int number_adder_text_layout = 2131558822;

      public static final int number_seed_layout = 2131558823;

      public static final int play_sing_video_dialog_layout = 2131558825;

      public static final int play_video_dialog_layout = 2131558826;

      public static final int popup_my_msg = 2131558827;

      public static final int portrait_dialog_layout = 2131558828;

      public static final int ps_custom_album_folder_item = 2131558835;

      public static final int ps_custom_bottom_nav_bar = 2131558836;

      public static final int ps_custom_complete_selected_layout = 2131558837;

      public static final int ps_custom_fragment_preview = 2131558838;

      public static final int ps_custom_fragment_selector = 2131558839;

      public static final int ps_custom_item_grid_image = 2131558840;

      public static final int ps_custom_preview_gallery_item = 2131558841;

      public static final int ps_custom_preview_image = 2131558842;

      public static final int ps_custom_preview_video = 2131558843;

      public static final int ps_custom_title_bar = 2131558844;

      public static final int publish_finish_dialog = 2131558860;

      public static final int publish_image_item = 2131558861;

      public static final int publish_login_tip_layout = 2131558862;

      public static final int publish_tip_layout = 2131558863;

      public static final int refresh_header = 2131558864;

      public static final int remakeup_select_dialog_layout = 2131558865;

      public static final int result_coin_dialog_layout = 2131558866;

      public static final int result_item = 2131558867;

      public static final int rooter_view = 2131558868;

      public static final int select_audio_result_dialog_layout = 2131558869;

      public static final int select_image_anime_result_dialog_layout = 2131558873;

      public static final int select_image_dance_result_dialog_layout = 2131558874;

      public static final int select_image_result_dialog_layout = 2131558875;

      public static final int select_video_anime_result_dialog_layout = 2131558876;

      public static final int show_hi_res_config_dialog_layout = 2131558877;

      public static final int show_hi_res_dialog_layout = 2131558878;

      public static final int show_move_tip_layout = 2131558879;

      public static final int show_not_save_refresh_dialog_layout = 2131558880;

      public static final int sing_video_dialog_layout = 2131558881;

      public static final int spinner_list_item = 2131558882;

      public static final int sr_dialog_layout = 2131558883;

      public static final int super_res_coin_dialog_layout = 2131558888;

      public static final int tip_dialog_layout = 2131558890;

      public static final int video_anime_dialog_layout = 2131558901;

      public static final int what_is_gem_dialog_layout = 2131558902;

      // Added for resources the given R lacked: ids follow the highest given id.
      public static final int aa_act_result_video = 2131558903;

      public static final int activity_anime_img_result = 2131558904;

      public static final int activity_anime_img_result_local = 2131558905;

      public static final int activity_inapp_vip = 2131558906;

      public static final int activity_market = 2131558907;

      public static final int activity_more_image_result = 2131558908;

      public static final int activity_my_gallery = 2131558909;

      public static final int activity_select_my_artworks = 2131558910;

      public static final int adapter_dance_video_view = 2131558911;

      public static final int adapter_engine_style_view = 2131558912;

      public static final int adapter_image_to_anime_view = 2131558913;

      public static final int adapter_show_child_view = 2131558914;

      public static final int ai_fragment_video2anime_layout = 2131558915;

      public static final int avatar_fg = 2131558916;

      public static final int common_smart_refresh = 2131558917;

      public static final int content_select_audio_result_dialog = 2131558918;

      public static final int content_select_image_anime_result_dialog = 2131558919;

      public static final int content_select_image_dance_result_dialog = 2131558920;

      public static final int content_select_image_result_dialog = 2131558921;

      public static final int content_sr_coin = 2131558922;

      public static final int d_portrait_model = 2131558923;

      public static final int d_portrait_style = 2131558924;

      public static final int dialog_ai_portrait_tip = 2131558925;

      public static final int dialog_anime_s = 2131558926;

      public static final int dialog_avatar_cost_coin = 2131558927;

      public static final int dialog_avatar_notice = 2131558928;

      public static final int dialog_batch_cost_coin = 2131558929;

      public static final int dialog_batch_tip = 2131558930;

      public static final int dialog_color_enhance = 2131558931;

      public static final int dialog_color_init = 2131558932;

      public static final int dialog_compare = 2131558933;

      public static final int dialog_control_cost_coin = 2131558934;

      public static final int dialog_create_digital_avatar_tip = 2131558935;

      public static final int dialog_create_loading = 2131558936;

      public static final int dialog_digital_avatar_cost_coin = 2131558937;

      public static final int dialog_digital_avatar_finish = 2131558938;

      public static final int dialog_home = 2131558939;

      public static final int dialog_home_cost_coin = 2131558940;

      public static final int dialog_home_tip_layout = 2131558941;

      public static final int dialog_how_to_use_gem_tip = 2131558942;

      public static final int dialog_image_info = 2131558943;

      public static final int dialog_img_anime_tip = 2131558944;

      public static final int dialog_img_dance_notice = 2131558945;

      public static final int dialog_loading_layout = 2131558946;

      public static final int dialog_loading_layout_new = 2131558947;

      public static final int dialog_loading_layout_percent = 2131558948;

      public static final int dialog_loading_layout_with_text = 2131558949;

      public static final int dialog_mine_hires_tip = 2131558950;

      public static final int dialog_mine_super_res_tip = 2131558951;

      public static final int dialog_my_dream = 2131558952;

      public static final int dialog_my_dream_cost_coin = 2131558953;

      public static final int dialog_my_show_art = 2131558954;

      public static final int dialog_paint_image_select = 2131558955;

      public static final int dialog_portrait_cost_coin = 2131558956;

      public static final int dialog_publish_login_mine_batch_tip = 2131558957;

      public static final int dialog_publish_login_tip = 2131558958;

      public static final int dialog_publish_mine_batch_tip = 2131558959;

      public static final int dialog_publish_mine_finish = 2131558960;

      public static final int dialog_publish_result = 2131558961;

      public static final int dialog_re_makeup = 2131558962;

      public static final int dialog_select_video_anime_result = 2131558963;

      public static final int dialog_show_hi_res_setting = 2131558964;

      public static final int dialog_show_hi_res_tip = 2131558965;

      public static final int dialog_show_move_tip = 2131558966;

      public static final int dialog_show_not_save_refresh = 2131558967;

      public static final int dialog_sing_cost_coin = 2131558968;

      public static final int dialog_sing_notice = 2131558969;

      public static final int dialog_sing_video_tip = 2131558970;

      public static final int dialog_super_res_remind = 2131558971;

      public static final int dialog_super_resolution = 2131558972;

      public static final int dialog_super_resolution_coin = 2131558973;

      public static final int dialog_tip = 2131558974;

      public static final int dialog_video_play = 2131558975;

      public static final int dialog_video_play2 = 2131558976;

      public static final int dialog_what_is_gem = 2131558977;

      public static final int dialog_will_cost_coin = 2131558978;

      public static final int f_new_model_detail = 2131558979;

      public static final int face_dance_task_item = 2131558980;

      public static final int fg_mine_batch_finish = 2131558981;

      public static final int fra_img_sing_mine_play = 2131558982;

      public static final int frag_anime = 2131558983;

      public static final int fragment_chip_out = 2131558984;

      public static final int fragment_image2_anime_gallery = 2131558985;

      public static final int fragment_mine_image_finish = 2131558986;

      public static final int fragment_mine_sr = 2131558987;

      public static final int fragment_my_face_dance_task_finish = 2131558988;

      public static final int fragment_my_gallery = 2131558989;

      public static final int fragment_my_image = 2131558990;

      public static final int fragment_portrait_finish_mine = 2131558991;

      public static final int fragment_recipe_layout = 2131558992;

      public static final int fragment_tag = 2131558993;

      public static final int fragment_user = 2131558994;

      public static final int frg_explore = 2131558995;

      public static final int header_tags_view = 2131558996;

      public static final int home_banner_header = 2131558997;

      public static final int inapp_coins_item_layout = 2131558998;

      public static final int inapp_gem_pro_item_layout = 2131558999;

      public static final int inapp_reward_activity_layout = 2131559000;

      public static final int item_avatar_image = 2131559001;

      public static final int item_avatar_style = 2131559002;

      public static final int item_banner = 2131559003;

      public static final int item_batch_card = 2131559004;

      public static final int item_batch_card_footer = 2131559005;

      public static final int item_batch_detail = 2131559006;

      public static final int item_batch_footer = 2131559007;

      public static final int item_card_batch = 2131559008;

      public static final int item_control = 2131559009;

      public static final int item_create_model_layout = 2131559010;

      public static final int item_create_model_layout2 = 2131559011;

      public static final int item_detail_small_image = 2131559012;

      public static final int item_digital_avatar = 2131559013;

      public static final int item_digital_portrait_one = 2131559014;

      public static final int item_digital_portrait_style = 2131559015;

      public static final int item_dream_show = 2131559016;

      public static final int item_example = 2131559017;

      public static final int item_gallery_layout = 2131559018;

      public static final int item_makeup = 2131559019;

      public static final int item_mine_batch_dealing = 2131559020;

      public static final int item_mine_batch_finish = 2131559021;

      public static final int item_mine_portrait_dealing = 2131559022;

      public static final int item_mine_portrait_finish_layout = 2131559023;

      public static final int item_mine_video = 2131559024;

      public static final int item_my_dream = 2131559025;

      public static final int item_result_view_pager = 2131559026;

      public static final int item_style_color_enhance = 2131559027;

      public static final int item_style_image_control = 2131559028;

      public static final int item_tag_header_out = 2131559029;

      public static final int item_tags_title = 2131559030;

      public static final int item_video_preview = 2131559031;

      public static final int item_vip = 2131559032;

      public static final int layout_loading_notice = 2131559033;

      public static final int layout_mine_image_dealing_fragment = 2131559034;

      public static final int layout_my_image_sing_dealing_item = 2131559035;

      public static final int layout_my_image_sing_item = 2131559036;

      public static final int layout_tags_view = 2131559037;

      public static final int layout_tip_icon = 2131559038;

      public static final int photo_tip_item = 2131559039;

      public static final int publish_images_item = 2131559040;

      public static final int publish_style_item = 2131559041;

      public static final int rand_height_item_publish = 2131559042;

      public static final int rc_face_dance_video_result = 2131559043;

      public static final int rv_item_style = 2131559044;

      public static final int rv_item_tips = 2131559045;

      public static final int rv_item_video2anime = 2131559046;

      public static final int top_refresh_layout = 2131559047;

      public static final int v_mine_gallery = 2131559048;

      public static final int view_coin_cost_tip = 2131559049;

      public static final int view_seed_view = 2131559050;

      /**
       * The private constructor prevents instances; the class serves only as a namespace for its
       * constants.
       */
      private layout() {}
    }

    /**
     * Holds one menu resource ID, meant for MenuInflater.inflate. The private constructor prevents
     * instances.
     */
    public static final class menu {
      public static final int edit_options = 2131689473;

      private menu() {}
    }

    /**
     * Holds the launcher icon ID as a compile-time constant. The private constructor prevents
     * instances.
     */
    public static final class mipmap {
      public static final int ic_launcher = 2131755008;

      // Added for resources the given R lacked: ids follow the highest given id.
      public static final int bg_first_frame = 2131755009;

      public static final int btn_edit = 2131755010;

      public static final int btn_edit_2 = 2131755011;

      public static final int dialog_pic_default = 2131755012;

      public static final int ic_default = 2131755013;

      public static final int ic_logo = 2131755014;

      public static final int item_icon_select_false = 2131755015;

      public static final int item_icon_select_true = 2131755016;

      public static final int pic_placeholder = 2131755017;

      public static final int placeholder = 2131755018;

      public static final int youtube_placehold = 2131755019;

      private mipmap() {}
    }

    /**
     * Raw resource IDs, opened by ID, for example with Resources.openRawResource. They run
     * consecutively from 2131886085 to 2131886088.
     */
    public static final class raw {
      public static final int my_video_01 = 2131886085;

      public static final int my_video_02 = 2131886086;

      public static final int my_video_03 = 2131886087;

      public static final int my_video_04 = 2131886088;

      // Added for resources the given R lacked: ids follow the highest given id.
      public static final int ms = 2131886089;

      public static final int sing_video_1 = 2131886090;

      public static final int sing_video_2 = 2131886091;

      public static final int sing_video_3 = 2131886092;

      public static final int video_sing_tip = 2131886093;

      private raw() {}
    }

    /**
     * Style and theme IDs. An underscore in a field name such as AppTheme_AppBarOverlay stands for the
     * dot in the dotted resource name.
     */
    public static final class style {
      public static final int AppTheme_AppBarOverlay = 2132017196;

      public static final int AppTheme_PopupOverlay = 2132017197;

      public static final int DialogStyle = 2132017474;

      public static final int MaterialCardViewStyleDark = 2132017518;

      public static final int MyEditText = 2132017526;

      public static final int SplashTheme = 2132017675;

      public static final int Theme_MagicAI = 2132017830;

      public static final int my_edittext_style = 2132018426;

      public static final int progress_circle = 2132018428;

      // Added for resources the given R lacked: ids follow the highest given id.
      public static final int CustomLoadingDialog = 2132018429;

      public static final int dialog_custom = 2132018430;

      private style() {}
    }

    /**
     * Each int[] lists the attribute IDs of one custom view in ascending order and is meant to be
     * passed to obtainStyledAttributes. Each Name_attr constant is a position in that array, used with
     * the TypedArray getters. The array contents and the index constants must change together, or a
     * getter silently reads a different attribute.
     */
    public static final class styleable {
      /**
       * This array holds 26 IDs, so valid indices run from 0 to 25. For example,
       * FlowLayout_lineSpacing = 25 selects the last entry, 2130969524.
       */
      public static final int[] FlowLayout = {
          2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
          2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
          2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
          2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
          2130969247, 2130969248, 2130969249, 2130969250, 2130969415,
          2130969524
      };

      public static final int FlowLayout_flowLayoutCornerRadius = 0;

      public static final int FlowLayout_flowLayoutHorizontalSpacing = 1;

      public static final int FlowLayout_flowLayoutItemPaddingBottom = 2;

      public static final int FlowLayout_flowLayoutItemPaddingEnd = 3;

      public static final int FlowLayout_flowLayoutItemPaddingStart = 4;

      public static final int FlowLayout_flowLayoutItemPaddingTop = 5;

      public static final int FlowLayout_flowLayoutMaxSelectedCount = 6;

      public static final int FlowLayout_flowLayoutMode = 7;

      public static final int FlowLayout_flowLayoutNormalBgColor = 8;

      public static final int FlowLayout_flowLayoutNormalStrokeColor = 9;

      public static final int FlowLayout_flowLayoutPaddingBottom = 10;

      public static final int FlowLayout_flowLayoutPaddingEnd = 11;

      public static final int FlowLayout_flowLayoutPaddingStart = 12;

      public static final int FlowLayout_flowLayoutPaddingTop = 13;

      public static final int FlowLayout_flowLayoutRandomTextColor = 14;

      public static final int FlowLayout_flowLayoutRippleColor = 15;

      public static final int FlowLayout_flowLayoutSelectedBgColor = 16;

      public static final int FlowLayout_flowLayoutSelectedStrokeColor = 17;

      public static final int FlowLayout_flowLayoutSelectedTextColor = 18;

      public static final int FlowLayout_flowLayoutStrokeWidth = 19;

      public static final int FlowLayout_flowLayoutTextColor = 20;

      public static final int FlowLayout_flowLayoutTextFontFamily = 21;

      public static final int FlowLayout_flowLayoutTextSize = 22;

      public static final int FlowLayout_flowLayoutVerticalSpacing = 23;

      /**
       * itemSpacing and lineSpacing sit at 24 and 25, after every flowLayout-prefixed attribute. This
       * matches the two largest IDs, 2130969415 and 2130969524, at the end of the array.
       */
      public static final int FlowLayout_itemSpacing = 24;

      public static final int FlowLayout_lineSpacing = 25;

      public static final int[] LabelView = {
          2130969568, 2130969569, 2130969570, 2130969571, 2130969572,
          2130969573, 2130969574, 2130969575, 2130969576, 2130969577
      };

      public static final int LabelView_lv_background_color = 0;

      public static final int LabelView_lv_fill_triangle = 1;

      public static final int LabelView_lv_gravity = 2;

      public static final int LabelView_lv_min_size = 3;

      public static final int LabelView_lv_padding = 4;

      public static final int LabelView_lv_text = 5;

      public static final int LabelView_lv_text_all_caps = 6;

      public static final int LabelView_lv_text_bold = 7;

      public static final int LabelView_lv_text_color = 8;

      public static final int LabelView_lv_text_size = 9;

      /**
       * The array holds a single attribute, so 0 is the only valid index.
       */
      public static final int[] MarqueeView = {
          2130969582
      };

      public static final int MarqueeView_marqueeAnimDuration = 0;

      /**
       * These IDs spread widely, from 2130968681 to 2130970145, but stay ascending. That ordering puts
       * arrowDrawable at index 0 and textTint at index 7.
       */
      public static final int[] NiceSpinner = {
          2130968681, 2130968688, 2130968709, 2130969112, 2130969163,
          2130969309, 2130969804, 2130970145
      };

      public static final int NiceSpinner_arrowDrawable = 0;

      public static final int NiceSpinner_arrowTint = 1;

      public static final int NiceSpinner_backgroundSelector = 2;

      public static final int NiceSpinner_dropDownListPaddingBottom = 3;

      public static final int NiceSpinner_entries = 4;

      public static final int NiceSpinner_hideArrow = 5;

      public static final int NiceSpinner_popupTextAlignment = 6;

      public static final int NiceSpinner_textTint = 7;

      public static final int[] NumberAddSubView = {
          2130968790, 2130968791, 2130969636, 2130969676, 2130970146,
          2130970286
      };

      public static final int NumberAddSubView_btnAddBackground = 0;

      public static final int NumberAddSubView_btnSubBackground = 1;

      public static final int NumberAddSubView_maxValue = 2;

      public static final int NumberAddSubView_minValue = 3;

      public static final int NumberAddSubView_textViewBackground = 4;

      public static final int NumberAddSubView_value = 5;

      /**
       * The ten IDs here are consecutive, so index n maps to 2130969747 plus n. For example,
       * nsvTextSize = 9 maps to 2130969756.
       */
      public static final int[] ScrollNoticeView = {
          2130969747, 2130969748, 2130969749, 2130969750, 2130969751,
          2130969752, 2130969753, 2130969754, 2130969755, 2130969756
      };

      public static final int ScrollNoticeView_nsvDelay = 0;

      public static final int ScrollNoticeView_nsvDuration = 1;

      public static final int ScrollNoticeView_nsvIcon = 2;

      public static final int ScrollNoticeView_nsvIconPadding = 3;

      public static final int ScrollNoticeView_nsvIconTint = 4;

      public static final int ScrollNoticeView_nsvInterval = 5;

      public static final int ScrollNoticeView_nsvSpeed = 6;

      public static final int ScrollNoticeView_nsvTextColor = 7;

      public static final int ScrollNoticeView_nsvTextMaxLines = 8;

      public static final int ScrollNoticeView_nsvTextSize = 9;

      private styleable() {}
    }

    /**
     * XML resource IDs, held as constants only. The private constructor prevents instances.
     */
    public static final class xml {
      public static final int backup_rules = 2132148224;

      public static final int data_extraction_rules = 2132148225;

      public static final int download_path = 2132148226;

      public static final int network_security_config = 2132148229;

      private xml() {}
    }

    /**
     * Animation resource IDs, for calls such as Activity.overridePendingTransition.
     */
    public static final class anim {
        public static final int push_right_in = 2130837504;
        public static final int push_right_out = 2130837505;

        private anim() {}
    }

    /**
     * Colour resource IDs, resolved with ContextCompat.getColor.
     */
    public static final class color {
        public static final int COLOR_A38C80 = 2131099648;
        public static final int app_circle_yellow = 2131099649;
        public static final int app_color_blue = 2131099650;
        public static final int app_color_blue_dark = 2131099651;
        public static final int app_color_grey = 2131099652;
        public static final int app_color_orange = 2131099653;
        public static final int app_color_white = 2131099654;
        public static final int base_black = 2131099655;
        public static final int black = 2131099656;
        public static final int black00 = 2131099657;
        public static final int c_666666 = 2131099658;
        public static final int c_E2CC27 = 2131099659;
        public static final int cinnabar_red = 2131099660;
        public static final int coin_easy_text_color = 2131099661;
        public static final int colorCoinGrey = 2131099662;
        public static final int colorCoinPrice = 2131099663;
        public static final int colorGrayCoinInvalid = 2131099664;
        public static final int colorPrimaryText = 2131099665;
        public static final int colorThirdText = 2131099666;
        public static final int colorWhite = 2131099667;
        public static final int color_86_100 = 2131099668;
        public static final int color_B27DFF = 2131099669;
        public static final int color_FF5DBB63 = 2131099670;
        public static final int color_FFF56464 = 2131099671;
        public static final int color_bg = 2131099672;
        public static final int color_black_242e3 = 2131099673;
        public static final int color_crop_bar = 2131099674;
        public static final int color_crop_frame = 2131099675;
        public static final int color_ecf = 2131099676;
        public static final int color_f2f2f3 = 2131099677;
        public static final int color_purple = 2131099678;
        public static final int color_red_f7424 = 2131099679;
        public static final int color_white_a15 = 2131099680;
        public static final int common_333333 = 2131099681;
        public static final int common_black = 2131099682;
        public static final int finish_color = 2131099683;
        public static final int gray_color = 2131099684;
        public static final int gray_color_10 = 2131099685;
        public static final int gray_color_100 = 2131099686;
        public static final int grey_9696 = 2131099687;
        public static final int hint_text_color = 2131099688;
        public static final int image_crop_frame = 2131099689;
        public static final int item_color = 2131099690;
        public static final int main_100 = 2131099691;
        public static final int main_110 = 2131099692;
        public static final int main_90 = 2131099693;
        public static final int mine_usage_not_enough = 2131099694;
        public static final int neutral_400 = 2131099695;
        public static final int picture_color_53575e = 2131099696;
        public static final int picture_color_white = 2131099697;
        public static final int pro_color = 2131099698;
        public static final int ps_color_blue_light = 2131099699;
        public static final int ps_color_blueblack = 2131099700;
        public static final int ps_color_red = 2131099701;
        public static final int purple = 2131099702;
        public static final int result_tutorial = 2131099703;
        public static final int semi_transparent = 2131099704;
        public static final int sing_bg_text_color = 2131099705;
        public static final int text_color_black7 = 2131099706;
        public static final int text_color_white3 = 2131099707;
        public static final int text_silver = 2131099708;
        public static final int themeColor = 2131099709;
        public static final int theme_color = 2131099710;
        public static final int title_color = 2131099711;
        public static final int transparent = 2131099712;
        public static final int white = 2131099713;
        public static final int whitef2 = 2131099714;
        public static final int window_black_text = 2131099715;
        public static final int window_goto = 2131099716;

        private color() {}
        // ids the given code uses as numbers (ActivityPhotoEditBindingImpl)
        public static final int photo_edit_tint_inactive = 2131099742;
        public static final int photo_edit_tint_active = 2131100856;
    }

    /**
     * Drawable resource IDs, for setImageResource, setBackgroundResource and Glide placeholders.
     */
    public static final class drawable {
        public static final int batch_icon1 = 2131230720;
        public static final int batch_icon2 = 2131230721;
        public static final int batch_icon3 = 2131230722;
        public static final int batch_icon4 = 2131230723;
        public static final int batch_icon5 = 2131230724;
        public static final int batch_icon6 = 2131230725;
        public static final int bg_place = 2131230726;
        public static final int bg_place_holder = 2131230727;
        public static final int cus_btn_color_enhance_highlight = 2131230728;
        public static final int cus_btn_color_enhance_normal = 2131230729;
        public static final int cus_btn_sr_highlight = 2131230730;
        public static final int cus_btn_sr_normal = 2131230731;
        public static final int default_bg = 2131230732;
        public static final int divider = 2131230733;
        public static final int download_discard = 2131230734;
        public static final int edit = 2131230735;
        public static final int h1 = 2131230736;
        public static final int h2 = 2131230737;
        public static final int h3 = 2131230738;
        public static final int h4 = 2131230739;
        public static final int h5 = 2131230740;
        public static final int ic_add_image = 2131230741;
        public static final int ic_add_pic_24 = 2131230742;
        public static final int ic_batch = 2131230743;
        public static final int ic_batch_selected = 2131230744;
        public static final int ic_diamond = 2131230745;
        public static final int ic_explore = 2131230746;
        public static final int ic_explore_selected = 2131230747;
        public static final int ic_home = 2131230748;
        public static final int ic_home_selected = 2131230749;
        public static final int ic_input_image_background = 2131230750;
        public static final int ic_launcher_foreground = 2131230751;
        public static final int ic_logo = 2131230752;
        public static final int ic_mine = 2131230753;
        public static final int ic_mine_selected = 2131230754;
        public static final int ic_more = 2131230755;
        public static final int ic_more_selected = 2131230756;
        public static final int ic_pic_a = 2131230757;
        public static final int ic_pic_b = 2131230758;
        public static final int ic_pic_c = 2131230759;
        public static final int ic_pic_d = 2131230760;
        public static final int ic_pic_e = 2131230761;
        public static final int ic_pic_f = 2131230762;
        public static final int ic_place_holder = 2131230763;
        public static final int ic_placeholder = 2131230764;
        public static final int ic_placeholder_square = 2131230765;
        public static final int ic_portrait_placeholder = 2131230766;
        public static final int ic_preview1 = 2131230767;
        public static final int ic_preview3 = 2131230768;
        public static final int ic_preview4 = 2131230769;
        public static final int ic_preview5 = 2131230770;
        public static final int ic_preview6 = 2131230771;
        public static final int ic_preview7 = 2131230772;
        public static final int ic_preview8 = 2131230773;
        public static final int ic_preview9 = 2131230774;
        public static final int ic_style_zero = 2131230775;
        public static final int ic_tip_image1 = 2131230776;
        public static final int ic_tip_image2 = 2131230777;
        public static final int ic_tip_image3 = 2131230778;
        public static final int ic_tip_image4 = 2131230779;
        public static final int ic_user_default = 2131230780;
        public static final int icon_camera = 2131230781;
        public static final int icon_default_user_head = 2131230782;
        public static final int icon_man_one = 2131230783;
        public static final int icon_vip_user_head = 2131230784;
        public static final int image_placeholder_small = 2131230785;
        public static final int image_select_add = 2131230786;
        public static final int logo_512 = 2131230787;
        public static final int magic_corner_10_card_bg_1 = 2131230788;
        public static final int magic_corner_10_card_bg_2 = 2131230789;
        public static final int main_banner_placeholder = 2131230790;
        public static final int me_default_icon = 2131230791;
        public static final int mine_edit_select = 2131230792;
        public static final int msd_coins_header = 2131230793;
        public static final int msd_error_header = 2131230794;
        public static final int msd_space_header = 2131230795;
        public static final int msd_space_woman_header = 2131230796;
        public static final int msd_update_header = 2131230797;
        public static final int msd_vip_header = 2131230798;
        public static final int my_bg_item = 2131230799;
        public static final int pic_place_holder_1 = 2131230800;
        public static final int place_banner_image = 2131230801;
        public static final int place_image = 2131230802;
        public static final int rv_style_item_loading = 2131230803;
        public static final int rv_style_item_select_shape = 2131230804;
        public static final int rv_style_item_shape = 2131230805;
        public static final int shap_image_add = 2131230806;
        public static final int shape_global_all_corner = 2131230807;
        public static final int shape_transparent_bg = 2131230808;
        public static final int style_bg = 2131230809;
        public static final int transform_arrow_drawable = 2131230810;
        public static final int vip_cover = 2131230811;

        private drawable() {}
        // ids the given code uses as numbers (ActivityPhotoEditBindingImpl)
        public static final int ic_undo_disabled = 2131231259;
        public static final int ic_undo_enabled = 2131231260;
    }

    /**
     * String resource IDs, resolved with Context.getString.
     */
    public static final class string {
        public static final int Cancel = 2131951616;
        public static final int Check_gen_fail = 2131951617;
        public static final int NoNetworkConnection = 2131951618;
        public static final int OK = 2131951619;
        public static final int Ultra = 2131951620;
        public static final int act_paint_exit_message = 2131951621;
        public static final int age_check_un_login = 2131951622;
        public static final int age_check_un_val = 2131951623;
        public static final int all_camera_fail = 2131951624;
        public static final int all_generate_fail = 2131951625;
        public static final int all_net_fail = 2131951626;
        public static final int all_photo_fail = 2131951627;
        public static final int all_store_fail = 2131951628;
        public static final int anime_result_back_tip = 2131951629;
        public static final int anime_result_back_title = 2131951630;
        public static final int base_001 = 2131951631;
        public static final int batch_quality_help = 2131951632;
        public static final int btn_delete = 2131951633;
        public static final int btn_save_to_local = 2131951634;
        public static final int cancel = 2131951635;
        public static final int caution = 2131951636;
        public static final int ce_enter_vip = 2131951637;
        public static final int chat_leave_title = 2131951638;
        public static final int chooser_permission_camera_hint = 2131951639;
        public static final int chooser_permission_read_hint = 2131951640;
        public static final int chooser_permission_record_audio_hint = 2131951641;
        public static final int close = 2131951642;
        public static final int common_permission_fail = 2131951643;
        public static final int common_permission_fail_hint = 2131951644;
        public static final int common_permission_manual_assign_fail_hint = 2131951645;
        public static final int common_permission_manual_fail_hint = 2131951646;
        public static final int config_setting_cancel = 2131951647;
        public static final int confirm = 2131951648;
        public static final int confirm_exit = 2131951649;
        public static final int confirm_message = 2131951650;
        public static final int control_rule = 2131951651;
        public static final int copied = 2131951652;
        public static final int copy_success = 2131951653;
        public static final int cut_origin_list1 = 2131951654;
        public static final int cut_origin_list2 = 2131951655;
        public static final int cut_title = 2131951656;
        public static final int daili_mode_msg_tips = 2131951657;
        public static final int daili_mode_title_tips = 2131951658;
        public static final int dealFail = 2131951659;
        public static final int default_web_client_id = 2131951660;
        public static final int default_web_client_id1 = 2131951661;
        public static final int default_web_client_id_new = 2131951662;
        public static final int del = 2131951663;
        public static final int delete = 2131951664;
        public static final int delete_success = 2131951665;
        public static final int denoise_scale = 2131951666;
        public static final int denoise_scale_help = 2131951667;
        public static final int dialog_desc5 = 2131951668;
        public static final int dialog_positive_i_known = 2131951669;
        public static final int dialog_title = 2131951670;
        public static final int dialog_title_tip = 2131951671;
        public static final int do_again_to_exit = 2131951672;
        public static final int download = 2131951673;
        public static final int download_failed = 2131951674;
        public static final int download_no_img = 2131951675;
        public static final int download_storage_permission_content = 2131951676;
        public static final int download_storage_permission_title = 2131951677;
        public static final int dream_example_msg = 2131951678;
        public static final int dream_weight_msg_tips = 2131951679;
        public static final int dream_weight_title_tips = 2131951680;
        public static final int empty_content = 2131951681;
        public static final int enable_permissions = 2131951682;
        public static final int enter_prompt = 2131951683;
        public static final int err_network = 2131951684;
        public static final int error_delete_file_fail = 2131951685;
        public static final int error_msg = 2131951686;
        public static final int error_not_image = 2131951687;
        public static final int exit = 2131951688;
        public static final int exit_cancel = 2131951689;
        public static final int exit_not_save = 2131951690;
        public static final int exit_title = 2131951691;
        public static final int extra_coins = 2131951692;
        public static final int fail = 2131951693;
        public static final int fail_save = 2131951694;
        public static final int fail_share = 2131951695;
        public static final int fail_tips = 2131951696;
        public static final int failed = 2131951697;
        public static final int failed_save = 2131951698;
        public static final int feed_network = 2131951699;
        public static final int gallery = 2131951700;
        public static final int gemr_gem = 2131951701;
        public static final int gemr_gem_tip = 2131951702;
        public static final int gemr_image = 2131951703;
        public static final int gemr_image_tip = 2131951704;
        public static final int generate = 2131951705;
        public static final int get_error = 2131951706;
        public static final int go_set = 2131951707;
        public static final int got_it = 2131951708;
        public static final int grant_per = 2131951709;
        public static final int grid_download_failed = 2131951710;
        public static final int grid_exit = 2131951711;
        public static final int grid_share_failed = 2131951712;
        public static final int guide_text6 = 2131951713;
        public static final int guide_text7 = 2131951714;
        public static final int has_tack_running = 2131951715;
        public static final int i2i_cost_help_tip = 2131951716;
        public static final int image_create_failed = 2131951717;
        public static final int image_file_not_exit = 2131951718;
        public static final int input_error = 2131951719;
        public static final int just_wait = 2131951720;
        public static final int keep_same_ratio = 2131951721;
        public static final int loading_data = 2131951722;
        public static final int menu_share = 2131951723;
        public static final int monthly = 2131951724;
        public static final int more_tips1 = 2131951725;
        public static final int more_tips3 = 2131951726;
        public static final int most_popular = 2131951727;
        public static final int need_permission = 2131951728;
        public static final int need_permissions_msg = 2131951729;
        public static final int net_changed = 2131951730;
        public static final int net_err = 2131951731;
        public static final int net_error = 2131951732;
        public static final int net_work_error = 2131951733;
        public static final int network_error = 2131951734;
        public static final int network_not_working = 2131951735;
        public static final int no_connetct_server = 2131951736;
        public static final int no_internet = 2131951737;
        public static final int no_net = 2131951738;
        public static final int no_permission = 2131951739;
        public static final int no_str = 2131951740;
        public static final int no_wifi = 2131951741;
        public static final int not_avilable_data_permission = 2131951742;
        public static final int not_save_text = 2131951743;
        public static final int ok = 2131951744;
        public static final int open_vip_now = 2131951745;
        public static final int operation_failed = 2131951746;
        public static final int orig_help = 2131951747;
        public static final int orig_yes = 2131951748;
        public static final int other_privacy_link = 2131951749;
        public static final int pay_err_tip = 2131951750;
        public static final int permission_apply = 2131951751;
        public static final int permission_content = 2131951752;
        public static final int permission_denied_tip = 2131951753;
        public static final int permission_deny = 2131951754;
        public static final int permission_dialog_back_title = 2131951755;
        public static final int permission_dialog_setting = 2131951756;
        public static final int permission_fail = 2131951757;
        public static final int permission_storage = 2131951758;
        public static final int permission_tips = 2131951759;
        public static final int permission_tips_content = 2131951760;
        public static final int permission_tips_title = 2131951761;
        public static final int permission_title_content = 2131951762;
        public static final int permissions_refuse_tip = 2131951763;
        public static final int permissions_store = 2131951764;
        public static final int permissions_update_tip = 2131951765;
        public static final int please_retry = 2131951766;
        public static final int prompt = 2131951767;
        public static final int ps_audio = 2131951768;
        public static final int ps_camera = 2131951769;
        public static final int ps_go_setting = 2131951770;
        public static final int ps_jurisdiction = 2131951771;
        public static final int ps_jurisdiction_localhost = 2131951772;
        public static final int ps_microphone = 2131951773;
        public static final int ps_microphone_jurisdiction = 2131951774;
        public static final int quarterly = 2131951775;
        public static final int refuse_permissions = 2131951776;
        public static final int remove = 2131951777;
        public static final int requeset_fail = 2131951778;
        public static final int request_permission_msg = 2131951779;
        public static final int request_permission_title = 2131951780;
        public static final int reset = 2131951781;
        public static final int reset_tips = 2131951782;
        public static final int restore_didnot_match = 2131951783;
        public static final int s_save_error = 2131951784;
        public static final int save = 2131951785;
        public static final int savePhoto = 2131951786;
        public static final int save_album_success = 2131951787;
        public static final int save_error_try_later = 2131951788;
        public static final int save_fail = 2131951789;
        public static final int save_failed = 2131951790;
        public static final int save_image_failed = 2131951791;
        public static final int save_picture = 2131951792;
        public static final int save_succ = 2131951793;
        public static final int search_hint = 2131951794;
        public static final int search_notice = 2131951795;
        public static final int search_text = 2131951796;
        public static final int server_client_id = 2131951797;
        public static final int share = 2131951798;
        public static final int share_error = 2131951799;
        public static final int share_failed = 2131951800;
        public static final int share_no_img = 2131951801;
        public static final int sign_in_google = 2131951802;
        public static final int store_delete = 2131951803;
        public static final int str_18_see = 2131951804;
        public static final int str_all_photos_passed = 2131951805;
        public static final int str_avatar = 2131951806;
        public static final int str_batch = 2131951807;
        public static final int str_camera_permissions = 2131951808;
        public static final int str_coin_not_enough = 2131951809;
        public static final int str_coins_purchased = 2131951810;
        public static final int str_color_enhance = 2131951811;
        public static final int str_copied = 2131951812;
        public static final int str_create_failed = 2131951813;
        public static final int str_credits_tip = 2131951814;
        public static final int str_data_exception = 2131951815;
        public static final int str_delete = 2131951816;
        public static final int str_delete_success = 2131951817;
        public static final int str_dialog_ad_title = 2131951818;
        public static final int str_dialog_vip_desc = 2131951819;
        public static final int str_dialog_vip_title = 2131951820;
        public static final int str_digital_avatar = 2131951821;
        public static final int str_face_enhance_fail = 2131951822;
        public static final int str_generation_create = 2131951823;
        public static final int str_generation_creating = 2131951824;
        public static final int str_go_open = 2131951825;
        public static final int str_go_to_coins = 2131951826;
        public static final int str_guide_tip_1 = 2131951827;
        public static final int str_guide_tip_2 = 2131951828;
        public static final int str_has_published = 2131951829;
        public static final int str_height_out_range = 2131951830;
        public static final int str_image_dance_title = 2131951831;
        public static final int str_login_err = 2131951832;
        public static final int str_menu_save = 2131951833;
        public static final int str_my_magic = 2131951834;
        public static final int str_name_not_be_empty = 2131951835;
        public static final int str_need_audio_permission = 2131951836;
        public static final int str_need_camera_permission = 2131951837;
        public static final int str_need_pro_unlock = 2131951838;
        public static final int str_need_update = 2131951839;
        public static final int str_need_update_desc = 2131951840;
        public static final int str_no_audio_perm = 2131951841;
        public static final int str_no_available_network = 2131951842;
        public static final int str_no_network = 2131951843;
        public static final int str_no_network_connected = 2131951844;
        public static final int str_no_network_tip = 2131951845;
        public static final int str_no_sound_recording_perm = 2131951846;
        public static final int str_no_storage_permission = 2131951847;
        public static final int str_not_delete_tip = 2131951848;
        public static final int str_nsfw_tip = 2131951849;
        public static final int str_nsfw_tip1 = 2131951850;
        public static final int str_ok = 2131951851;
        public static final int str_permission = 2131951852;
        public static final int str_permission_camera = 2131951853;
        public static final int str_permission_photo = 2131951854;
        public static final int str_permission_record = 2131951855;
        public static final int str_please_check_prompt_fill = 2131951856;
        public static final int str_please_login = 2131951857;
        public static final int str_portrait = 2131951858;
        public static final int str_pro_see = 2131951859;
        public static final int str_publish = 2131951860;
        public static final int str_published_and_in_review = 2131951861;
        public static final int str_published_fail = 2131951862;
        public static final int str_purchase_success = 2131951863;
        public static final int str_rename = 2131951864;
        public static final int str_same_to_old_name = 2131951865;
        public static final int str_save_null = 2131951866;
        public static final int str_scan_photo_fail = 2131951867;
        public static final int str_scanning_your_photos = 2131951868;
        public static final int str_select_items = 2131951869;
        public static final int str_server_busy = 2131951870;
        public static final int str_setting = 2131951871;
        public static final int str_share = 2131951872;
        public static final int str_sing = 2131951873;
        public static final int str_size_out_range = 2131951874;
        public static final int str_subscription_success = 2131951875;
        public static final int str_super_resolution = 2131951876;
        public static final int str_tab_control = 2131951877;
        public static final int str_tab_image = 2131951878;
        public static final int str_tab_mine = 2131951879;
        public static final int str_tab_more = 2131951880;
        public static final int str_task_created = 2131951881;
        public static final int str_task_run_tip = 2131951882;
        public static final int str_to_anime = 2131951883;
        public static final int str_unlock_feature = 2131951884;
        public static final int str_upload_audio_tip = 2131951885;
        public static final int str_upload_image = 2131951886;
        public static final int str_v_format_not_support = 2131951887;
        public static final int str_v_height_out_range = 2131951888;
        public static final int str_v_size_out_range = 2131951889;
        public static final int str_v_width_out_range = 2131951890;
        public static final int str_vip_lifetime_result_desc = 2131951891;
        public static final int str_vip_result_desc = 2131951892;
        public static final int str_vip_result_title = 2131951893;
        public static final int str_width_out_range = 2131951894;
        public static final int sub_style = 2131951895;
        public static final int task_finish = 2131951896;
        public static final int task_share_failed = 2131951897;
        public static final int tencent_rule_title = 2131951898;
        public static final int text_alert = 2131951899;
        public static final int text_confirm = 2131951900;
        public static final int text_content_terms = 2131951901;
        public static final int text_download_failed = 2131951902;
        public static final int text_download_success = 2131951903;
        public static final int text_generate_success = 2131951904;
        public static final int text_high_res_help = 2131951905;
        public static final int text_high_resolution = 2131951906;
        public static final int text_image_fail = 2131951907;
        public static final int text_lifetime_extra_coins = 2131951908;
        public static final int text_lifetime_extra_coins_1 = 2131951909;
        public static final int text_lifetime_extra_coins_3 = 2131951910;
        public static final int text_loading = 2131951911;
        public static final int text_more_steps_can_improve = 2131951912;
        public static final int text_network_tip = 2131951913;
        public static final int text_none = 2131951914;
        public static final int text_not_save_tip = 2131951915;
        public static final int text_save = 2131951916;
        public static final int text_save_album_failed = 2131951917;
        public static final int text_steps = 2131951918;
        public static final int text_storage_permission_tip = 2131951919;
        public static final int text_tip = 2131951920;
        public static final int text_title_terms = 2131951921;
        public static final int text_vip_i_want_it = 2131951922;
        public static final int text_vip_lifetime_i_want_it = 2131951923;
        public static final int this_plan_will_offer = 2131951924;
        public static final int time24 = 2131951925;
        public static final int tip = 2131951926;
        public static final int tip_batch_fail = 2131951927;
        public static final int tip_batch_ok = 2131951928;
        public static final int tip_delete = 2131951929;
        public static final int tip_digital_avatar_finish = 2131951930;
        public static final int tip_digital_fail = 2131951931;
        public static final int tip_error_generate_image = 2131951932;
        public static final int tip_image_download_fail = 2131951933;
        public static final int tip_mine_image_success = 2131951934;
        public static final int tip_no_network = 2131951935;
        public static final int tip_not_load_pic = 2131951936;
        public static final int tip_not_published_title = 2131951937;
        public static final int tip_not_save = 2131951938;
        public static final int tip_portrait_fail = 2131951939;
        public static final int tip_portrait_finish = 2131951940;
        public static final int tip_save_failed = 2131951941;
        public static final int tip_share_fail = 2131951942;
        public static final int tip_video_create_fail = 2131951943;
        public static final int tip_video_create_success = 2131951944;
        public static final int tips = 2131951945;
        public static final int to_open_storage_permission = 2131951946;
        public static final int to_open_storage_permission_content = 2131951947;
        public static final int to_save = 2131951948;
        public static final int toast_draw_fail = 2131951949;
        public static final int toast_file_deleted = 2131951950;
        public static final int toast_input_not_null = 2131951951;
        public static final int toast_not_network = 2131951952;
        public static final int toast_select_success = 2131951953;
        public static final int toast_share_start_failed = 2131951954;
        public static final int tost_save_fail = 2131951955;
        public static final int try_again = 2131951956;
        public static final int txt_bottom_create = 2131951957;
        public static final int txt_mine_item_create = 2131951958;
        public static final int txt_ok = 2131951959;
        public static final int txt_privacy = 2131951960;
        public static final int txt_privacy_content = 2131951961;
        public static final int txt_restore_something = 2131951962;
        public static final int txt_scope_tip = 2131951963;
        public static final int unlock_18 = 2131951964;
        public static final int view = 2131951965;
        public static final int vip_tip_btn = 2131951966;
        public static final int warm_tips = 2131951967;
        public static final int we_need_some_permission = 2131951968;
        public static final int web_client_id = 2131951969;
        public static final int web_yes = 2131951970;
        public static final int week = 2131951971;
        public static final int why_paid = 2131951972;
        public static final int why_paid2 = 2131951973;
        public static final int year = 2131951974;
        public static final int yes = 2131951975;
        public static final int yes_str = 2131951976;

        private string() {}
        // ids the given code uses as numbers
        public static final int str_share_image = 2131952097;
        public static final int str_delete_image = 2131952221;
        public static final int str_saved_to_my_magic = 2131952343;
        public static final int str_permission_denied = 2131952471;
        public static final int str_publish_nsfw_refused = 2131952480;
        public static final int str_publish_success = 2131952521;
        public static final int str_sign_in_failed = 2131952523;
    }
}
