/*
 * Shows the user's suggestions as a divided, paged list, fetched through ApiService api
 * getSuggestions with the session token and collected in the suggestions list that feeds
 * SuggestionAdapter. onCreate loads page 1, and the scroll listener asks for later pages. The page
 * counter and the loading and hasMore flags are shared between the scroll listener and the
 * loadSuggestions callbacks.
 */
package com.zalnodex.obdavex.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdavex.core.api.ApiService
import app.obdavex.core.session.UserSession
import app.ui.support.ToolbarActivity
import app.obdavex.core.ui.adapter.SuggestionAdapter
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.data.model.Suggestion
import com.zalnodex.obdavex.data.model.SuggestionResponse
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_suggestion_list.*

class SuggestionListActivity : ToolbarActivity() {
    // Created in onCreate before any load starts, so the callbacks and the scroll listener can use
    // it.
    private lateinit var adapter: SuggestionAdapter

    override fun getLayoutId(): Int = R.layout.activity_suggestion_list

    override fun getToolbarTitle(): CharSequence = "建议列表"

    private var page = 1
    private var hasMore = true
    private var loading = false
    private val suggestions = ArrayList<Suggestion>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = SuggestionAdapter()
        list.adapter = adapter
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // Draws a light grey line between rows.
        divider.setDrawable(ColorDrawable(Color.parseColor("#dcdcdc")))
        list.addItemDecoration(divider)

        // Loads the next page, appended to the list, when the last row becomes visible, unless the
        // previous response said no pages remain or a page is still loading.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val m = recyclerView.layoutManager as LinearLayoutManager
                if (!loading && adapter.itemCount > 0 && m.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    if (!hasMore) {
                        ToastUtils.showShort("没有更多数据")
                    } else {
                        page++
                        loadSuggestions()
                    }
                }
            }
        })

        // Starts from an empty list at page 1 for the first request.
        page = 1
        suggestions.clear()
        loadSuggestions()
    }

    fun loadSuggestions() {
        loading = true
        // If the session has no token, this line throws NullPointerException before any request is
        // sent.
        val d = ApiService.instance.api.getSuggestions(page, UserSession.instance.token ?: throw NullPointerException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: SuggestionResponse ->
                            loading = false
                            // Pages count from 1, and a response whose pageCount equals the
                            // requested page is the last one; page 2 of 2 sets hasMore to false.
                            hasMore = page != response.pageCount
                            suggestions.addAll(response.data)
                            // The same list object is submitted each time, now holding all pages
                            // loaded so far.
                            adapter.submitList(suggestions)
                            // The empty-data toast appears only for the first page, so an empty
                            // later page shows nothing.
                            if (page == 1 && response.data.isEmpty()) {
                                ToastUtils.showShort("暂无数据")
                            }
                        },
                        { throwable: Throwable ->
                            loading = false
                            LogUtils.e(throwable)
                            // Undoes the page++ from the scroll listener after a failure, so the
                            // next scroll to the end asks for the same page again.
                            if (page != 1) {
                                page -= 1
                            }
                            ToastUtils.showShort("加载数据失败")
                        }
                )
        addDisposable(d)
    }
}
