package app.obdavex.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.data.model.Bill

/**
 * The business records. The caller passes the same mutable list on every page and clears it
 * before a new date's first request, so [submitList] takes a copy: the rows change only when a
 * list is submitted.
 */
class BillAdapter : RecyclerView.Adapter<BillAdapter.ViewHolder>() {

    private var bills: List<Bill> = emptyList()

    fun submitList(list: List<Bill>) {
        bills = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = bills.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bill, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bill = bills[position]
        holder.phone.text = bill.phone
        holder.programName.text = bill.programName
        holder.message.text = bill.message
        holder.price.text = "价格: ${bill.price}"
        holder.time.text = bill.time
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val phone = view.findViewById(R.id.tv_bill_phone) as TextView
        val programName = view.findViewById(R.id.tv_bill_program) as TextView
        val message = view.findViewById(R.id.tv_bill_message) as TextView
        val price = view.findViewById(R.id.tv_bill_price) as TextView
        val time = view.findViewById(R.id.tv_bill_time) as TextView
    }
}
