/*
 * Wraps a nullable list of TopicSortItemResponse, so readers must handle a missing list.
 */
package com.zenbevio.video.bean

data class TopicSortResponse(val list: List<TopicSortItemResponse>?)
