/*
 * Zero-argument callback that, when invoked, makes the stored activity call reportFullyDrawn and
 * then returns null.
 */
package androidx.activity;

public final class f_2 implements kotlin.jvm.functions.Function0<Object> {
	
	public final ComponentActivity c;

	public f_2(ComponentActivity c) {
		this.c = c;
	}
	
	@Override
	public final Object invoke() {
		ComponentActivity activity = this.c;
		activity.reportFullyDrawn();
		return null;
	}
}
