/*
 * Holds a security token, an access key pair, a bucket, an endpoint and a domain together.
 */
package com.zenbevio.commonlib.bean

data class OssParamBean(
        val SecurityToken: String,
        val accessKeyId: String,
        val accessKeySecret: String,
        val bucket: String,
        val endpoint: String,
        val domain: String
)
