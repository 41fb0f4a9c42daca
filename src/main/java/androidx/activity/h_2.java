/*
 * Delivers a result for a request code to the registry: the code is mapped to a key, and if that
 * key has a callback, the result goes to it only when removing the key from d succeeds. With no
 * callback, the key is removed from g and the result is stored in f under it. An unknown code does
 * nothing.
 */
package androidx.activity;

import androidx.activity.result.ActivityResultRegistry;

public final class h_2 implements Runnable {
	
	public final ComponentActivity.a f;
	public final int c;
	public final b.a_2.a_3 e;

	public h_2(ComponentActivity.a f, int c, b.a_2.a_3 e) {
		this.f = f;
		this.c = c;
		this.e = e;
	}
	
	@Override
	public final void run() {
		ActivityResultRegistry registry = this.f;
		int requestCode = this.c;
		Object result = this.e.a;
		String key = (String) registry.a.get(requestCode);
		if (key != null) {
			ActivityResultRegistry.c_2 callbackAndContract = (ActivityResultRegistry.c_2) registry.e.get(key);
			if (callbackAndContract != null) {
				androidx.activity.result.a_2 callback = callbackAndContract.a;
				if (callback != null) {
					if (registry.d.remove(key)) {
						callback.a(result);
					}
					return;
				}
			}
			registry.g.remove(key);
			registry.f.put(key, result);
		}
	}
}
