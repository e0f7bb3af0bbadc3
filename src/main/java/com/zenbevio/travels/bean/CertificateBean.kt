/*
 * Holds a certificate's name and type as read-only strings.
 */
package com.zenbevio.travels.bean

data class CertificateBean(
    val certificate_name: String,
    val certificate_type: String,
)
