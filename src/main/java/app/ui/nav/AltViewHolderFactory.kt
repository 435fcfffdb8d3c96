/*
 * Declares a factory that pairs an action Intent with a RecyclerView ViewHolder built from an
 * inflater, parent, lifecycle owner and activity. ViewHolderFactory declares identical members.
 */
package app.ui.nav

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

interface AltViewHolderFactory{
        fun intentForAction(): Intent
        fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup,
            lifecycleOwner: LifecycleOwner,
            activity: Activity
        ): RecyclerView.ViewHolder
    }
