/*
 * Binds a paged list of saved programs to rows that show name and pid, and reports taps through a
 * PublishSubject. Only subscribers present at the time of a tap see it. DiffUtil matches rows by
 * id and rebinds a row when the old and new entities are not equal.
 */
package app.client.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.data.program.ProgramEntity
import com.zalnodex.obdavex.R
import io.reactivex.subjects.PublishSubject

/** The saved programs, paged; a tap emits the row's program on [clickSubject]. */
class ProgramAdapter : PagedListAdapter<ProgramEntity, ProgramAdapter.ViewHolder>(DIFF) {

    @JvmField val clickSubject: PublishSubject<ProgramEntity> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_program, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A row not loaded yet (a paging placeholder) is null: it shows blank and ignores taps.
        val program = getItem(position)
        holder.name.text = program?.name ?: ""
        // A program with pid 12 shows "ID: 12".
        holder.pid.text = if (program != null) "ID: ${program.pid}" else ""
        // The listener is replaced on every bind, so a recycled row emits the program now bound to
        // it and not its previous one.
        holder.itemView.setOnClickListener { if (program != null) clickSubject.onNext(program) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById(R.id.tv_program_name) as TextView
        val pid = view.findViewById(R.id.tv_program_pid) as TextView
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ProgramEntity>() {
            override fun areItemsTheSame(oldItem: ProgramEntity, newItem: ProgramEntity): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ProgramEntity, newItem: ProgramEntity): Boolean =
                oldItem == newItem
        }
    }
}
