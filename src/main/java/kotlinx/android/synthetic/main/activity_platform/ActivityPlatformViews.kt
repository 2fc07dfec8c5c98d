// The views of activity_platform.xml as the Kotlin Android Extensions plugin would give them to
// PlatformActivity; that plugin cannot run in this build.
package kotlinx.android.synthetic.main.activity_platform

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.zalnodex.obdavex.R

val Activity.tv_username: TextView get() = findViewById(R.id.tv_username)
val Activity.tv_link: TextView get() = findViewById(R.id.tv_link)
val Activity.btn_copy_link: Button get() = findViewById(R.id.btn_copy_link)
val Activity.btn_show_list: Button get() = findViewById(R.id.btn_show_list)
val Activity.tv_total_count: TextView get() = findViewById(R.id.tv_total_count)
val Activity.tv_usable_count: TextView get() = findViewById(R.id.tv_usable_count)
val Activity.tv_reward: TextView get() = findViewById(R.id.tv_reward)
