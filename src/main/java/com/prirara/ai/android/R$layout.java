package com.prirara.ai.android;

/**
 * Holds only integer IDs of layout resources, meant for calls such as Activity.setContentView or
 * LayoutInflater.inflate that expect a layout ID rather than an arbitrary int. Every field is a
 * static final int with a constant initializer, so Java copies the value into each class that
 * reads it. A changed value takes effect only once those reading classes are rebuilt.
 */
public final class R$layout {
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
  private R$layout() {}
}
