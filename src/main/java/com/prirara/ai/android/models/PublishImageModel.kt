package com.prirara.ai.android.models

/**
 * One page of the public square (or of one user's posts): the posts, the page count, the total
 * number of posts and, for one user's page, that user's profile.
 */
class PublishImageModel(
    var result: MutableList<PublishImageResultModel> = mutableListOf(),
    var totalPage: Int = 0,
    var image_counts: Int = 0,
    var query_user_info_person: Person? = null
) {
    class Person(var user_icon_url: String = "")
}
