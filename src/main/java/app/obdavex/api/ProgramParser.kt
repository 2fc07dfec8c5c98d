package app.obdavex.api

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Emits each entry of a comma separated port list ("a,b,c") as its own item, trimmed. */
object ProgramParser : Function<String, ObservableSource<String>> {
    override fun apply(t: String): ObservableSource<String> =
        Observable.fromIterable(t.split(",").map { it.trim() })
}
