/*
 * Builds the home screen from fragment_index. It sets the header title to nav_index, hides the
 * header's left icon and wires five rows, each of which starts its own activity. It loads nothing
 * from the server and keeps no state between calls.
 */
package app.client.core.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.ui.BillActivity
import com.zalnodex.obdavex.ui.PlatformActivity
import com.zalnodex.obdavex.ui.ProgramActivity
import com.zalnodex.obdavex.ui.RechargeActivity
import com.zalnodex.obdavex.ui.RequestProgramActivity

/**
 * The home tab: one row per screen reached from here.
 */
class IndexFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so a new fragment needs no bundle.
         */
        fun newInstance() = IndexFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs after onCreateView has returned the layout, so requireView() gives
        // that inflated view here.
        requireView().findViewById<TextView>(R.id.center_title).text = getText(R.string.nav_index)
        requireView().findViewById<ImageView>(R.id.icon_left).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.row_recharge).setOnClickListener {
            // The fragment is attached at this point, so context is its host activity. Each row
            // opens its screen with an explicit intent and no extras.
            startActivity(Intent(context, RechargeActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.row_bill).setOnClickListener {
            startActivity(Intent(context, BillActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.row_platform).setOnClickListener {
            startActivity(Intent(context, PlatformActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.row_request_program).setOnClickListener {
            startActivity(Intent(context, RequestProgramActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.row_program).setOnClickListener {
            startActivity(Intent(context, ProgramActivity::class.java))
        }
    }
}
