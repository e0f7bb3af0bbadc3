/*
 * Returns a NoteApi from the Retrofit instance ApiClient.ensureRetrofit supplies.
 */
package app.travel.api

import g.m.b.network.ApiClient

object NoteApiProvider {

    fun getNoteApi() = ApiClient.ensureRetrofit().getService(NoteApi::class.java)
}
