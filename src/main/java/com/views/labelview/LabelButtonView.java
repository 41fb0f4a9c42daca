/*
 * Button that also draws a label by handing all label state and painting to a LabelViewHelper
 * built from the same constructor arguments as the button. Label getters and setters forward to
 * that helper, and onDraw lets the button render before the helper draws.
 */
package com.views.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.lid.lib.LabelViewHelper;

public class LabelButtonView extends Button {

    /**
     * Public and assigned only in the three-argument constructor, which both other constructors
     * chain to, so it is set by the time any constructor returns.
     */
    public LabelViewHelper labelHelper;

//**********************************************************************
//******************    PUBLIC METHODS                       **********
//**********************************************************************

    public LabelButtonView(Context context) {
        // Chains with null attributes and style 0, so the helper is given no XML label settings.
        this(context, null);
    }

    public LabelButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelHelper = new LabelViewHelper(context, attrs, defStyleAttr);
    }

    public int getLabelBackgroundColor() {
        return labelHelper.backgroundColor;
    }

    public int getLabelDistance() {
        return labelHelper.getDistance();
    }

    public int getLabelHeight() {
        return labelHelper.getHeight();
    }

    public int getLabelOrientation() {
        return labelHelper.orientation;
    }

    public String getLabelText() {
        return labelHelper.text;
    }

    public int getLabelTextColor() {
        return labelHelper.textColor;
    }

    public int getLabelTextSize() {
        return labelHelper.getTextSize();
    }

    public int getLabelTextStyle() {
        return labelHelper.textStyle;
    }

    public void setLabelBackgroundColor(int backgroundColor) {
        // Setters hand this view to the helper along with the new value, while getters only read
        // helper fields or methods.
        labelHelper.setBackgroundColor(this, backgroundColor);
    }

    public void setLabelDistance(int distance) {
        labelHelper.setDistance(this, distance);
    }

    public void setLabelHeight(int height) {
        labelHelper.setHeight(this, height);
    }

    public void setLabelOrientation(int orientation) {
        labelHelper.setOrientation(this, orientation);
    }

    public void setLabelText(String text) {
        labelHelper.setText(this, text);
    }

    public void setLabelTextColor(int textColor) {
        labelHelper.setTextColor(this, textColor);
    }

    public void setLabelTextSize(int textSize) {
        labelHelper.setTextSize(this, textSize);
    }

    public void setLabelTextStyle(int textStyle) {
        labelHelper.setTextStyle(this, textStyle);
    }

    public void setLabelVisual(boolean visual) {
        labelHelper.setVisual(this, visual);
    }

    /**
     * Final so subclasses cannot replace it; the button paints first and the label second, so the
     * label lands on top, sized by the measured width and height.
     */
    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        labelHelper.draw(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

}
