package com.zalnodex.obdavex.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.data.program.ProgramDaoImpl
import app.data.program.ProgramEntity
import com.zalnodex.obdavex.persistence.ProgramDb

/**
 * The saved programs of [username], newest first, paged 10 at a time. Built by
 * TokenViewModelFactory through the (Application, String) constructor.
 */
class ProgramViewModel(application: Application, username: String?) : AndroidViewModel(application) {

    private val allBills: LiveData<PagedList<ProgramEntity>> = LivePagedListBuilder(
        (ProgramDb.companion.getDatabase(application).programDao as ProgramDaoImpl).getProgramsByUsername(username),
        10
    ).build()

    fun getAllBills(): LiveData<PagedList<ProgramEntity>> = allBills
}
