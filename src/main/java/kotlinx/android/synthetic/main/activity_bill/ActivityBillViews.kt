// The views of activity_bill.xml as the Kotlin Android Extensions plugin would give them to
// BillActivity; that plugin cannot run in this build.
package kotlinx.android.synthetic.main.activity_bill

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnodex.obdavex.R

val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.bill_list: RecyclerView get() = findViewById(R.id.bill_list)
val Activity.time_layout: View get() = findViewById(R.id.time_layout)
