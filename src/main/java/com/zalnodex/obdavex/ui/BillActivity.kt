/*
 * Shows a paged list of bill records for one chosen day, fetched with ApiService getBill and
 * collected in the bills list that feeds BillAdapter. onCreate starts on today's date at page 1.
 * Scrolling to the last row requests the next page, and choosing a date in the DatePicker starts
 * again from page 1 through reload. The page counter and the loading and hasMore flags are shared
 * between the scroll listener and the loadBills callbacks, and the scroll listener asks for a page
 * only while loading is false.
 */
package com.zalnodex.obdavex.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.obdavex.core.api.ApiService
import app.ui.support.ToolbarActivity
import app.obdavex.core.ui.adapter.BillAdapter
import cn.qqtheme.framework.picker.DatePicker
import com.zalnodex.obdavex.R
import com.zalnodex.obdavex.data.model.Bill
import com.zalnodex.obdavex.data.model.BillResponse
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_bill.*
import java.text.SimpleDateFormat

class BillActivity : ToolbarActivity() {
    /**
     * The selected day as year-month-day text; it is sent with every request and is split again to
     * preset the picker.
     */
    private lateinit var time: String
    private lateinit var adapter: BillAdapter
    private var page = 1
    private var hasMore = true
    private var loading = false
    private val bills = ArrayList<Bill>()

    override fun getToolbarTitle(): CharSequence = "业务记录"

    override fun getLayoutId(): Int = R.layout.activity_bill

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts on today's date, for example 2021-03-05.
        time = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))
        tv_time.text = time

        adapter = BillAdapter()
        bill_list.adapter = adapter

        bill_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val m = recyclerView.layoutManager as LinearLayoutManager
                // Fires on every scroll event while the last row is visible, not only once per
                // page, so nothing is asked for while a page is loading; the next page is appended.
                if (!loading && adapter.itemCount > 0 && m.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    if (!hasMore) {
                        ToastUtils.showShort("没有更多数据")
                    } else {
                        page++
                        loadBills()
                    }
                }
            }
        })

        time_layout.setOnClickListener {
            val dlg = DatePicker(this)
            // Splits the current day into year, month and day parts, so index 0 is the year, 1 the
            // month and 2 the day.
            val l = time.split("-")
            dlg.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String, month: String, day: String) {
                    time = "$year-$month-$day"
                    tv_time.text = time
                    reload()
                }
            })
            dlg.setRangeStart(2019, 1, 1)
            // The year is passed as an offset from 2019, the start of the range set just above;
            // for 2021-03-05 the call receives 2, 3 and 5.
            dlg.setSelectedItem(Integer.valueOf(l[0]) - 2019, Integer.valueOf(l[1]), Integer.valueOf(l[2]))
            dlg.show()
        }

        // Makes the first request for page 1 of the starting day.
        page = 1
        bills.clear()
        loadBills()
    }

    /**
     * Goes back to page 1 for the current day and empties the collected rows, so the new day's
     * results are not added after the old ones.
     */
    fun reload() {
        page = 1
        bills.clear()
        loadBills()
    }

    fun loadBills() {
        loading = true
        val d = ApiService.instance.getBill(time, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: BillResponse ->
                            loading = false
                            // Pages count from 1, and the last page is the one equal to pageCount;
                            // page 3 of 3 sets hasMore to false.
                            hasMore = page != response.pageCount
                            bills.addAll(response.data)
                            // The same growing list object is submitted for every page, followed
                            // by a full refresh of the adapter.
                            adapter.submitList(bills)
                            adapter.notifyDataSetChanged()
                            if (page == 1 && response.data.isEmpty()) {
                                ToastUtils.showShort("暂无数据")
                            }
                        },
                        { throwable: Throwable ->
                            loading = false
                            LogUtils.e(throwable)
                            // Steps back one page after a failed request, so the next scroll to
                            // the end asks for the same page again; page 1 is never lowered.
                            if (page != 1) {
                                page -= 1
                            }
                            ToastUtils.showShort("加载数据失败")
                        }
                )
        addDisposable(d)
    }
}
