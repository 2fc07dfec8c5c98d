package app.obdavex.api

import app.obdavex.core.api.ApiService
import io.reactivex.functions.Function

/** Turns a comma separated reply ("a,b,c") into its trimmed, non-empty entries. */
object CommaListSplitter : Function<String, List<String>> {
    override fun apply(t: String): List<String> = ApiService.splitList(t)
}
