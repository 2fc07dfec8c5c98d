/*
 * Shows a list of strings, one per row, through ListAdapter, which diffs each submitted list in
 * the background against the one on screen.
 */
package app.obdavex.core.support.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalnodex.obdavex.R

/** The usernames the user has invited, one a row. */
class InviteListAdapter : ListAdapter<String, InviteListAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_invite, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each row holds only its text, so a rebind sets one TextView.
        holder.username.text = getItem(position)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val username = view.findViewById(R.id.tv_invite_username) as TextView
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<String>() {
            // Strings have no separate id, so identity and content both use equality, and the diff
            // cannot tell duplicate names apart.
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
        }
    }
}
