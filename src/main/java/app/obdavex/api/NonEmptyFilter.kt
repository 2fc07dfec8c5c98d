package app.obdavex.api

import io.reactivex.functions.Predicate

/** Keeps the items that are not blank. */
object NonEmptyFilter : Predicate<String> {
    override fun test(t: String): Boolean = t.isNotBlank()
}
