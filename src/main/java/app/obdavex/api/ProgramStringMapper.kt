package app.obdavex.api

import app.data.program.ProgramEntity
import app.obdavex.core.api.ApiService
import io.reactivex.functions.Function

/** Parses a program search reply with [ApiService.parseProgramStr]. */
class ProgramStringMapper(private val service: ApiService) : Function<String, List<ProgramEntity>> {
    override fun apply(t: String): List<ProgramEntity> = service.parseProgramStr(t)
}
