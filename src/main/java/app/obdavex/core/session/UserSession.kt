/*
 * Reads and writes the login values in the user_session preferences file. Each property goes
 * straight to the preferences, so no instance caches anything and every instance sees the last
 * committed value. Writes go through Store, which commits before returning. The companion builds a
 * new UserSession on the application context at each access.
 */
package app.obdavex.core.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.zalnodex.obdavex.ui.LoginActivity

/**
 * The one login session, kept in the app's preferences: token, username (also read as phone),
 * password, userId, the auto_login flag and the api_url / pay_url set on the URL screen.
 */
class UserSession(context: Context) {

    @JvmField val prefs: SharedPreferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)
    @JvmField val store = Store(prefs)

    var token: String?
        get() = prefs.getString("token", null)
        set(value) = store.put("token", value)
    var username: String?
        get() = prefs.getString("username", null)
        set(value) = store.put("username", value)
    /**
     * phone is another name for username, so setting either one changes both.
     */
    var phone: String?
        get() = username
        set(value) { username = value }
    var password: String?
        get() = prefs.getString("password", null)
        set(value) = store.put("password", value)
    var userId: String?
        get() = prefs.getString("user_id", null)
        set(value) = store.put("user_id", value)
    val apiUrl: String?
        get() = prefs.getString("api_url", null)

    fun navigateToLogin(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    class Store(private val prefs: SharedPreferences) {
        fun put(key: String, value: Any?) {
            val editor = prefs.edit()
            // Booleans are stored as booleans and any other value as its string form. A null value
            // removes the key, so later reads return null.
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value?.toString())
            }
            // commit writes to disk before returning, on the calling thread.
            editor.commit()
        }
    }

    companion object {
        val instance: UserSession
            get() = UserSession(Utils.getApp())
        val session: UserSession
            get() = instance
    }
}
