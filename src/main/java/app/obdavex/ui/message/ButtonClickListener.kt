/*
 * Routes a button click on the send-message screen to one operation. Each listener is built with
 * an action code and a target, and onClick switches on that code. Every branch casts the target to
 * SendMessageFragment, so the target must be that fragment or the cast throws. Only the copy
 * action does its work here; the other branches call the matching fragment method.
 */
package app.obdavex.ui.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import app.common.tools.util.Logger
import app.obdavex.core.ViewIds

class ButtonClickListener(private val action: Int, private val target: Any) : View.OnClickListener {

    /**
     * Action codes matched in onClick. A code outside 0 to 6 matches no branch, so the click does
     * nothing.
     */
    companion object {
        val APPOINT_PHONE = 0

        val RELEASE_PHONE = 1

        val BLACK_PHONE = 2

        val COPY_PHONE = 3

        val SEND_MESSAGE = 4

        val OPEN_PROGRAM_SEARCH = 5

        val GET_PHONE = 6

    }

    override fun onClick(v: View) {
        when (action) {
            APPOINT_PHONE -> (target as SendMessageFragment).appointPhone()
            RELEASE_PHONE -> (target as SendMessageFragment).releasePhone()
            BLACK_PHONE -> (target as SendMessageFragment).blackPhone()
            COPY_PHONE -> {
                val fragment = target as SendMessageFragment
                // Reads whatever is currently in the phone field, which getPhone fills.
                // requireView throws if the fragment's view is already destroyed.
                val content = fragment.requireView().findViewById<EditText>(ViewIds.et_phone).text.toString()
                val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("content", content)
                clipboard.setPrimaryClip(clip)
                Logger.show("复制成功")
            }

            SEND_MESSAGE -> (target as SendMessageFragment).sendMessage()
            OPEN_PROGRAM_SEARCH -> (target as SendMessageFragment).openProgramSearch()
            GET_PHONE -> (target as SendMessageFragment).getPhone()
        }
    }
}
