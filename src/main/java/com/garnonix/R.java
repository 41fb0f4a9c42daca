package com.garnonix;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        // 语言资源
        public final static int google_translation_def_src_lang = 2131886279;
        public final static int google_translation_def_dst_lang = 2131886277;
        public final static int google_translation_def_simplified_chinese_lang = 2131886278;

        public final static int google_translation_def_traditional_chinese_lang = 2131886280;
        public final static int google_translation_single_line_key = 2131886281;
    }
}
