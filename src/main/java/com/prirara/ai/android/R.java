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
}
