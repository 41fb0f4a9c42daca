package androidx.activity;

public final class f_2 implements c9.a_2 {
	
	public final ComponentActivity c;

	public f_2(ComponentActivity c) {
		this.c = c;
	}
	
	@Override
	public final Object invoke() {
		ComponentActivity activity = this.c;
		int ignored = ComponentActivity.e;
		activity.reportFullyDrawn();
		return null;
	}
}
