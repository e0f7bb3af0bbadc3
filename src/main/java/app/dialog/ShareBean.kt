/*
 * Immutable value holder for goodsName, goodsImg, qrCordImg and price.
 */
package app.dialog

data class ShareBean(val goodsName:String,val goodsImg:String,val qrCordImg:String,val price:Double)
