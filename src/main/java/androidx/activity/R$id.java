/*
 * Integer view-ID constants; the private constructor keeps the class from being instantiated.
 */
package androidx.activity;

public final class R$id {
	public static final int report_drawn = 2131362721;
	public static final int view_tree_on_back_pressed_dispatcher_owner = 2131362950;

	private R$id() {}
}
