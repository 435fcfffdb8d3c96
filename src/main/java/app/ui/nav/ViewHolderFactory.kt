/*
 * Declares a factory that pairs an action Intent with a RecyclerView ViewHolder created from a
 * LayoutInflater, parent ViewGroup, LifecycleOwner and Activity.
 */
package app.ui.nav

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

interface ViewHolderFactory {
    fun intentForAction(): Intent
    fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        lifecycleOwner: LifecycleOwner,
        activity: Activity
    ): RecyclerView.ViewHolder
}
