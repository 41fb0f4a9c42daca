package com.models.crvod.views.focus;

/**
 * Fills in the shared focus options, AbsFocusBorder.Options.Holder.INSTANCE, that the next
 * AbsFocusBorder.onFocus call is given.
 */
public final class FocusOptionsFactory {
    private FocusOptionsFactory() {
    }

    public static AbsFocusBorder.Options get(float scaleX, float scaleY) {
        AbsFocusBorder.Options options = AbsFocusBorder.Options.Holder.INSTANCE;
        options.scaleX = scaleX;
        options.scaleY = scaleY;
        return options;
    }
}
