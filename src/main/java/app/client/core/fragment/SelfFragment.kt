/*
 * Builds the account screen: the stored username, the balance fetched from the server and three
 * rows that open their screens. The balance request starts in onViewCreated and delivers on the
 * main thread. It is held in a CompositeDisposable that is made in onCreate and disposed in
 * onDestroy, so onCreate has to run before the first load. A failed request is logged, and a short
 * toast tells the user.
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
import app.common.tools.util.ErrorLogger
import app.common.tools.util.Logger
import app.obdavex.core.api.ApiService
import app.obdavex.core.session.UserSession
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.ui.MyContactActivity
import com.zalnodex.obdavex.ui.ReportSuggestionActivity
import com.zalnodex.obdavex.ui.SettingActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The self tab: the logged-in username, the balance from the server and the account rows.
 */
class SelfFragment : Fragment() {

    companion object {
        fun newInstance() = SelfFragment()
    }

    /**
     * lateinit because it is set in onCreate, which runs before onViewCreated adds the balance
     * request to it.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a balance request that is still in flight. A disposed composite also
        // disposes at once anything added to it later.
        compositeDisposable.dispose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_self, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.center_title).text = getText(R.string.nav_self)
        requireView().findViewById<ImageView>(R.id.icon_left).visibility = View.GONE
        // Read from the preferences on each call. A missing username sets null, which the TextView
        // shows as empty text.
        requireView().findViewById<TextView>(R.id.tv_self_username).text = UserSession.instance.username
        requireView().findViewById<TextView>(R.id.row_report_suggestion).setOnClickListener {
            startActivity(Intent(context, ReportSuggestionActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.row_my_contact).setOnClickListener {
            startActivity(Intent(context, MyContactActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.row_setting).setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }
        // Runs on every view creation, so the balance is fetched again whenever the view is
        // recreated.
        loadBalance()
    }

    private fun loadBalance() {
        ApiService.instance.getBalance()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The reply text is shown as it arrives, with no parsing.
                requireView().findViewById<TextView>(R.id.tv_balance).text = it
            }, {
                ErrorLogger.logError(it)
                Logger.show("获取余额失败")
            })
            .apply {
                compositeDisposable.add(this)
            }
    }
}
