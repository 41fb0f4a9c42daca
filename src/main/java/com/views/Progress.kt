/*
 * Shows a small text card near the bottom of an activity's window and removes it again.
 * Construction registers the object as an observer of the activity's lifecycle. showTips builds
 * the card and a FrameLayout holder on first use, attaches the holder to the decor view, and on
 * later calls only replaces the text. dismiss, or the activity's ON_DESTROY event, runs
 * releaseViews on the main thread. releaseViews detaches the holder and clears the activity, so
 * any later showTips returns without effect.
 */
package com.views

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.android.skytv.R

import databinding.ViewProgressBinding

class Progress(activity: FragmentActivity) : LifecycleEventObserver {
    var activity: FragmentActivity?
    var container: FrameLayout?
    var binding: ViewProgressBinding?
    val handler: Handler = Handler(Looper.getMainLooper())

    init {
        this.container = null
        this.binding = null
        this.activity = activity
        // Registering here tears the card down when the activity is destroyed, even if dismiss is
        // never called.
        activity.lifecycle.addObserver(this)
    }

    fun dismiss() {
        val looper = Looper.myLooper()
        val mainLooper = Looper.getMainLooper()
        // Views must be removed on the main thread. From another thread the release is posted to
        // the main looper, so it happens after dismiss returns.
        if (looper == mainLooper) {
            releaseViews(this)
        } else {
            handler.post(object: Runnable {
                override fun run() {
                    releaseViews(this@Progress)
                }
            })
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss()
            // Unregistering after the release stops further lifecycle events from reaching this
            // instance.
            source.lifecycle.removeObserver(this)
        }
    }

    companion object {
        @JvmStatic
        fun showTips(self: Progress, tips: String?) {
            val activity = self.activity
            // A finishing or destroyed activity, or one whose reference was already cleared by
            // releaseViews, gets no card.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            var binding = self.binding
            if (binding == null) {
                val decorView = activity.getWindow().getDecorView() as ViewGroup
                val root = LayoutInflater.from(activity).inflate(R.layout.view_progress, null, false)
                // the tips view is searched below the root's direct children
                var tipsView: View? = null
                if (root is ViewGroup) {
                    for (i in 0 until root.childCount) {
                        tipsView = root.getChildAt(i).findViewById<View>(R.id.tips)
                        if (tipsView != null) {
                            break
                        }
                    }
                }
                val tipsText = tipsView as AppCompatTextView?
                if (tipsText == null) {
                    // Failing here with the resource name reports a layout without the tips view
                    // before any binding is stored.
                    val resourceName = root.resources.getResourceName(R.id.tips)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                // The layout's root must be a CardView, because this cast throws otherwise.
                binding = ViewProgressBinding(root as CardView, tipsText)
                self.binding = binding
                val container = FrameLayout(activity)
                container.addView(binding.rootView as CardView)
                self.container = container

                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // 120 dp becomes pixels through the screen density, so a density of 2.0 gives a
                // 240 px bottom margin.
                params.bottomMargin = (120 * activity.resources.displayMetrics.density).toInt()
                decorView.addView(container, params)
            }
            binding = self.binding
            binding?.let {
                it.tips?.text = tips
            }
        }

        @JvmStatic
        fun releaseViews(self: Progress) {
            // A holder that is already null or detached leaves parent null, so a repeated release
            // only clears the fields.
            val parent = self.container?.parent as? ViewGroup
            parent?.removeView(self.container)
            self.container = null
            self.binding = null
            self.activity = null
        }
    }
}
