/*
 * Pairs a non-null list of AssetType entries with one describe string.
 */
package com.tencent.qcloud.tim.uikit.bean

data class MyAssetsBean(val asset_type: List<AssetType>, val describe: String)
