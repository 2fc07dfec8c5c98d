/*
 * Drives the receive screen: the user picks a program through ProgramActivity and orders a number
 * for it, and YzmService is asked to poll for that number's code. A receiver shows the code and
 * result broadcasts. Release and blacklist stop the polling for the shown number before they send
 * their request. All requests deliver on the main thread and are held in a CompositeDisposable
 * made in onCreate and disposed in onDestroy. The receiver lives from onViewCreated to
 * onDestroyView, so it only touches the view while the view exists. Every action except copy needs
 * a selected program.
 */
package app.obdavex.ui.message

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.tools.util.ErrorLogger
import app.common.tools.util.Logger
import app.data.program.ProgramEntity
import app.obdavex.core.api.ApiService
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.YzmService
import com.zalnodex.obdavex.ui.ProgramActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The receive tab: a project from the favourites list, a number for it, and the code that
 * YzmService polls for and broadcasts back.
 */
class GetMessageFragment : Fragment() {

    companion object {
        /**
         * Request code for startActivityForResult; onActivityResult accepts a result only when it
         * carries this code.
         */
        private const val REQUEST_PROGRAM = 1002

        fun newInstance(): GetMessageFragment = GetMessageFragment()
    }

    /**
     * Null until a program comes back from ProgramActivity. Every action except copy checks it
     * first through isProgramSelected.
     */
    private var selectedProgram: ProgramEntity? = null

    /**
     * From Kotlin, YzmService.Companion names the Java nested class rather than its static field,
     * so the stateless companion is reached through its own constructor.
     */
    private val yzmService = YzmService.Companion(null)
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * Both broadcasts are sent with setPackage, so only this app's receivers get them.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the two filtered actions arrive here. A missing extra sets null, which shows as
            // empty text.
            when (intent?.action) {
                "com.obdavex.action.receive.yzm" ->
                    requireView().findViewById<TextView>(R.id.tv_yzm).text = intent.getStringExtra("yzm")
                "com.obdavex.action.receive.result" ->
                    requireView().findViewById<TextView>(R.id.tv_yzm_result).text = intent.getStringExtra("result")
            }
        }
    }

    /**
     * Shows a toast and returns false when no program is chosen, so callers only need to return.
     */
    private fun isProgramSelected(): Boolean {
        if (selectedProgram == null) {
            Logger.show("请选择项目")
            return false
        }
        return true
    }

    /**
     * Actions use the number shown on screen. After a successful release this field is cleared, so
     * later actions send an empty number.
     */
    private fun phone(): String = requireView().findViewById<TextView>(R.id.tv_number).text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_get_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.center_title).text = getText(R.string.nav_get_message)
        requireView().findViewById<ImageView>(R.id.icon_left).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_choose_program).setOnClickListener {
            startActivityForResult(Intent(context, ProgramActivity::class.java), REQUEST_PROGRAM)
        }
        requireView().findViewById<Button>(R.id.btn_get_number).setOnClickListener { getPhone() }
        requireView().findViewById<Button>(R.id.btn_release_number).setOnClickListener { releasePhone() }
        requireView().findViewById<Button>(R.id.btn_black_number).setOnClickListener { blackPhone() }
        requireView().findViewById<Button>(R.id.btn_copy_number).setOnClickListener { copyPhone() }

        val filter = IntentFilter()
        filter.addAction("com.obdavex.action.receive.yzm")
        filter.addAction("com.obdavex.action.receive.result")
        // From API 33 a receiver of the app's own broadcasts must be registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(receiver, filter)
        }
    }

    override fun onDestroyView() {
        // Unregistered before super so requireContext still reaches the host. onViewCreated
        // registers the receiver again when the view is recreated.
        requireContext().unregisterReceiver(receiver)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PROGRAM && resultCode == Activity.RESULT_OK && data != null) {
            // The picked program comes back as a Parcelable under the key "bill". A missing extra
            // leaves selectedProgram null and the name field empty.
            selectedProgram = data.getParcelableExtra("bill")
            requireView().findViewById<TextView>(R.id.tv_program_name).text = selectedProgram?.name
        }
    }

    fun getPhone() {
        if (!isProgramSelected()) {
            return
        }
        // Read once, so the reply starts polling for the program that was chosen at tap time, even
        // if another one is picked before the reply arrives.
        val pid = selectedProgram!!.pid
        // Disabled until the order returns, so repeated taps cannot place duplicate orders.
        requireView().findViewById<Button>(R.id.btn_get_number).isEnabled = false
        // Empty province and city, and 0 for type and card, are sent as they are.
        ApiService.instance.submitOrder(pid, "", "", 0, 0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<TextView>(R.id.tv_number).text = it.number
                // A new number clears the previous code before polling starts for this number and
                // pid.
                requireView().findViewById<TextView>(R.id.tv_yzm).text = ""
                requireView().findViewById<Button>(R.id.btn_get_number).isEnabled = true
                yzmService.requestYzm(requireContext(), it.number, pid)
            }, {
                ErrorLogger.logError(it)
                Logger.show("获取失败")
                // The button is re-enabled on both paths, so a failure leaves it usable.
                requireView().findViewById<Button>(R.id.btn_get_number).isEnabled = true
            })
            .apply {
                compositeDisposable.add(this)
            }
    }

    fun releasePhone() {
        if (!isProgramSelected()) {
            return
        }
        val phone = phone()
        // Polling stops before the release request is sent, so it stops even if that request
        // fails.
        yzmService.stopYzm(requireContext(), phone, selectedProgram!!.pid)
        ApiService.instance.queryPhone(phone)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A release counts as done when the reply text contains "200" anywhere.
                if (it.responseCode.contains("200")) {
                    Logger.show("释放成功")
                    requireView().findViewById<TextView>(R.id.tv_number).text = ""
                } else {
                    Logger.show("释放失败")
                }
            }, {
                ErrorLogger.logError(it)
                Logger.show("释放失败")
            })
            .apply {
                compositeDisposable.add(this)
            }
    }

    fun blackPhone() {
        if (!isProgramSelected()) {
            return
        }
        val phone = phone()
        yzmService.stopYzm(requireContext(), phone, selectedProgram!!.pid)
        ApiService.instance.queryNumber(selectedProgram!!.pid, phone)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Any reply without "成功" is shown to the user as the server sent it. A failed
                // request is only logged.
                if (it.info.contains("成功")) {
                    Logger.show("成功")
                } else {
                    Logger.show(it.info)
                }
            }, { ErrorLogger.logError(it) })
            .apply {
                compositeDisposable.add(this)
            }
    }

    fun copyPhone() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies whatever the number field shows, even when it is empty.
        clipboard.setPrimaryClip(ClipData.newPlainText("phone", phone()))
        Logger.show("复制成功")
    }
}
