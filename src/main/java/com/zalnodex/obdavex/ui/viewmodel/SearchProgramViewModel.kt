package com.zalnodex.obdavex.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.data.program.ProgramEntity
import com.zalnodex.obdavex.repository.program.ProgramRepository

/**
 * Program search results, handed through from [repository]. Built by ProgramViewModelFactory
 * through the (Application, ProgramRepository) constructor.
 */
class SearchProgramViewModel(application: Application, private val repository: ProgramRepository) :
    AndroidViewModel(application) {

    fun search(query: String) = repository.search(query)

    fun asLiveData(): LiveData<List<ProgramEntity>> = repository.asLiveData()

    override fun onCleared() {
        repository.cancel()
    }
}
