/*
 * Attribute tables for five custom views: each int array holds attribute resource IDs, and each
 * named int beside it is the index in that array at which the attribute's value is read from a
 * styled TypedArray.
 */
package com.renbevia;

public final class R$styleable
{

    /**
     * Six IDs, read by the CustomSeekBar_ constants 0 to 5 in the same order; reordering the array
     * without renumbering the constants would make each constant read a different attribute.
     */
    public static final int CustomSeekBar[] = {
        0x7f0403f9, 0x7f0403fa, 0x7f0403fb, 0x7f0403fc, 0x7f0403fd, 0x7f0403fe
    };
    public static final int CustomSeekBar_numScale = 0;
    public static final int CustomSeekBar_numTextColor = 1;
    public static final int CustomSeekBar_numTextFormat = 2;
    public static final int CustomSeekBar_numTextSize = 3;
    public static final int CustomSeekBar_numType = 4;
    public static final int CustomSeekBar_numbackground = 5;
    /**
     * Eleven IDs indexed 0 to 10 by the LabelView_ constants, e.g. LabelView_label_text = 6 reads
     * the seventh entry.
     */
    public static final int LabelView[] = {
        0x7f0402f1, 0x7f0402f2, 0x7f0402f3, 0x7f0402f4, 0x7f0402f5, 0x7f0402f6, 0x7f0402f7, 0x7f0402f8, 
        0x7f0402f9, 0x7f0402fa, 0x7f0402fb
    };
    public static final int LabelView_label_backgroundColor = 0;
    public static final int LabelView_label_distance = 1;
    public static final int LabelView_label_height = 2;
    public static final int LabelView_label_orientation = 3;
    public static final int LabelView_label_strokeColor = 4;
    public static final int LabelView_label_strokeWidth = 5;
    public static final int LabelView_label_text = 6;
    public static final int LabelView_label_textColor = 7;
    public static final int LabelView_label_textSize = 8;
    public static final int LabelView_label_textStyle = 9;
    public static final int LabelView_label_visual = 10;
    /**
     * Four IDs, indexed 0 to 3 by the MarqueeTextView_ constants below.
     */
    public static final int MarqueeTextView[] = {
        0x7f04049e, 0x7f04049f, 0x7f0404a0, 0x7f0404a1
    };
    public static final int MarqueeTextView_scroll_durtaion = 0;
    public static final int MarqueeTextView_scroll_first_delay = 1;
    public static final int MarqueeTextView_scroll_interval = 2;
    public static final int MarqueeTextView_scroll_mode = 3;
    /**
     * Eight IDs, indexed 0 to 7 by the MarqueeView_ constants below.
     */
    public static final int MarqueeView[] = {
        0x7f040370, 0x7f040371, 0x7f040372, 0x7f040373, 0x7f040374, 0x7f040375, 0x7f040376, 0x7f040377
    };
    public static final int MarqueeView_marqueeview_is_resetLocation = 0;
    public static final int MarqueeView_marqueeview_isclickalbe_stop = 1;
    public static final int MarqueeView_marqueeview_repet_type = 2;
    public static final int MarqueeView_marqueeview_text_color = 3;
    public static final int MarqueeView_marqueeview_text_distance = 4;
    public static final int MarqueeView_marqueeview_text_size = 5;
    public static final int MarqueeView_marqueeview_text_speed = 6;
    public static final int MarqueeView_marqueeview_text_startlocationdistance = 7;
    /**
     * Unlike the other arrays, these seven IDs are not one consecutive run, yet the PieChart_
     * constants are still positions 0 to 6 in this array, not offsets between IDs.
     */
    public static final int PieChart[] = {
        0x7f0400c8, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb, 0x7f040244, 0x7f04036f, 0x7f04042f
    };
    public static final int PieChart_centerText = 0;
    public static final int PieChart_edgeEffectColor = 1;
    public static final int PieChart_edgeEffectEnabled = 2;
    public static final int PieChart_edgeEffectWidth = 3;
    public static final int PieChart_forceMarquee = 4;
    public static final int PieChart_marqueeEnabled = 5;
    public static final int PieChart_pauseDuration = 6;

    /**
     * Private constructor stops instances of this constants holder.
     */
    private R$styleable()
    {
    }
}
