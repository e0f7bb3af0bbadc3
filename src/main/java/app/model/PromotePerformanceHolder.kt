/*
 * Holds one possibly null PromotePerformanceResponse, fixed at construction.
 */
package app.model

import com.zenbevio.usercenter.bean.PromotePerformanceResponse

class PromotePerformanceHolder(val performance: PromotePerformanceResponse?)
