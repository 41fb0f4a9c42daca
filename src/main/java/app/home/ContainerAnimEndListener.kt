/*
 * Resets the owning MovieDetailsFragment2's detailsMoved flag to false whenever an animation this
 * listener is attached to ends.
 */
package app.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ContainerAnimEndListener(private val owner: MovieDetailsFragment2) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        owner.detailsMoved = false
    }
}
