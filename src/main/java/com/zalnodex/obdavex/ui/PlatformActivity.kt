/*
 * Shows the signed-in user's promotion page: the username, an invite link built from it, and three
 * invite figures from ApiService inviteInfo. Buttons copy the link to the clipboard or open
 * InviteListActivity. The figures are requested once in onCreate and written into the text views
 * on the main thread.
 */
package com.zalnodex.obdavex.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.obdavex.core.api.ApiService
import app.obdavex.core.session.UserSession
import app.ui.support.ToolbarActivity
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.data.model.InviteResponse
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_platform.*

class PlatformActivity : ToolbarActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_platform
    }

    override fun getToolbarTitle(): CharSequence {
        return "推广平台"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session username is shown on screen and is also used as the yqm query value in the
        // link below.
        val username = UserSession.instance.username

        tv_username.text = username

        tv_link.text = "http://www.promo.example:9000/oszc.html?yqm=$username"

        btn_copy_link.setOnClickListener {
            val link = tv_link.text.toString()
            val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("content", link)
            // Copies the text currently shown in tv_link as plain text with the label content,
            // replacing the clipboard's previous contents.
            manager.primaryClip = data
            ToastUtils.showShort("复制成功")
        }
        btn_show_list.setOnClickListener {
            startActivity(Intent(this, InviteListActivity::class.java))
        }

        // Each of the three response values is shown as text; if the request fails, only a toast
        // appears and the three text views are not changed.
        addDisposable(ApiService.instance.inviteInfo
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: InviteResponse ->
                    tv_total_count.text = "${response.yqyhs}"
                    tv_usable_count.text = "${response.yqyxyhs}"
                    tv_reward.text = "${response.yqjl}"
                }, { _: Throwable ->
                    ToastUtils.showShort("数据加载失败")
                }))
    }
}
