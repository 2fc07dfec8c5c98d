// The views of activity_suggestion_list.xml as the Kotlin Android Extensions plugin would give
// them to SuggestionListActivity; that plugin cannot run in this build.
package kotlinx.android.synthetic.main.activity_suggestion_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.zalnodex.obdavex.R

val Activity.list: RecyclerView get() = findViewById(R.id.list)
