/*
 * Asks the server about updates, sending the installed version name that AppUtils reads when the
 * call runs.
 */
package user.api

import app.api.upload.UploadRepository
import app.network2.AdvertApiProvider
import app.util.AppUtils

class UpdateVersionApi : UploadRepository() {

    suspend fun checkVersionUpdate() = AdvertApiProvider.api().checkVersion(AppUtils.getVerName(AppUtils.getApp()))
}
