/*
 * Binds a plain list of program search results to rows with name and price, and emits a tapped
 * row's program on a PublishSubject. getItem is typed non-null here, unlike in the paged adapter.
 * Rows are matched by pid, not id.
 */
package app.client.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.data.program.ProgramEntity
import com.zalnodex.obdavex.R
import io.reactivex.subjects.PublishSubject

/** Program search results; a tap emits the row's program on [clickSubject]. */
class ProgramAddAdapter : ListAdapter<ProgramEntity, ProgramAddAdapter.ViewHolder>(DIFF) {

    @JvmField val clickSubject: PublishSubject<ProgramEntity> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_program_add, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val program = getItem(position)
        // A null name shows as empty. A null price leaves only the label "价格: ".
        holder.name.text = program.name ?: ""
        holder.price.text = "价格: ${program.price ?: ""}"
        // Set on each bind, so a recycled row emits the program now bound to it. Taps made while
        // there is no subscriber are dropped.
        holder.itemView.setOnClickListener { clickSubject.onNext(program) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById(R.id.tv_program_add_name) as TextView
        val price = view.findViewById(R.id.tv_program_add_price) as TextView
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ProgramEntity>() {
            override fun areItemsTheSame(oldItem: ProgramEntity, newItem: ProgramEntity): Boolean =
                oldItem.pid == newItem.pid

            override fun areContentsTheSame(oldItem: ProgramEntity, newItem: ProgramEntity): Boolean =
                oldItem == newItem
        }
    }
}
