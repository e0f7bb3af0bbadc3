/*
 * Extends UploadRepository without adding any members, so it offers only inherited behaviour.
 */
package app.order.api

import app.api.upload.UploadRepository

class OrderApiPlaceholder : UploadRepository() {

}
