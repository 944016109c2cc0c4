/*
 * Stores and reads the app's generated pictures, videos and task records in local tables through
 * the shared daoInstance, with one section of methods per table, and adds a night-mode check and a
 * few forwarders to the gallery fragment's own functions. The database methods read daoInstance at
 * call time and chain safe calls, so while it is null writes do nothing, list reads return empty
 * lists and counts return 0. Paged reads sort by the Date column, newest first, and take
 * page_size_used rows starting at index * page_size_used. Several features keep a "dealing" table
 * next to a "finish" table, and the isDataIn... checks tell whether a dealing row's id already
 * appears on the finished side (the gallery table for mine images). Published items are copied
 * into the posted-data table, which queryPostData searches by url, and face-dance finish rows
 * older than a day are purged each time a page of them is read.
 */
package com.prirara.ai.android.utils

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.app.App.Companion.daoInstance
import com.prirara.ai.android.cons.deleteVideoServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.AvatarModel
import com.prirara.ai.android.db.AvatarModelDao
import com.prirara.ai.android.db.BatchItemDealingModel
import com.prirara.ai.android.db.BatchItemDealingModelDao
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.BatchItemFinishModelDao
import com.prirara.ai.android.db.BatchTaskDealingModel
import com.prirara.ai.android.db.BatchTaskDealingModelDao
import com.prirara.ai.android.db.BatchTaskFinishModel
import com.prirara.ai.android.db.BatchTaskFinishModelDao
import com.prirara.ai.android.db.ColorModel
import com.prirara.ai.android.db.ColorModelDao
import com.prirara.ai.android.db.ControlModel
import com.prirara.ai.android.db.ControlModelDao
import com.prirara.ai.android.db.DigitalAvatarDealingModel
import com.prirara.ai.android.db.DigitalAvatarDealingModelDao
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.db.DigitalAvatarFinishModelDao
import com.prirara.ai.android.db.ImageDanceModel
import com.prirara.ai.android.db.ImageDanceModelDao
import com.prirara.ai.android.db.ImageSingDealingModel
import com.prirara.ai.android.db.ImageSingDealingModelDao
import com.prirara.ai.android.db.ImageSingModel
import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.db.ImageSingTaskFinishModelDao
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.db.Img2AnimeModelDao
import com.prirara.ai.android.db.MineImageDealingModel
import com.prirara.ai.android.db.MineImageDealingModelDao
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.db.MyDreamModelDao
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.db.MyGalleryDao
import com.prirara.ai.android.db.MySRModel
import com.prirara.ai.android.db.MySRModelDao
import com.prirara.ai.android.db.PortraitDealingModel
import com.prirara.ai.android.db.PortraitDealingModelDao
import com.prirara.ai.android.db.PortraitFinishModel
import com.prirara.ai.android.db.PortraitFinishModelDao
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.db.Video2AnimeModel
import com.prirara.ai.android.db.Video2AnimeModelDao
import com.prirara.ai.android.func.home.MineImageFinishFragment
import com.prirara.ai.android.func.home.MyGalleryAdapter
import com.prirara.ai.android.func.home.applyMyGalleries
import com.prirara.ai.android.func.home.applyPageData
import com.prirara.ai.android.func.home.deleteGallery
import com.prirara.ai.android.func.home.deleteSelectedItems
import com.prirara.ai.android.func.home.loadAllPage
import com.prirara.ai.android.func.home.loadSearchPage
import com.prirara.ai.android.func.home.searchGalleries

/**
 * Holds no state of its own; every table is reached through daoInstance on each call, so nothing
 * here caches rows and two calls can see different data if another caller writes in between. Most
 * sections follow one shape: insertOrReplace for saving, a lookup-then-delete that swallows every
 * exception, a count, and a date-descending page query.
 */
object DaoUtils {
    //Gallery表
    fun insertData(info: MyGallery) {
        // insertOrReplace writes a new row, or overwrites the row with the same key, so saving the
        // same gallery item twice leaves one row holding the later values.
        daoInstance?.myGalleryDao?.insertOrReplace(info)
    }

    fun deleteData(info: MyGallery) {
        try {
            // The stored row must equal info in all five columns, so a MyGallery whose url, style,
            // engine or prompt text differ from the stored copy matches nothing. If unique() fails
            // because several rows match, or delete fails on the result, the catch drops the
            // exception and the caller is not told that nothing was removed.
            val gallery = daoInstance?.myGalleryDao?.queryBuilder()?.where(
                MyGalleryDao.Properties.Id.eq(info.id),
                MyGalleryDao.Properties.Url.eq(info.url),
                MyGalleryDao.Properties.Style.eq(info.style),
                MyGalleryDao.Properties.Engine.eq(info.engine),
                MyGalleryDao.Properties.PromptOrigin.eq(info.promptOrigin)
            )?.build()?.unique()
            daoInstance?.myGalleryDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAll() {
        // Clears every gallery row; posted rows written by updateIsPublished live in their own
        // table and stay.
        daoInstance?.myGalleryDao?.deleteAll()
    }

    fun queryAllData(): MutableList<MyGallery> {
        // The rows are copied into a fresh list, so callers may add to or remove from the result
        // without touching the list loadAll returned; the order is whatever loadAll yields, since
        // no sort is set here.
        val allData = daoInstance?.myGalleryDao?.loadAll()
        val data = mutableListOf<MyGallery>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun getAllCount(): Long {
        return daoInstance?.myGalleryDao?.count() ?: 0L
    }

    /** The same count as getAllCount(), for the callers that read it as a property. */
    @get:JvmName("allCountValue")
    val allCount: Long
        get() = getAllCount()

    fun queryDataByPrompt(prompt: String, index: Int): MutableList<MyGallery> {
        val dataList = ArrayList<MyGallery>()
        // The prompt is placed between % signs in a LIKE pattern, so it matches any promptOrigin
        // containing it, and a % or _ inside the prompt acts as a wildcard rather than a literal.
        // Paging: with 10 rows per page, index 0 gives the 10 newest matches and index 2 the 21st
        // to 30th; where() after orderDesc still filters before ordering, as the builder composes
        // one query.
        val rows = daoInstance?.myGalleryDao?.queryBuilder()?.orderDesc(
            MyGalleryDao.Properties.Date
        )?.where(MyGalleryDao.Properties.PromptOrigin.like("%$prompt%"))
            ?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (rows != null) {
            for (u in rows) {
                dataList.add(u)
            }
        }
        return dataList
    }

    fun queryDataByPromptAllCount(prompt: String): Int {
        val dataList = ArrayList<MyGallery>()
        // Uses the same LIKE filter as queryDataByPrompt but no offset or limit, loading every
        // match and returning how many there are; 23 matches fill pages 0 and 1 and leave 3 rows
        // for page 2. The orderDesc has no effect on the size.
        val rows = daoInstance?.myGalleryDao?.queryBuilder()?.orderDesc(
            MyGalleryDao.Properties.Date
        )?.where(MyGalleryDao.Properties.PromptOrigin.like("%$prompt%"))?.list()

        if (rows != null) {
            for (u in rows) {
                dataList.add(u)
            }
        }
        return dataList.size
    }

    fun queryData(index: Int): MutableList<MyGallery> {
        val dataList = ArrayList<MyGallery>()
        // An index past the last page gives an offset beyond the table, which returns an empty
        // list rather than failing.
        val rows = daoInstance?.myGalleryDao?.queryBuilder()?.orderDesc(
            MyGalleryDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    /**
     * Records the gallery picture as published (a PostedDataModel row with a random 8-digit id),
     * so its server copy is kept when the picture is deleted.
     */
    fun updateIsPublished(info: MyGallery) {
        // Math.random() lies in [0, 1), so the factor lies in [1, 10) and the id in [10,000,000,
        // 100,000,000); a draw of 0.25 gives 3.25 × 10^7 = 32,500,000. Since insertPostData uses
        // insertOrReplace, an id that repeats an earlier draw overwrites that earlier posted row.
        val id = ((Math.random() * 9 + 1) * 10000000).toLong()
        // The id is passed both as a number and as its string form, info.url is copied into the
        // url column that queryPostData later compares against, and the date is the current time
        // in milliseconds.
        insertPostData(
            PostedDataModel(
                id, id.toString(), info.prompt, info.promptOrigin, info.url, info.url2, info.uuid, info.path,
                info.engine, info.style, info.negative, info.seed, info.denoise, info.engineName, info.vip,
                info.coins, TimeUtils.getNowMills()
            )
        )
    }

    // The gallery page's own steps, under the names MineImageFinishFragment calls them by.
    suspend fun loadPage(fragment: MineImageFinishFragment) = fragment.loadAllPage()

    /**
     * Each of these forwards its arguments unchanged to the fragment's extension function and
     * returns that function's result; being suspend functions, they can only be called from a
     * coroutine or another suspend function.
     */
    suspend fun loadSearchPage(fragment: MineImageFinishFragment) = fragment.loadSearchPage()

    suspend fun searchFromInput(fragment: MineImageFinishFragment) = fragment.searchGalleries()

    /**
     * The total count comes first and as a Long, the type getAllCount() returns.
     */
    suspend fun showGallery(count: Long, fragment: MineImageFinishFragment, data: MutableList<MyGallery>) =
        fragment.applyPageData(count, data)

    /**
     * Unlike showGallery, the data list comes before the count here and the count is an Int, the
     * type queryDataByPromptAllCount returns, so the two are not interchangeable.
     */
    suspend fun showSearchResult(fragment: MineImageFinishFragment, data: MutableList<MyGallery>, count: Int) =
        fragment.applyMyGalleries(data, count)

    suspend fun removeFromDatabase(info: MyGallery, fragment: MineImageFinishFragment) = fragment.deleteGallery(info)

    suspend fun deleteSelectedItems(adapter: MyGalleryAdapter, fragment: MineImageFinishFragment) =
        fragment.deleteSelectedItems(adapter)

    //mine image dealing表
    fun insertMineImageDealingData(info: MineImageDealingModel) {
        // Same insertOrReplace rule as the gallery: a row with the same key is overwritten.
        daoInstance?.mineImageDealingModelDao?.insertOrReplace(info)
    }

    fun deleteMineImageDealingData(info: MineImageDealingModel) {
        try {
            // Matches on id alone; a missing row or any failure in the lookup or delete ends
            // quietly with the table unchanged.
            val gallery = daoInstance?.mineImageDealingModelDao?.queryBuilder()?.where(
                MineImageDealingModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.mineImageDealingModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun queryAllMineImageDealingData(): MutableList<MineImageDealingModel> {
        // Unsorted copy of every dealing row; empty when the table is empty or daoInstance is
        // null.
        val allData = daoInstance?.mineImageDealingModelDao?.loadAll()
        val data = mutableListOf<MineImageDealingModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun isMineImageDealingTaskRun(): Boolean {
        // Only the first stored task is checked
        val m = daoInstance?.mineImageDealingModelDao?.loadAll()?.firstOrNull() ?: return false
        // Returns true only when that row's engine is none of 14, 15, 390 or 450 and its coins
        // differ from 1002: engine 20 with coins 5 gives true, engine 14 gives false whatever the
        // coins, engine 20 with coins 1002 gives false. The first row is whichever loadAll returns
        // first, and an empty table returns false through the elvis above.
        if (m.engine != 14 && m.engine != 15
            && m.engine != 390 && m.engine != 450
            && m.coins != 1002) return true
        return false
    }

    fun isDataInMineImageFinishData(item: MineImageDealingModel?): Boolean {
        // Loads the whole gallery table on every call and compares only ids; a null item can never
        // match, so it returns false even when the gallery has rows.
        val finiData = queryAllData()
        if (finiData.isNotEmpty()) {
            finiData.forEach {
                if (item != null && it.id == item.id) {
                    return true
                }
            }
        }
        return false
    }

    //Color image表
    fun insertColorImageData(info: ColorModel) {
        daoInstance?.colorModelDao?.insertOrReplace(info)
    }

    fun deleteColorImageData(info: ColorModel) {
        try {
            // The stored row must match in id, path and myId together; otherwise nothing is
            // deleted and no error reaches the caller.
            val gallery = daoInstance?.colorModelDao?.queryBuilder()?.where(
                ColorModelDao.Properties.Id.eq(info.id),
                ColorModelDao.Properties.Path.eq(info.path),
                ColorModelDao.Properties.MyId.eq(info.myId)
            )?.build()?.unique()
            daoInstance?.colorModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllColorImages() {
        daoInstance?.colorModelDao?.deleteAll()
    }

    fun getAllColorImageCount(): Long {
        return daoInstance?.colorModelDao?.count() ?: 0L
    }

    fun queryColorImageData(index: Int): MutableList<ColorModel> {
        val dataList = ArrayList<ColorModel>()
        // Same paging as queryData, over the color table ordered by its own Date column.
        val rows = daoInstance?.colorModelDao?.queryBuilder()?.orderDesc(
            ColorModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Super resolution表
    fun insertSRData(info: MySRModel) {
        daoInstance?.mySRModelDao?.insertOrReplace(info)
    }

    fun deleteSRData(info: MySRModel) {
        try {
            // The stored row must match in id, url and myId together.
            val gallery = daoInstance?.mySRModelDao?.queryBuilder()?.where(
                MySRModelDao.Properties.Id.eq(info.id),
                MySRModelDao.Properties.Url.eq(info.url),
                MySRModelDao.Properties.MyId.eq(info.myId)
            )?.build()?.unique()
            daoInstance?.mySRModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllSRImages() {
        daoInstance?.mySRModelDao?.deleteAll()
    }

    fun getAllSRCount(): Long {
        return daoInstance?.mySRModelDao?.count() ?: 0L
    }

    /** The same count as getAllSRCount(), for the callers that read it as a property. */
    @get:JvmName("allSRCountValue")
    val allSRCount: Long
        get() = getAllSRCount()

    /**
     * Same paging as queryData over the super-resolution rows.
     */
    fun querySRData(index: Int): MutableList<MySRModel> {
        val dataList = ArrayList<MySRModel>()
        val rows = daoInstance?.mySRModelDao?.queryBuilder()?.orderDesc(
            MySRModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Control net表
    fun insertControlData(info: ControlModel) {
        daoInstance?.controlModelDao?.insertOrReplace(info)
    }

    fun deleteControlData(info: ControlModel) {
        try {
            // The stored row must match in id, url and myId together, as for super resolution.
            val gallery = daoInstance?.controlModelDao?.queryBuilder()?.where(
                ControlModelDao.Properties.Id.eq(info.id),
                ControlModelDao.Properties.Url.eq(info.url),
                ControlModelDao.Properties.MyId.eq(info.myId)
            )?.build()?.unique()
            daoInstance?.controlModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllControlImages() {
        daoInstance?.controlModelDao?.deleteAll()
    }

    fun getAllControlCount(): Long {
        return daoInstance?.controlModelDao?.count() ?: 0L
    }

    fun queryControlData(index: Int): MutableList<ControlModel> {
        val dataList = ArrayList<ControlModel>()
        val rows = daoInstance?.controlModelDao?.queryBuilder()?.orderDesc(
            ControlModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Img2Anime表
    fun insertImg2AnimeData(info: Img2AnimeModel) {
        daoInstance?.img2AnimeModelDao?.insertOrReplace(info)
    }

    fun deleteImg2AnimeData(info: Img2AnimeModel) {
        try {
            // Matches on path alone; if several rows share a path and unique() fails, the catch
            // swallows the error and none of them is removed.
            val gallery = daoInstance?.img2AnimeModelDao?.queryBuilder()?.where(
                Img2AnimeModelDao.Properties.Path.eq(info.path)
            )?.build()?.unique()
            daoInstance?.img2AnimeModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllImg2AnimeImages() {
        daoInstance?.img2AnimeModelDao?.deleteAll()
    }

    fun getAllImg2AnimeCount(): Long {
        return daoInstance?.img2AnimeModelDao?.count() ?: 0L
    }

    fun queryImg2AnimeData(index: Int): MutableList<Img2AnimeModel> {
        val dataList = ArrayList<Img2AnimeModel>()
        // Same newest-first paging, applied to the image-to-anime rows.
        val rows = daoInstance?.img2AnimeModelDao?.queryBuilder()?.orderDesc(
            Img2AnimeModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Video2Anime表
    fun insertVideo2AnimeData(info: Video2AnimeModel) {
        daoInstance?.video2AnimeModelDao?.insertOrReplace(info)
    }

    fun deleteVideo2AnimeData(info: Video2AnimeModel) {
        try {
            // Also keyed on path alone, with the same silent outcome when no single row matches.
            val gallery = daoInstance?.video2AnimeModelDao?.queryBuilder()?.where(
                Video2AnimeModelDao.Properties.Path.eq(info.path)
            )?.build()?.unique()
            daoInstance?.video2AnimeModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun getAllVideo2AnimeCount(): Long {
        return daoInstance?.video2AnimeModelDao?.count() ?: 0L
    }

    fun queryVideo2AnimeData(index: Int): MutableList<Video2AnimeModel> {
        val dataList = ArrayList<Video2AnimeModel>()
        // Newest-first page of the video-to-anime rows, 10 per page.
        val rows = daoInstance?.video2AnimeModelDao?.queryBuilder()?.orderDesc(
            Video2AnimeModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //My dream表
    fun insertMyDreamData(info: MyDreamModel) {
        daoInstance?.myDreamModelDao?.insertOrReplace(info)
    }

    fun deleteMyDreamData(info: MyDreamModel) {
        try {
            // The stored row must match in id, url and myId; deleteMyDream below routes to this
            // same lookup.
            val gallery = daoInstance?.myDreamModelDao?.queryBuilder()?.where(
                MyDreamModelDao.Properties.Id.eq(info.id),
                MyDreamModelDao.Properties.Url.eq(info.url),
                MyDreamModelDao.Properties.MyId.eq(info.myId)
            )?.build()?.unique()
            daoInstance?.myDreamModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    /** Local delete of a My Magic picture (same as deleteMyDreamData). */
    fun deleteMyDream(info: MyDreamModel) = deleteMyDreamData(info)

    fun deleteAllMyDreamImages() {
        daoInstance?.myDreamModelDao?.deleteAll()
    }

    fun getAllMyDreamCount(): Long {
        return daoInstance?.myDreamModelDao?.count() ?: 0L
    }

    fun queryMyDreamData(index: Int): MutableList<MyDreamModel> {
        val dataList = ArrayList<MyDreamModel>()
        val rows = daoInstance?.myDreamModelDao?.queryBuilder()?.orderDesc(
            MyDreamModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    fun queryMyDreamDataByPrompt(prompt: String, index: Int): MutableList<MyDreamModel> {
        val dataList = ArrayList<MyDreamModel>()
        // Same LIKE search as queryDataByPrompt, applied to the promptOrigin column of the dream
        // table, with the same wildcard behaviour for % and _.
        val rows = daoInstance?.myDreamModelDao?.queryBuilder()?.orderDesc(
            MyDreamModelDao.Properties.Date
        )?.where(MyDreamModelDao.Properties.PromptOrigin.like("%$prompt%"))
            ?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (rows != null) {
            for (u in rows) {
                dataList.add(u)
            }
        }
        return dataList
    }

    fun queryMyDreamByPromptAllCount(prompt: String): Int {
        val dataList = ArrayList<MyDreamModel>()
        // Loads every matching dream row without paging and returns their number, for working out
        // how many search pages exist.
        val rows = daoInstance?.myDreamModelDao?.queryBuilder()?.orderDesc(
            MyDreamModelDao.Properties.Date
        )?.where(MyDreamModelDao.Properties.PromptOrigin.like("%$prompt%"))?.list()

        if (rows != null) {
            for (u in rows) {
                dataList.add(u)
            }
        }
        return dataList.size
    }

    //Image dance表
    fun insertImageDanceData(info: ImageDanceModel) {
        daoInstance?.imageDanceModelDao?.insertOrReplace(info)
    }

    fun deleteImageDanceData(info: ImageDanceModel) {
        try {
            // Matches on id alone.
            val gallery = daoInstance?.imageDanceModelDao?.queryBuilder()?.where(
                ImageDanceModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.imageDanceModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllImageDanceImages() {
        daoInstance?.imageDanceModelDao?.deleteAll()
    }

    fun getAllImageDanceCount(): Long {
        return daoInstance?.imageDanceModelDao?.count() ?: 0L
    }

    /**
     * Newest-first page of the image-dance rows.
     */
    fun queryImageDanceData(index: Int): MutableList<ImageDanceModel> {
        val dataList = ArrayList<ImageDanceModel>()
        val rows = daoInstance?.imageDanceModelDao?.queryBuilder()?.orderDesc(
            ImageDanceModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Posted data表
    fun insertPostData(info: PostedDataModel) {
        // Both updateIsPublished and updateBatchItemData end here, and insertOrReplace lets a
        // repeated key overwrite an earlier posted row.
        daoInstance?.postedDataModelDao?.insertOrReplace(info)
    }

    fun queryAllPostData(): MutableList<PostedDataModel> {
        val allData = daoInstance?.postedDataModelDao?.loadAll()
        val data = mutableListOf<PostedDataModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    /**
     * Scans the whole posted table on each call. Returns true only when path is non-empty and
     * equals some row's url exactly; a null or empty path returns false, and rows with an empty
     * url never match.
     */
    fun queryPostData(path: String?): Boolean {
        val postData = queryAllPostData()
        if (postData.isNotEmpty()) {
            postData.forEach {
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(it.url) && it.url == path) {
                    return true
                }
            }
        }
        return false
    }

    //Avatar表
    fun insertAvatarData(info: AvatarModel) {
        daoInstance?.avatarModelDao?.insertOrReplace(info)
    }

    fun deleteAvatarData(info: AvatarModel) {
        try {
            // Matches on url alone, so the url is the value that identifies an avatar row here.
            val gallery = daoInstance?.avatarModelDao?.queryBuilder()?.where(
                AvatarModelDao.Properties.Url.eq(info.url)
            )?.build()?.unique()
            daoInstance?.avatarModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllAvatarImages() {
        daoInstance?.avatarModelDao?.deleteAll()
    }

    fun queryAllAvatarData(): MutableList<AvatarModel> {
        val allData = daoInstance?.avatarModelDao?.loadAll()
        val data = mutableListOf<AvatarModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun getAllAvatarCount(): Long {
        return daoInstance?.avatarModelDao?.count() ?: 0L
    }

    fun queryAvatarData(index: Int): MutableList<AvatarModel> {
        val dataList = ArrayList<AvatarModel>()
        val rows = daoInstance?.avatarModelDao?.queryBuilder()?.orderDesc(
            AvatarModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    /**
     * Same exact-url check as queryPostData, but against avatar rows, so it tells whether an
     * avatar with this url is stored locally.
     */
    fun queryPostAvatarData(path: String?): Boolean {
        val postData = queryAllAvatarData()
        if (postData.isNotEmpty()) {
            postData.forEach {
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(it.url) && it.url == path) {
                    return true
                }
            }
        }
        return false
    }

    //Face dance表
    fun insertImageSingData(info: ImageSingModel) {
        daoInstance?.imageSingModelDao?.insertOrReplace(info)
    }
    //Face dance dealing表
    fun insertImageSingDealingData(info: ImageSingDealingModel) {
        daoInstance?.imageSingDealingModelDao?.insertOrReplace(info)
    }

    fun deleteImageSingDealingData(info: ImageSingDealingModel) {
        try {
            // Matches on id alone; failures are swallowed like the other deletes.
            val gallery = daoInstance?.imageSingDealingModelDao?.queryBuilder()?.where(
                ImageSingDealingModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.imageSingDealingModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun queryAllImageSingDealingData(): MutableList<ImageSingDealingModel> {
        val allData = daoInstance?.imageSingDealingModelDao?.loadAll()
        val data = mutableListOf<ImageSingDealingModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    /**
     * Counts face-dance dealing rows; 0 when daoInstance is null.
     */
    fun getAllImageSingDealingCount(): Long {
        return daoInstance?.imageSingDealingModelDao?.count() ?: 0L
    }

    /** The same count as getAllImageSingDealingCount(), for the callers that read it as a property. */
    @get:JvmName("allImageSingDealingCountValue")
    val allImageSingDealingCount: Long
        get() = getAllImageSingDealingCount()

    //Face dance finish表
    fun insertImageSingTaskFinishData(info: ImageSingTaskFinishModel) {
        daoInstance?.imageSingTaskFinishModelDao?.insertOrReplace(info)
    }

    fun deleteImageSingTaskFinishData(activity: FragmentActivity, info: ImageSingTaskFinishModel) {
        try {
            // The row is fetched first so the stored copy, not the caller's object, is handed to
            // deleteVideoServerUrl.
            val gallery = daoInstance?.imageSingTaskFinishModelDao?.queryBuilder()?.where(
                ImageSingTaskFinishModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            if (gallery != null) {
                // The row is wrapped in a one-element list and given an empty callback, so
                // whatever that call reports is ignored and the local delete below does not depend
                // on it. If the lookup found nothing, only the local delete is attempted, and its
                // failure is caught.
                deleteVideoServerUrl(activity, arrayListOf(gallery)) {}
            }
            daoInstance?.imageSingTaskFinishModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllImageSingTaskFinishImages() {
        daoInstance?.imageSingTaskFinishModelDao?.deleteAll()
    }

    fun queryAllImageSingTaskFinishData(): MutableList<ImageSingTaskFinishModel> {
        val allData = daoInstance?.imageSingTaskFinishModelDao?.loadAll()
        val data = mutableListOf<ImageSingTaskFinishModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    /**
     * Needs a non-empty url on the finish row as well as a matching id, so a finish row saved
     * without a url does not count as present.
     */
    fun isDataInFaceDanceFinishData(item: ImageSingDealingModel?): Boolean {
        val allData = queryAllImageSingTaskFinishData()
        if (allData.isNotEmpty()) {
            allData.forEach {
                if (item != null && !TextUtils.isEmpty(it.url) && it.id == item.id) {
                    return true
                }
            }
        }
        return false
    }

    fun getAllImageSingTaskFinishCount(): Long {
        return daoInstance?.imageSingTaskFinishModelDao?.count() ?: 0L
    }

    /** The same count as getAllImageSingTaskFinishCount(), for the callers that read it as a property. */
    @get:JvmName("allImageSingTaskFinishCountValue")
    val allImageSingTaskFinishCount: Long
        get() = getAllImageSingTaskFinishCount()

    /**
     * Purges expired rows before reading a page, so each page call can delete rows, with their
     * server urls, as a side effect, and the offset then counts only the rows that remain.
     */
    fun queryImageSingTaskFinishData(activity: FragmentActivity, index: Int): MutableList<ImageSingTaskFinishModel> {
        //超过24小时删除
        val currentTime = System.currentTimeMillis()
        val queryAll = daoInstance?.imageSingTaskFinishModelDao?.loadAll()
        val deleteList = ArrayList<ImageSingTaskFinishModel>()
        queryAll?.forEach {
            logd("it.date: ${it.date}")
            // 24*60*60*1000 is 86,400,000 ms, well within Int range, and the difference is
            // computed as a Long. With now at 100,000,000, a row dated 10,000,000 is 90,000,000 ms
            // old and is collected; one dated 20,000,000 is 80,000,000 ms old and stays.
            if (currentTime - it.date > 24*60*60*1000) {
                deleteList.add(it)
            }
        }
        // Each expired row goes through deleteImageSingTaskFinishData, so its server url is sent
        // to deleteVideoServerUrl before the local row is removed. Deleting rows does not change
        // deleteList, so walking it backwards removes the same set a forward walk would.
        for (i in deleteList.size -1 downTo 0) {
            deleteImageSingTaskFinishData(activity, deleteList[i])
        }

        val dataList = ArrayList<ImageSingTaskFinishModel>()
        // Read after the purge, so no row older than 24 hours appears in the page.
        val rows = daoInstance?.imageSingTaskFinishModelDao?.queryBuilder()?.orderDesc(
            ImageSingTaskFinishModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Batch image dealing表
    fun insertBatchImageDealingData(info: BatchTaskDealingModel) {
        daoInstance?.batchTaskDealingModelDao?.insertOrReplace(info)
    }

    fun deleteBatchImageDealingData(info: BatchTaskDealingModel) {
        try {
            // Matches on id alone.
            val gallery = daoInstance?.batchTaskDealingModelDao?.queryBuilder()?.where(
                BatchTaskDealingModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.batchTaskDealingModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun queryAllBatchImageDealingData(): MutableList<BatchTaskDealingModel> {
        val allData = daoInstance?.batchTaskDealingModelDao?.loadAll()
        val data = mutableListOf<BatchTaskDealingModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    //Batch image finish表
    fun insertBatchImageFinishData(info: BatchTaskFinishModel) {
        daoInstance?.batchTaskFinishModelDao?.insertOrReplace(info)
    }

    fun deleteBatchImageFinishData(info: BatchTaskFinishModel) {
        try {
            // Matches on id alone, like the other batch deletes.
            val gallery = daoInstance?.batchTaskFinishModelDao?.queryBuilder()?.where(
                BatchTaskFinishModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.batchTaskFinishModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllBatchImageFinishImages() {
        daoInstance?.batchTaskFinishModelDao?.deleteAll()
    }

    fun getAllBatchImageFinishCount(): Long {
        return daoInstance?.batchTaskFinishModelDao?.count() ?: 0L
    }

    /** The same count as getAllBatchImageFinishCount(), for the callers that read it as a property. */
    @get:JvmName("allBatchImageFinishCountValue")
    val allBatchImageFinishCount: Long
        get() = getAllBatchImageFinishCount()

    fun queryBatchImageFinishData(index: Int): MutableList<BatchTaskFinishModel> {
        val dataList = ArrayList<BatchTaskFinishModel>()
        // Newest-first page of finished batch tasks, 10 per page.
        val rows = daoInstance?.batchTaskFinishModelDao?.queryBuilder()?.orderDesc(
            BatchTaskFinishModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Batch item dealing表
    fun insertBatchItemDealingData(info: BatchItemDealingModel) {
        daoInstance?.batchItemDealingModelDao?.insertOrReplace(info)
    }

    fun deleteBatchItemDealingData(info: BatchItemDealingModel) {
        try {
            val gallery = daoInstance?.batchItemDealingModelDao?.queryBuilder()?.where(
                BatchItemDealingModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.batchItemDealingModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    /**
     * Unordered, unpaged list of all dealing items whose folderId equals folderId exactly; an
     * unknown folder gives an empty list.
     */
    fun queryFolderBatchItemDealingData(folderId: String): MutableList<BatchItemDealingModel> {
        val list = mutableListOf<BatchItemDealingModel>()
        val rows = daoInstance?.batchItemDealingModelDao?.queryBuilder()?.where(
            BatchItemDealingModelDao.Properties.FolderId.eq(folderId)
        )?.list()
        if (!rows.isNullOrEmpty()) {
            list.addAll(rows.toList())
        }
        return list
    }

    fun getAllBatchItemDealingCount(): Long {
        return daoInstance?.batchItemDealingModelDao?.count() ?: 0L
    }
    //Batch item finish表
    fun insertBatchItemFinishData(info: BatchItemFinishModel) {
        daoInstance?.batchItemFinishModelDao?.insertOrReplace(info)
    }

    fun deleteBatchItemFinishData(info: BatchItemFinishModel) {
        try {
            val gallery = daoInstance?.batchItemFinishModelDao?.queryBuilder()?.where(
                BatchItemFinishModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.batchItemFinishModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    /** Local delete of a finished batch picture (same as deleteBatchItemFinishData). */
    fun deleteBatchItemData(info: BatchItemFinishModel) = deleteBatchItemFinishData(info)

    /** Records a finished batch picture as published (a PostedDataModel row with a random 8-digit id). */
    fun updateBatchItemData(info: BatchItemFinishModel) {
        // Same random 8-digit id as updateIsPublished, with the same overwrite outcome if a draw
        // repeats. Engine, style, seed, denoise and coins are turned into strings with toString()
        // for the constructor slots that updateIsPublished fills straight from MyGallery.
        val id = ((Math.random() * 9 + 1) * 10000000).toLong()
        insertPostData(
            PostedDataModel(
                id, id.toString(), info.prompt, info.promptOrigin, info.url, info.url2, info.uuid, info.path,
                info.engine.toString(), info.style.toString(), info.negative, info.seed.toString(),
                info.denoise.toString(), info.engineName, info.vip, info.coins.toString(), TimeUtils.getNowMills()
            )
        )
    }

    fun deleteAllBatchItemFinishImages() {
        daoInstance?.batchItemFinishModelDao?.deleteAll()
    }

    fun queryFolderBatchItemFinishData(folderId: String): MutableList<BatchItemFinishModel> {
        val list = mutableListOf<BatchItemFinishModel>()
        // Unordered, unpaged list of the finished items in one folder.
        val rows = daoInstance?.batchItemFinishModelDao?.queryBuilder()?.where(
            BatchItemFinishModelDao.Properties.FolderId.eq(folderId)
        )?.list()
        if (!rows.isNullOrEmpty()) {
            list.addAll(rows.toList())
        }
        return list
    }

    fun queryFolderBatchItemFinishCount(folderId: String): Long {
        val list = mutableListOf<BatchItemFinishModel>()
        // Loads every finished row of the folder and returns the list size as a Long; an empty or
        // unknown folder gives 0.
        val rows = daoInstance?.batchItemFinishModelDao?.queryBuilder()?.where(
            BatchItemFinishModelDao.Properties.FolderId.eq(folderId)
        )?.list()
        if (!rows.isNullOrEmpty()) {
            list.addAll(rows.toList())
        }
        return list.size.toLong()
    }

    fun getAllBatchItemFinishCount(): Long {
        return daoInstance?.batchItemFinishModelDao?.count() ?: 0L
    }

    fun queryBatchItemFinishDataByFolder(folderId: String, index: Int): MutableList<BatchItemFinishModel> {
        val dataList = ArrayList<BatchItemFinishModel>()
        // Folder filter plus paging: with 10 per page, index 1 gives the 11th to 20th newest
        // finished items of that folder, and other folders never appear.
        val rows = daoInstance?.batchItemFinishModelDao?.queryBuilder()?.orderDesc(
            BatchItemFinishModelDao.Properties.Date
        )?.where(BatchItemFinishModelDao.Properties.FolderId.eq(folderId))
            ?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    /** Rows per page of every paged query here. */
    const val page_size_used = 10

    /**
     * Masks uiMode down to its night bits with UI_MODE_NIGHT_MASK, and the infix and binds tighter
     * than ==, so the mask is applied before the comparison. Only UI_MODE_NIGHT_YES gives true;
     * UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both give false.
     */
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    //Digital avatar dealing表
    fun insertDigitalAvatarDealingDataData(info: DigitalAvatarDealingModel) {
        daoInstance?.digitalAvatarDealingModelDao?.insertOrReplace(info)
    }

    fun deleteDigitalAvatarDealingDataData(info: DigitalAvatarDealingModel) {
        try {
            // Matches on id alone.
            val gallery = daoInstance?.digitalAvatarDealingModelDao?.queryBuilder()?.where(
                DigitalAvatarDealingModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.digitalAvatarDealingModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun queryAllDigitalAvatarDealingDataData(): MutableList<DigitalAvatarDealingModel> {
        val allData = daoInstance?.digitalAvatarDealingModelDao?.loadAll()
        val data = mutableListOf<DigitalAvatarDealingModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun isDataInMineDigitalAvatarFinishData(item: DigitalAvatarDealingModel?): Boolean {
        // Loads every digital-avatar finish row and compares only ids; a null item returns false.
        val allData = queryAllDigitalAvatarFinishDataData()
        if (allData.isNotEmpty()) {
            allData.forEach {
                if (item != null && it.id == item.id) {
                    return true
                }
            }
        }
        return false
    }

    //Digital avatar finish表
    fun insertDigitalAvatarFinishDataData(info: DigitalAvatarFinishModel) {
        daoInstance?.digitalAvatarFinishModelDao?.insertOrReplace(info)
    }

    fun deleteDigitalAvatarFinishDataData(info: DigitalAvatarFinishModel) {
        try {
            // Matches on id alone; failures are swallowed.
            val gallery = daoInstance?.digitalAvatarFinishModelDao?.queryBuilder()?.where(
                DigitalAvatarFinishModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.digitalAvatarFinishModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllDigitalAvatarFinishDataImages() {
        daoInstance?.digitalAvatarFinishModelDao?.deleteAll()
    }

    fun queryAllDigitalAvatarFinishDataData(): MutableList<DigitalAvatarFinishModel> {
        val allData = daoInstance?.digitalAvatarFinishModelDao?.loadAll()
        val data = mutableListOf<DigitalAvatarFinishModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun getAllDigitalAvatarFinishDataCount(): Long {
        return daoInstance?.digitalAvatarFinishModelDao?.count() ?: 0L
    }

    /** The same count as getAllDigitalAvatarFinishDataCount(), for the callers that read it as a property. */
    @get:JvmName("allDigitalAvatarFinishDataCountValue")
    val allDigitalAvatarFinishDataCount: Long
        get() = getAllDigitalAvatarFinishDataCount()

    fun queryDigitalAvatarFinishDataData(index: Int): MutableList<DigitalAvatarFinishModel> {
        val dataList = ArrayList<DigitalAvatarFinishModel>()
        // Newest-first page of finished digital-avatar rows.
        val rows = daoInstance?.digitalAvatarFinishModelDao?.queryBuilder()?.orderDesc(
            DigitalAvatarFinishModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }

    //Portrait dealing表
    fun insertPortraitDealingDataData(info: PortraitDealingModel) {
        daoInstance?.portraitDealingModelDao?.insertOrReplace(info)
    }

    fun deletePortraitDealingDataData(info: PortraitDealingModel) {
        try {
            // Matches on id alone.
            val gallery = daoInstance?.portraitDealingModelDao?.queryBuilder()?.where(
                PortraitDealingModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.portraitDealingModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun queryAllPortraitDealingDataData(): MutableList<PortraitDealingModel> {
        val allData = daoInstance?.portraitDealingModelDao?.loadAll()
        val data = mutableListOf<PortraitDealingModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun isDataInMinePortraitFinishData(item: PortraitDealingModel?): Boolean {
        // Loads every portrait finish row and compares only ids; a null item returns false.
        val allData = queryAllPortraitFinishDataData()
        if (allData.isNotEmpty()) {
            allData.forEach {
                if (item != null && it.id == item.id) {
                    return true
                }
            }
        }
        return false
    }

    //Portrait finish表
    fun insertPortraitFinishDataData(info: PortraitFinishModel) {
        daoInstance?.portraitFinishModelDao?.insertOrReplace(info)
    }

    fun deletePortraitFinishDataData(info: PortraitFinishModel) {
        try {
            // Matches on id alone; failures are swallowed.
            val gallery = daoInstance?.portraitFinishModelDao?.queryBuilder()?.where(
                PortraitFinishModelDao.Properties.Id.eq(info.id)
            )?.build()?.unique()
            daoInstance?.portraitFinishModelDao?.delete(gallery)
        } catch (e: Exception) {}
    }

    fun deleteAllPortraitFinishDataImages() {
        daoInstance?.portraitFinishModelDao?.deleteAll()
    }

    fun queryAllPortraitFinishDataData(): MutableList<PortraitFinishModel> {
        val allData = daoInstance?.portraitFinishModelDao?.loadAll()
        val data = mutableListOf<PortraitFinishModel>()
        if (!allData.isNullOrEmpty()) {
            data.addAll(allData.toList())
        }
        return data
    }

    fun getAllPortraitFinishDataCount(): Long {
        return daoInstance?.portraitFinishModelDao?.count() ?: 0L
    }

    fun queryPortraitFinishDataData(index: Int): MutableList<PortraitFinishModel> {
        val dataList = ArrayList<PortraitFinishModel>()
        // Newest-first page of finished portrait rows, 10 per page; an index past the end gives an
        // empty list.
        val rows = daoInstance?.portraitFinishModelDao?.queryBuilder()?.orderDesc(
            PortraitFinishModelDao.Properties.Date
        )?.offset(index * page_size_used)?.limit(page_size_used)?.list()

        if (!rows.isNullOrEmpty()) {
            dataList.addAll(rows.toList())
        }
        return dataList
    }
}
