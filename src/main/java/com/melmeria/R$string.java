/*
 * Holds int constants, one per name, in a class used only through its static fields, so other code
 * can refer to each value by name instead of by its raw number.
 */
package com.melmeria;

/**
 * Values rise in the same order as the alphabetical names but are not contiguous, so one
 * constant's value cannot be computed from its neighbour's.
 */
public final class R$string {
           public static final int category_suffix = 2131886152;
           /**
            * The _err and _ok pair sit on consecutive values, 2131886224 and 2131886225.
            */
           public static final int download_src_datas_err = 2131886224;
           public static final int download_src_datas_ok = 2131886225;
           /**
            * The speech_ names form the largest run here; renaming one breaks every reference that
            * uses the old name at compile time.
            */
           public static final int speech_app_type = 2131886588;
           public static final int speech_chal_bad = 2131886589;
           public static final int speech_ctrl_no_support = 2131886590;
           public static final int speech_final_page_result = 2131886601;
           public static final int speech_final_speak = 2131886602;
           public static final int speech_initing_datas = 2131886603;
           public static final int speech_initing_datas_over = 2131886604;
           public static final int speech_jump_app_name = 2131886605;
           public static final int speech_jump_chal_fmt = 2131886606;
           public static final int speech_jump_chal_ok = 2131886607;
           public static final int speech_jump_pck = 2131886608;
           public static final int speech_make_datas_result = 2131886610;
           public static final int speech_mean_parser = 2131886611;
           public static final int speech_no_app = 2131886612;
           public static final int speech_no_chal = 2131886613;
           public static final int speech_nono_chal = 2131886614;
           public static final int speech_not_work_no_init_over = 2131886615;
           public static final int speech_num_switch_no_chal = 2131886616;
           public static final int speech_num_switch_too_no_chal = 2131886617;
           public static final int speech_num_switch_too_no_ji = 2131886618;
           public static final int speech_num_switch_too_no_jiemu_name = 2131886619;
           public static final int speech_op_wait_play = 2131886620;
           public static final int speech_open_chal_fmt = 2131886621;
           public static final int speech_oth_app_search_text = 2131886622;
           public static final int speech_oth_app_submit_titledata = 2131886623;
           /**
            * Example of a gap: speech_query_con is 2131886625 and the next constant,
            * speech_recom_igore, is 2131886628, so 2131886626 and 2131886627 have no name in this
            * class.
            */
           public static final int speech_query_con = 2131886625;
           public static final int speech_recom_igore = 2131886628;
           public static final int speech_relate_result = 2131886629;
           public static final int speech_search_result = 2131886631;
           public static final int speech_search_result_jm = 2131886632;
           public static final int speech_searching = 2131886633;
           public static final int speech_sel_movie = 2131886634;
           public static final int speech_switch_di_ji_ji_tips = 2131886636;
           public static final int speech_switch_down_ji_tips = 2131886637;
           public static final int speech_switch_full_screen = 2131886638;
           public static final int speech_switch_small_screen = 2131886639;
           public static final int speech_switch_up_ji_tips = 2131886640;
           public static final int speech_tips = 2131886641;
           public static final int speech_unknow = 2131886643;
           public static final int speech_using_app_fmt = 2131886644;
           public static final int speech_wait_get_cur_data_tips = 2131886645;
           public static final int title_suffix = 2131886671;
           /**
            * The voice_ run closes the list and holds the largest value, 2131886707 for
            * voice_zip_indexs; pairs such as voice_datas_handle_empty and voice_datas_handle_ok
            * also sit on adjacent values.
            */
           public static final int voice_datas_handle_empty = 2131886691;
           public static final int voice_datas_handle_ok = 2131886692;
           public static final int voice_extra_language = 2131886694;
           public static final int voice_insert_datas_db = 2131886701;
           public static final int voice_make_indexs = 2131886703;
           public static final int voice_make_indexs_err = 2131886704;
           public static final int voice_parse_datas = 2131886705;
           public static final int voice_zip_indexs = 2131886707;
           
           /**
            * Private constructor stops other classes from creating instances; all members are
            * static fields read through the class name.
            */
           private R$string() {}
       }
