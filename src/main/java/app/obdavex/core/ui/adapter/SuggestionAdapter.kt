package app.obdavex.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.data.model.Suggestion

/**
 * The user's suggestions with the platform's replies. The caller passes the same mutable list on
 * every page and does not notify, so [submitList] copies the list and refreshes the rows itself.
 */
class SuggestionAdapter : RecyclerView.Adapter<SuggestionAdapter.ViewHolder>() {

    private var suggestions: List<Suggestion> = emptyList()

    fun submitList(list: List<Suggestion>) {
        suggestions = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = suggestions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_suggestion, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val suggestion = suggestions[position]
        holder.type.text = suggestion.type
        holder.content.text = suggestion.content
        holder.reply.text = "回复: ${suggestion.reply}"
        holder.time.text = suggestion.time
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type = view.findViewById(R.id.tv_suggestion_type) as TextView
        val content = view.findViewById(R.id.tv_suggestion_content) as TextView
        val reply = view.findViewById(R.id.tv_suggestion_reply) as TextView
        val time = view.findViewById(R.id.tv_suggestion_time) as TextView
    }
}
