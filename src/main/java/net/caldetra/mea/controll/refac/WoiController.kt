/*
 * Sends wall-of-ideas requests for the current convention as notification-style PCalls: importing
 * the feed into the local database, liking a post and publishing one. After a like or post by a
 * logged-in user with ranking enabled, the returned ranking profile goes to
 * GamificationController. The can* checks match a wall's comma-separated group ids against the
 * user's groups.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.database.customQueries.WoiQueries
import net.caldetra.mea.model.greenDao.WallOfIdea
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.model.refac.woi.PostData
import net.caldetra.mea.model.refac.woi.PostLike
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Mapper

import org.json.JSONObject

object WoiController {
    fun fetchFeed(wallId: Long, successHandler: (() -> Unit)?) {
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        val call = PCall(NetworkController.api.fetchWoiFeed(conventionId, wallId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, result ->
            WoiQueries.getInstance().importPosts(result, conventionId.toLong())
            successHandler?.invoke()
        }
        call.enqueue()
    }

    fun likePost(wallId: Long, postId: Long, successHandler: (() -> Unit)?) {
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        val body = PostLike(postId.toString())

        val call = PCall(NetworkController.api.likeWoiEntry(body, conventionId, wallId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, result ->
            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isRankingEnabled) {
                // The like response is parsed as raw JSON and only an optional "profile" object is
                // read; without one the ranking update is skipped and successHandler still runs.
                val obj = JSONObject(result)
                val profileObject = obj.optJSONObject("profile")
                if (profileObject != null) {
                    val profile = Mapper.gson.fromJson(profileObject.toString(), RankingProfile::class.java)
                    GamificationController.handleRankingProfile(profile)
                }
            }
            successHandler?.invoke()
        }
        call.enqueue()
    }

    fun postContent(wallId: Long, postData: PostData, successHandler: ((Long, Boolean) -> Unit)?) {
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        val call = PCall(NetworkController.api.postWoiEntry(postData, conventionId, wallId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, result ->
            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isRankingEnabled) {
                result.profile?.let { GamificationController.handleRankingProfile(it) }
                // The feed is reloaded without a callback, but only inside the ranking branch, so
                // other users get no automatic refresh here.
                fetchFeed(wallId, null)
            }
            // successHandler receives the new post id and its published flag; a response without
            // an id means the caller is never notified.
            result.id?.let { successHandler?.invoke(it.toLong(), result.isPublished) }
        }
        call.enqueue()
    }

    fun canPost(woi: WallOfIdea) = checkGroup(woi.postGroups)
    fun canLike(woi: WallOfIdea) = checkGroup(woi.likeGroups)
    fun canComment(woi: WallOfIdea) = checkGroup(woi.commentGroups)

    // No group list means open to everyone; an empty list means nobody.
    private fun checkGroup(groups: String?): Boolean {
        if (groups != null) {
            if (groups.isEmpty()) return false
            // For example "3,7" becomes ["3", "7"] before the isInGroups check; ids are not
            // trimmed, so "3, 7" yields " 7".
            val groupIds = groups.split(",")
            return UserQueries.getInstance().isInGroups(groupIds)
        } else {
            return true
        }
    }
}
