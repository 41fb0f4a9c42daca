/*
 * Contract for hearing that an animation started, was cancelled or ended.
 */
package ui;

public interface AnimationListener{
	void onStart();
	void onCancel();
	void onEnd();
}
