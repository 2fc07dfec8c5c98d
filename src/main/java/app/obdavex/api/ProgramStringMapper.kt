/*
 * Wraps the given ApiService's program parsing as an Rx Function and returns a new mutable list
 * that callers can change.
 */
package app.obdavex.api

import app.data.program.ProgramEntity
import app.obdavex.core.api.ApiService
import io.reactivex.functions.Function

/** Parses a program search reply with [ApiService.parseProgramStr]. */
class ProgramStringMapper(private val service: ApiService) : Function<String, MutableList<ProgramEntity>> {
    override fun apply(t: String): MutableList<ProgramEntity> = service.parseProgramStr(t).toMutableList()
}
