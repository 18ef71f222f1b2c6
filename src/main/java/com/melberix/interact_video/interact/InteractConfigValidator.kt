/*
 * Holds one interactive-video config and derives playback state from it. setConfig stores the
 * config, cache data and user id; init then builds per-story segment lists, loads or creates play
 * history from LocalStorage, restores the current node and schedules media caching. Most lookup
 * methods read the stored config, so they return null or empty values until setConfig has run.
 * recordSection, checkStoryEnd and buildStatisticData combine the history list, the flat segment
 * list and the current video position. Setters that return this let the setup calls be chained
 * before init.
 */
package com.melberix.interact_video.interact

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import cn.melberix.mediaplayer.PlayerManager
import com.melberix.interact_video.R
import com.melberix.interact_video.util.DownloadManager
import com.melberix.interact_video.preload.ImagePreloader
import com.melberix.interact_video.util.TimeUtils
import com.melberix.interact_video.bean.GlobalConfigBean
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.CurrentNodeInfo
import com.melberix.interact_video.interact.bean.HistoryNode
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.melberix.interact_video.interact.bean.PlayHistoryData
import com.melberix.interact_video.interact.bean.SegmentNodeInfoBean
import com.melberix.interact_video.interact.listener.InteractPlayerListener
import com.melberix.interact_video.interact.drag.RecordStateListener
import com.melberix.interact_video.interact.views.InteractFloatManager
import data.storage.local.LocalStorage
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Built only through the companion's create; the wrapped context supplies cache directories and,
 * when it is an Activity, is used to show an error toast and finish it.
 */
class InteractConfigValidator private constructor(private val context: Context) {
    /**
     * Null until setConfig; init dereferences it with !!, so init must be called after setConfig.
     */
    private var config: InteractConfig? = null
    private var playerCallback: InteractPlayerListener? = null
    private var videoView: InteractVideoView? = null
    private var cacheData: CacheData? = null
    /**
     * Loaded from LocalStorage under userId in prepareSegments, or created with an empty segment
     * list; the last entry of segmentIds is treated as the current story and section.
     */
    var playHistory: PlayHistoryData? = null
        private set
    /**
     * LocalStorage key for the history; setConfig replaces it only with a non-empty id.
     */
    private var userId = "un_login"
    val controlView: InteractFloatManager = InteractFloatManager()
    private var isStarted: Boolean = false
    private var isPaused: Boolean = false
    private var autoPlay: Boolean = false
    var isCompleted: Boolean = false
        private set
    private var toggleListener: RecordStateListener? = null

    /**
     * getDragItemIdsList returns this same set, so callers share and mutate it directly.
     */
    private val dragItemIds = mutableSetOf<String>()

    /**
     * Volatile covers only the reference, which restoreNodeInfo replaces; updateCurrentNode
     * changes fields of the existing object in place.
     */
    @Volatile
    var currentNodeInfo: CurrentNodeInfo = CurrentNodeInfo()
        private set

    // cdn url -> local cache file path
    private val cachePaths = mutableMapOf<String, String>()
    /**
     * Set by startCacheTimer and cleared together with timerTask by cancelTimers.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * One SegmentNodeInfoBean per segment across all stories in config order; checkStoryEnd treats
     * an index into this flat list as the position in the whole story graph.
     */
    var segmentNodes: MutableList<SegmentNodeInfoBean>? = null
        private set
    /**
     * Story id to the millisecond times of that story's nodes in sorted order; the LinkedHashMap
     * keeps story order.
     */
    var segmentTimes: MutableMap<String, MutableList<Long>>? = null
        private set
    /**
     * Keyed by the node object; each value is (start, start + interact duration) in ms, e.g. a
     * node at 12000 ms lasting 3000 ms gives (12000, 15000).
     */
    val cameraPreviewRanges: MutableMap<TimeNodeBean, Pair<Long, Long>> = mutableMapOf()
    /**
     * Time of the last onPause sent from checkStoryEnd, used to send at most one every 2000 ms.
     */
    private var lastTipTime = 0L

    /**
     * Hands the CDN URLs of every image entry to ImagePreloader; with no config or no images the
     * list passed is null.
     */
    private fun preloadImages() {
        val urls = config?.images?.values?.map {
            it.cdnUrl
        }
        ImagePreloader.getInstance().preload(urls)
    }

    /**
     * Normalizes each story's time nodes and splits them into segments. Empty times become "0"
     * before the sort, so the comparator's !! and toFloat never see a missing value;
     * camera-preview ranges are recorded before incomplete interact nodes are dropped;
     * fillSegmentTimes sets the leading segment's range before the loop. Example: nodes [i1 at
     * 2000 ms, S1 at 5000 ms, i2 at 7000 ms] yield a leading segment 0 to 5000 holding i1, then S1
     * from 5000 to the video's end holding i2.
     */
    private fun prepareSegments() {
        // Both collections are replaced on every call, so a repeated init does not append to old
        // results.
        segmentNodes = ArrayList()
        segmentTimes = LinkedHashMap()
        config?.stories?.forEach { story ->
            story.timeNodes?.forEach {
                if (TextUtils.isEmpty(it.time)) {
                    it.time = "0"
                }
            }
            story.timeNodes?.let {
                if (it.size > 1) {
                    // Sorting by the numeric value, not the string, keeps "10" after "9".
                    it.sortWith(compareBy<TimeNodeBean> { node -> node.time!!.toFloat() })
                }
            }
            // Only camera-preview interacts get a range; it is used by findInteractNodeAt-style
            // checks that extend such nodes over their duration.
            story.timeNodes?.filter {
                it.interact?.type == TimeNodeBean.cameraPreviewInteract
            }?.forEach {
                val range = Pair(TimeUtils.toMillis(it.time), TimeUtils.toMillis(it.time) + TimeUtils.toMillis(it.interact?.duration))
                Log.e("fq", it.toString())
                cameraPreviewRanges[it] = range
            }
            // Drops interact-type nodes that carry no interact data, so segment interact lists and
            // node lookups only contain interact nodes with data.
            story.timeNodes = story.timeNodes?.filter { node ->
                !(node.type == TimeNodeBean.timeNodeTypeInteract && node.interact == null)
            }?.toMutableList()
            // Leading segment from the start of the story up to its first segment node; its
            // segment id is empty.
            var segmentInfo = SegmentNodeInfoBean(story.id.toString(), "", mutableListOf())

            // Fills allowChangeProgress, start and end of the leading segment before any node is
            // visited.
            fillSegmentTimes(story, this, segmentInfo)
            val timeNodeSize = story.timeNodes?.size ?: 0
            val segmentTimeList = mutableListOf<Long>()
            // split the story's nodes into segments, each collecting the interact nodes after it
            story.timeNodes?.forEachIndexed { index, node ->
                if (node.type == TimeNodeBean.timeNodeTypeSegment) {
                    // Each segment node closes the segment collected so far and opens a new one;
                    // the leading segment is added here even when it collected no interact nodes.
                    segmentInfo.let { segmentNodes?.add(it) }
                    // The new segment's story id comes from the node's parentStoryId rather than
                    // from the enclosing story.
                    segmentInfo = SegmentNodeInfoBean(node.parentStoryId, node.id, mutableListOf())
                    fillNodeRange(story, node, this, segmentInfo)
                } else {
                    segmentInfo.interactList.add(node)
                }
                // The last node flushes the still-open segment; without this the final segment of
                // each story would never be added.
                if (index == timeNodeSize - 1) {
                    segmentInfo.let { segmentNodes?.add(it) }
                }
                // Times are collected for every node, segment or interact, in sorted order.
                segmentTimeList.add(TimeUtils.toMillis(node.time))
            }
            // A story with an empty node list still contributes its leading segment; a null list
            // adds nothing.
            if (story.timeNodes?.isEmpty() == true) {
                segmentInfo.let { segmentNodes?.add(it) }
            }
            segmentTimes?.put(story.id.toString(), segmentTimeList)
        }
        // The listener gets validity and version before history is loaded, so playHistory is not
        // yet set when onResult runs.
        playerCallback?.onResult(isConfigValid(), config?.version?.toString())
        // The cast gives null when nothing is stored; a fresh history with an empty segment list
        // then makes restoreNodeInfo start from the first story.
        playHistory = LocalStorage.get(userId) as PlayHistoryData?
        if (playHistory == null) {
            playHistory = PlayHistoryData().apply {
                this.userId = this@InteractConfigValidator.userId
                this.segmentIds = mutableListOf()
            }
        }
    }

    /**
     * Preloads images at once and schedules one audio and video cache pass 10000 ms later, which
     * runs on the Timer's background thread.
     */
    private fun startCacheTimer(context: Context) {
        preloadImages()
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                cacheAudios(context)
                cacheVideos(context)
            }
        }
        timerTask = task
        timer?.schedule(task, 10L * 1000)
    }

    /**
     * Downloads each configured audio whose file name, the URL text after the last '/', is missing
     * from the audio cache dir; a URL ending in /media/b.mp3 is stored as b.mp3.
     */
    private fun cacheAudios(context: Context) {
        val audioDir = PlayerManager.getAudioCacheDir(context)
        val audioFile = File(audioDir)
        if (!audioFile.exists()) {
            audioFile.mkdirs()
        }
        val noCacheAudios = mutableListOf<String>()
        // Checked again after mkdirs so a directory that could not be created skips the whole
        // pass.
        if (audioFile.exists()) {
            val audios = getAudioConfigs()?.values
            audios?.forEach {
                val cdnUrl = it.cdnUrl!!
                val subStartIndex = cdnUrl.lastIndexOf("/") + 1
                val cacheName = cdnUrl.substring(subStartIndex)
                if (!File(audioDir + File.separator + cacheName).exists()) {
                    noCacheAudios.add(cdnUrl)
                }
            }
            noCacheAudios.forEach {
                val startIndex = it.lastIndexOf("/") + 1
                val cacheName = it.substring(startIndex)
                DownloadManager.getInstance().download(it, audioDir + File.separator + cacheName, 0, null)
            }
        }
    }

    /**
     * Records an expected local path per listed video after the first, then downloads those with
     * neither the final file nor a file with a '.download' suffix present.
     */
    private fun cacheVideos(context: Context) {
        val videoDir = PlayerManager.getVideoCacheDir(context)
        val videoFile = File(videoDir)
        if (!videoFile.exists()) {
            videoFile.mkdirs()
        }
        val noCacheVideos = mutableListOf<String>()
        if (videoFile.exists()) {
            getStoryVideoConfigs()?.values?.forEachIndexed { index: Int, it: GlobalConfigBean ->
                if (index != 0) {
                    val cdnUrl = it.cdnUrl!!
                    val subStartIndex = cdnUrl.lastIndexOf("/") + 1
                    val cacheName = cdnUrl.substring(subStartIndex)
                    // Stored even when the file exists; once this map has any entry, getLocalPath
                    // stops using its audio-dir fallback.
                    cachePaths[cdnUrl] = videoDir + File.separator + cacheName
                    if (!File(videoDir + File.separator + cacheName).exists() &&
                        !File(videoDir + File.separator + cacheName + ".download").exists()
                    ) {
                        noCacheVideos.add(cdnUrl)
                    }
                }
            }
            noCacheVideos.forEach {
                val startIndex = it.lastIndexOf("/") + 1
                val cacheName = it.substring(startIndex)
                // The third argument here is 5L * 1024 * 1024 = 5,242,880, while cacheAudios
                // passes 0.
                DownloadManager.getInstance().download(it, videoDir + File.separator + cacheName, 5L * 1024 * 1024, null)
            }
        }
    }

    /**
     * Keeps only the entry whose key equals the first story's vidFilename; toMutableMap returns a
     * new map, so edits do not reach config.
     */
    private fun getStoryVideoConfigs(): MutableMap<String, GlobalConfigBean>? {
        return config?.videos?.filterKeys { key ->
            key == getFirstStory()?.vidFilename
        }?.toMutableMap()
    }

    /**
     * Returns the config's own map, not a copy.
     */
    private fun getVideoConfigs(): MutableMap<String, GlobalConfigBean>? {
        return config?.videos
    }

    fun getAudioConfigs(): MutableMap<String, GlobalConfigBean>? {
        return config?.audios
    }

    fun getImageConfigs(): MutableMap<String, GlobalConfigBean>? {
        return config?.images
    }

    /**
     * Every media file of the config by its file name: audios, images and videos.
     */
    fun getGlobalConfigMap(): MutableMap<String, GlobalConfigBean> {
        // Later putAll calls overwrite earlier ones, so on a shared file name audios win over
        // images and images over videos.
        val all = mutableMapOf<String, GlobalConfigBean>()
        config?.videos?.let { all.putAll(it) }
        config?.images?.let { all.putAll(it) }
        config?.audios?.let { all.putAll(it) }
        return all
    }

    fun getTracker(): InteractConfigValidator = this

    /**
     * Reports an audio-record node: its mode, attempts, loud attempts and recorded seconds.
     */
    fun trackAudioRecord(mode: String, recordCount: Int, validCount: Int, seconds: Int, nodeId: String?, path: String) {
        // A null node id is reported as an empty string.
        playerCallback?.onReport(mode, recordCount, validCount, seconds, nodeId ?: "", path)
    }

    /**
     * Sets a named segment's range. The story's last segment node runs from its own time to the
     * story video's duration and uses the story's allowChangeProgress; any other segment ends at
     * the next segment node's time and takes that node's allowChangeProgress. Example: segment
     * nodes at 5000 and 20000 ms in a 60000 ms video give 5000 to 20000 and 20000 to 60000.
     */
    private fun fillNodeRange(bean: StoryBean, nodeBean: TimeNodeBean?, configValidator: InteractConfigValidator, segmentNodeInfo: SegmentNodeInfoBean) {
        val lastTime = bean.timeNodes?.findLast {
            it.type == TimeNodeBean.timeNodeTypeSegment
        }
        if (lastTime?.id == nodeBean?.id) {
            segmentNodeInfo.allowChangeProgress = bean.allowChangeProgress ?: false
            segmentNodeInfo.startTime = TimeUtils.toMillis(nodeBean?.time)
            segmentNodeInfo.endTime = TimeUtils.toMillis(configValidator.getVideoConfig(bean.vidFilename.toString())?.duration)
        } else {
            val segmentList = bean.timeNodes?.filter {
                it.type == TimeNodeBean.timeNodeTypeSegment
            }?.toMutableList()
            // indexOfFirst gives -1 when no id matches; the following +1 then makes it 0.
            var nodeSegmentIndex = segmentList?.indexOfFirst {
                it.id == nodeBean?.id
            } ?: 0
            nodeSegmentIndex += 1
            // With no following segment the range fields are left untouched here.
            if ((segmentList?.size ?: 0) > nodeSegmentIndex) {
                segmentNodeInfo.allowChangeProgress = (segmentList?.get(nodeSegmentIndex)?.allowChangeProgress
                    ?: false)
                segmentNodeInfo.startTime = TimeUtils.toMillis(nodeBean?.time)
                segmentNodeInfo.endTime = TimeUtils.toMillis(segmentList?.get(nodeSegmentIndex)?.time)
            }
        }
    }

    /**
     * Sets the leading segment's range: 0 to the first segment node's time, or to the full video
     * duration when the story has no segment nodes. Seconds are multiplied by 1000 directly here,
     * so "12.5" becomes 12500; allowChangeProgress comes from the story or from the first segment
     * node.
     */
    private fun fillSegmentTimes(bean: StoryBean, validator: InteractConfigValidator, segmentNodeInfo: SegmentNodeInfoBean) {
        val firstSegment = bean.timeNodes?.find {
            it.type == TimeNodeBean.timeNodeTypeSegment
        }
        if (firstSegment == null) {
            segmentNodeInfo.allowChangeProgress = bean.allowChangeProgress ?: false
            segmentNodeInfo.startTime = 0
            segmentNodeInfo.endTime = ((validator.getVideoConfig(bean.vidFilename.toString())?.duration?.toFloat() ?: 0f) * 1000).toLong()
            segmentNodeInfo.endTime = ((validator.getVideoConfig(bean.vidFilename.toString())?.duration?.toFloat() ?: 0f) * 1000).toLong()
        } else {
            segmentNodeInfo.allowChangeProgress = firstSegment.allowChangeProgress
            segmentNodeInfo.startTime = 0
            segmentNodeInfo.endTime = ((firstSegment.time?.toFloat() ?: 0f) * 1000).toLong()
        }
    }

    fun getDragItemIdsList(): MutableSet<String> {
        return dragItemIds
    }

    /**
     * Looks up config.videos by the given key; callers in this class pass a story's vidFilename.
     */
    fun getVideoConfig(storyId: String): GlobalConfigBean? {
        return getVideoConfigs()?.get(storyId)
    }

    /**
     * A missing config, id or URL gives an empty string, never null.
     */
    fun getImageUrl(id: String?): String {
        return getImageConfigs()?.get(id)?.cdnUrl ?: ""
    }

    fun getAudioUrl(id: String?): String {
        return getAudioConfigs()?.get(id)?.cdnUrl ?: ""
    }

    /**
     * Needs an exact millisecond match between a node's time and position; the first such node in
     * sorted order wins.
     */
    fun findTimeNode(currentStoryId: String?, position: Long): TimeNodeBean? {
        return config?.stories?.firstOrNull {
            it.id == currentStoryId
        }?.timeNodes?.firstOrNull {
            TimeUtils.toMillis(it.time) == position
        }
    }

    fun getLastHistoryNode(): HistoryNode? {
        return playHistory?.segmentIds?.lastOrNull()
    }

    /**
     * Before cachePaths has entries, falls back to the audio cache dir and returns that path only
     * if the file exists, else ""; once the map is filled, only mapped URLs resolve and any other
     * URL gives null.
     */
    fun getLocalPath(cdnUrl: String): String? {
        if (TextUtils.isEmpty(cdnUrl)) {
            return ""
        }
        if (cachePaths.isEmpty()) {
            val cacheDir = PlayerManager.getAudioCacheDir(context)
            val cacheDirFile = File(cacheDir)
            if (!cacheDirFile.exists()) {
                return ""
            }
            val subStartIndex = cdnUrl.lastIndexOf("/") + 1
            val cacheName = cdnUrl.substring(subStartIndex)
            if (!File(cacheDir + File.separator + cacheName).exists()) {
                return ""
            }
            return cacheDir + File.separator + cacheName
        }
        return cachePaths[cdnUrl]
    }

    /**
     * Returns the first node, in the order prepareSegments sorted, that has not yet ended at
     * position: camera-preview nodes count until time plus duration, other nodes until their own
     * time. Example: a preview at 10000 ms lasting 5000 ms matches any position up to 15000.
     */
    fun findInteractNodeAt(storyId: String?, position: Long): TimeNodeBean? {
        val nodes = config?.stories?.firstOrNull {
            it.id == storyId
        }?.timeNodes

        return nodes?.firstOrNull {
            if (it.interact?.type == TimeNodeBean.cameraPreviewInteract) {
                TimeUtils.toMillis(it.time) + TimeUtils.toMillis(it.interact?.duration) >= position
            } else {
                TimeUtils.toMillis(it.time) >= position
            }
        }
    }

    /**
     * An empty id means the start and gives the first story; the last story or an unknown id gives
     * null.
     */
    fun getNextStory(currentStoryId: String?): StoryBean? {
        if (TextUtils.isEmpty(currentStoryId)) {
            return getFirstStory()
        }
        for (i in 0 until (config?.stories ?: mutableListOf()).size) {
            if (config?.stories?.get(i)?.id == currentStoryId) {
                if (i + 1 < (config?.stories?.size ?: 0)) {
                    return config?.stories?.get(i + 1)
                }
            }
        }
        return null
    }

    /**
     * An empty id falls back to the first story; an empty story list gives null either way.
     */
    fun getStoryById(currentStoryId: String?): StoryBean? {
        if (config?.stories?.isEmpty() == true) {
            return null
        }
        if (TextUtils.isEmpty(currentStoryId)) {
            return config?.stories?.firstOrNull()
        }
        return config?.stories?.firstOrNull {
            it.id == currentStoryId
        }
    }

    /**
     * Returns the matching TimeNodeBean when a node id is given, or the StoryBean itself when it
     * is empty, hence Any; the return inside forEach leaves the function, and an unknown story
     * gives null.
     */
    fun getTimeNodeById(currentStoryId: String?, currentNodeId: String?): Any? {
        config?.stories?.forEach {
            if (it.id == currentStoryId) {
                return if (!TextUtils.isEmpty(currentNodeId)) {
                    it.timeNodes?.firstOrNull { item ->
                        item.id == currentNodeId
                    }
                } else {
                    it
                }
            }
        }
        return null
    }

    fun getSegmentById(storyId: String, segmentId: String): TimeNodeBean? {
        return config?.stories?.firstOrNull {
            it.id == storyId
        }?.timeNodes?.firstOrNull {
            it.id == segmentId
        }
    }

    /**
     * Never null for callers: without stored cache data a new CacheData(1) is returned and not
     * kept.
     */
    fun getCacheData(): CacheData {
        return cacheData ?: CacheData(1)
    }

    /**
     * When the story's video has no URL, clears the history, resets its time to 0, saves it and,
     * for an Activity context, shows an error toast and finishes the Activity before returning "".
     * URLs ending in .m3u8 are returned as they are; others go through the player's proxy, and a
     * missing proxy gives null.
     */
    fun getVideoUrl(storyId: String? = ""): String? {
        val story = getStoryById(storyId)
        val videoConfig = config?.videos?.get(story?.vidFilename)

        if (TextUtils.isEmpty(videoConfig?.cdnUrl)) {
            playHistory?.clearData()
            playHistory?.currentTime = 0
            saveHistory()
            if (context is Activity) {
                Toast.makeText(context, context.getString(R.string.video_play_error), Toast.LENGTH_LONG).show()
                (context as Activity).finish()
            }
            return ""
        }

        if (!TextUtils.isEmpty(videoConfig?.cdnUrl) && videoConfig?.cdnUrl?.endsWith(".m3u8") == true) {
            return videoConfig?.cdnUrl
        } else {
            val proxy = PlayerManager.getInstance().getProxy()
            return proxy?.getProxyUrl(videoConfig?.cdnUrl)
        }
    }

    fun isAutoPlay(): Boolean {
        return autoPlay
    }

    fun setAutoPlay(autoPlay: Boolean): InteractConfigValidator {
        this.autoPlay = autoPlay
        return this
    }

    fun getConfig(): InteractConfig? {
        return config
    }

    fun getPlayerCallback(): InteractPlayerListener? {
        return playerCallback
    }

    fun getToggleListener(): RecordStateListener? {
        return toggleListener
    }

    /**
     * With an empty history, points at the first story and its first node with position 0;
     * otherwise resumes at the last history entry, picking the node at the saved time through
     * findInteractNodeAt. A null playHistory also takes the second branch, which then works with
     * null ids.
     */
    fun restoreNodeInfo() {
        val currentStory: StoryBean?
        val timeNode: TimeNodeBean?
        if (playHistory?.segmentIds?.isEmpty() == true) {
            currentStory = getFirstStory()
            // A null node list also yields null here, through the safe calls.
            timeNode = if (currentStory?.timeNodes?.isEmpty() == true) null else currentStory?.timeNodes?.get(0)
            if (currentStory != null || timeNode != null) {
                currentNodeInfo = CurrentNodeInfo(
                    currentStory?.id ?: "", timeNode?.id ?: "", currentStory,
                    timeNode, 0, TimeUtils.toMillis(timeNode?.interact?.loopTime ?: "")
                )
            }
        } else {
            val nodeIds = getLastHistoryNode()
            timeNode = findInteractNodeAt(nodeIds?.storyId, playHistory?.currentTime ?: 0)
            updateCurrentNode(nodeIds?.storyId, nodeIds?.sectionId, timeNode)
        }
    }

    fun isPausedState(): Boolean {
        return this.isPaused
    }

    fun isStartedState(): Boolean {
        return this.isStarted
    }

    /**
     * Cancels the pending cache pass; both references are cleared, so a second call has nothing
     * left to cancel.
     */
    fun cancelTimers() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * Appends a story and section pair to history only when the story exists, the section, if
     * given, is a segment node of that story, and the pair differs from the last entry. The saved
     * time is the current node's time while an overlay is shown, otherwise the live video
     * position. Independently, a pair not yet in cacheData.sectionIds is added there and reported
     * through onCacheLoaded.
     */
    fun recordSection(storyId: String?, sectionId: String?) {
        if (TextUtils.isEmpty(storyId) && TextUtils.isEmpty(sectionId)) {
            return
        }
        val story = config?.stories?.firstOrNull {
            it.id == storyId
        } ?: return

        if (!TextUtils.isEmpty(sectionId)) {
            story.timeNodes?.firstOrNull {
                it.type == TimeNodeBean.timeNodeTypeSegment && it.id == sectionId
            } ?: return
        }
        val lastNode = HistoryNode(storyId, sectionId)
        // When cacheData is null this condition is also true: nothing is added, but onCacheLoaded
        // still runs with null.
        if (cacheData?.sectionIds?.firstOrNull { it.storyId == storyId && it.sectionId == sectionId } == null) {
            if (cacheData?.sectionIds == null) {
                cacheData?.sectionIds = mutableListOf()
            }
            cacheData?.sectionIds?.add(lastNode)
            playerCallback?.onCacheLoaded(cacheData)
        }
        // Compares only with the last history entry, so A, B, A is stored but A, A is not.
        if (getLastHistoryNode()?.storyId != lastNode.storyId || getLastHistoryNode()?.sectionId != lastNode.sectionId) {
            playHistory?.segmentIds?.add(lastNode)
            if (controlView.isOverlayShown()) {
                playHistory?.currentTime = TimeUtils.toMillis(currentNodeInfo.timeNode?.time)
            } else {
                playHistory?.currentTime = videoView?.acquireVideoView()?.getCurrentPositionWhenPlaying() ?: 0L
            }
            saveHistory()
        }
    }

    /**
     * Changes only the in-memory list; saveHistory must run for the removal to persist.
     */
    fun removeLastHistoryNode() {
        playHistory?.segmentIds?.apply {
            if (isNotEmpty()) {
                removeAt(size - 1)
            }
        }
    }

    interface InitListener {
        fun onInitialized()
    }

    /**
     * Creates CacheData(2) with an empty list when none was given, then builds segments and loads
     * history before restoreNodeInfo, which reads both; only afterwards is the cache timer started
     * and the listener notified on the calling thread.
     */
    fun init(initListener: InitListener): InteractConfig {
        if (cacheData == null) {
            cacheData = CacheData(2)
            cacheData?.sectionIds = mutableListOf()
        }
        prepareSegments()
        restoreNodeInfo()
        startCacheTimer(context)
        initListener.onInitialized()
        return config!!
    }

    fun setStarted(started: Boolean?) {
        this.isStarted = started ?: false
    }

    /**
     * Stores the whole history object under userId, replacing what was stored for that user.
     */
    fun saveHistory() {
        LocalStorage.put(userId, playHistory)
    }

    fun setVideoView(videoView: InteractVideoView?) {
        this.videoView = videoView
    }

    fun setPlayerCallback(callback: InteractPlayerListener): InteractConfigValidator {
        playerCallback = callback
        return this
    }

    /**
     * Compares id sets by sorting and joining with the default ", " separator; each answer row
     * drops nulls and is sorted and joined the same way, and the first exact match wins. Example:
     * items {b, a} give "a, b", matching row [a, null, b]; a row with a repeated id such as [a, a,
     * b] does not match. A null answers array gives false.
     */
    fun checkDragAnswer(dragItemsIds: Set<String>, answers: Array<Array<String?>>?): Boolean {
        val allItemIds = dragItemsIds.sortedBy { it }.joinToString { it }

        if (answers != null) {
            for (answer in answers) {
                val validAnswers = mutableListOf<String>()
                for (id in answer) {
                    if (id != null) {
                        validAnswers.add(id)
                    }
                }
                val sortedAnswers = validAnswers.sortedBy { it }
                val joinedAnswers = sortedAnswers.joinToString { it }
                if (joinedAnswers == allItemIds) {
                    return true
                }
            }
        }
        return false
    }

    fun setPaused(paused: Boolean) {
        this.isPaused = paused
    }

    /**
     * Decides whether playback has reached a dead end, and never while an overlay is shown. A
     * section ends only when its segment has no next, is the last entry of the flat segmentNodes
     * list and holds no branch-story interact. A story entry without section ends when the story
     * has no segment nodes, no next and no following story. An end result calls onPause only when
     * showTip is true and 2000 ms have passed since the last one.
     */
    fun checkStoryEnd(showTip: Boolean = true): Boolean {
        if (controlView.isOverlayShown()) {
            return false
        }
        val lastNode = getLastHistoryNode()
        if (!TextUtils.isEmpty(lastNode?.sectionId)) {
            val sectionId = lastNode?.sectionId ?: ""
            val storyId = lastNode?.storyId ?: ""
            val segment = getSegmentById(storyId, sectionId)
            if (segment != null) {
                val segmentIndex = segmentNodes?.indexOfFirst {
                    it.segmentId == segment.id
                }
                if (segmentIndex == -1) {
                    return false
                }
                val branchStorySegment = segmentNodes?.get(segmentIndex ?: 0)?.interactList?.firstOrNull {
                    it.interact?.type == TimeNodeBean.interactTypeBranchStory
                }
                if (branchStorySegment != null) {
                    return false
                }
                // segmentNodes spans all stories, so only the final entry of the last story passes
                // this index test.
                if (segment.next == null && (segmentIndex ?: 0) >= (segmentNodes?.size ?: 0) - 1) {
                    if (showTip && System.currentTimeMillis() - lastTipTime > 2000) {
                        playerCallback?.onPause()
                        lastTipTime = System.currentTimeMillis()
                    }
                    return true
                }
            }
        } else if (!TextUtils.isEmpty(lastNode?.storyId)) {
            val currentStory = getStoryById(lastNode?.storyId)
            val segment = currentStory?.timeNodes?.firstOrNull {
                it.type == TimeNodeBean.timeNodeTypeSegment
            }
            if (segment == null && currentStory?.next == null && getNextStory(lastNode?.storyId) == null) {
                if (showTip && System.currentTimeMillis() - lastTipTime > 2000) {
                    playerCallback?.onPause()
                    lastTipTime = System.currentTimeMillis()
                }
                return true
            }
        }

        return false
    }

    /**
     * Only stores values; nothing is derived until init. An empty userId keeps the previous id,
     * which starts as "un_login".
     */
    fun setConfig(config: InteractConfig, cacheData: CacheData?, userId: String): InteractConfigValidator {
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId
        }
        this.config = config
        this.cacheData = cacheData
        return this
    }

    fun setToggleListener(toggleVideoStateListener: RecordStateListener): InteractConfigValidator {
        toggleListener = toggleVideoStateListener
        return this
    }

    fun isConfigValid(): Boolean {
        return isValidConfig(config)
    }

    /**
     * Changes the existing currentNodeInfo in place. Without an explicit node it looks up
     * sectionId among the story's nodes; loopTime is seconds times 1000, so "2.5" gives 2500 and a
     * missing loop time gives 0.
     */
    fun updateCurrentNode(id: String?, sectionId: String?, segment: TimeNodeBean? = null) {
        val node = segment ?: getSegmentById(id ?: "", sectionId ?: "")
        currentNodeInfo.storyId = id ?: ""
        currentNodeInfo.timeNodeId = node?.id ?: ""
        currentNodeInfo.storyBean = getStoryById(id)
        currentNodeInfo.timeNode = node
        currentNodeInfo.loopTime = (node?.interact?.loopTime?.toFloat() ?: 0f).times(1000).toLong()
        currentNodeInfo.autoLoop = node?.interact?.autoLoop
    }

    fun getFirstStory(): StoryBean? = config?.stories?.firstOrNull()

    fun peekCacheData(): CacheData? = cacheData

    /**
     * Falls back to playHistory.cacheLastHistoryNode when history is empty and then reports the
     * section as ended. The node id is the section id, or the story id when there is none; the
     * total duration sums every story's video duration. Section and watched durations come from
     * the matching segmentNodes entry: start 5000, end 20000 and position 8000 give 15000 and
     * 3000; without a match start and end both count as 0.
     */
    fun buildStatisticData(): InteractViewStatisticData {
        var currentNodeId = getLastHistoryNode()
        // Passing false keeps this status check from sending onPause.
        var isSectionEnd = checkStoryEnd(false)
        if (currentNodeId == null) {
            currentNodeId = playHistory?.cacheLastHistoryNode
            isSectionEnd = true
        }
        var nodeName = ""
        var nodeId = ""
        if (TextUtils.isEmpty(currentNodeId?.sectionId)) {
            nodeId = currentNodeId?.storyId ?: ""
            nodeName = config?.stories?.firstOrNull {
                it.id == currentNodeId?.storyId
            }?.name ?: ""
        } else {
            nodeId = currentNodeId?.sectionId ?: ""

            // Scans all stories; if the section id is found in more than one, the last story's
            // name is kept.
            config?.stories?.forEach { story ->
                val segment = story.timeNodes?.firstOrNull {
                    it.id == (currentNodeId?.sectionId ?: "")
                }
                if (segment != null) {
                    nodeName = story.name.toString()
                }
            }
        }

        var duration = 0
        config?.stories?.forEach { story ->
            duration += TimeUtils.toMillis(getVideoConfig(story.vidFilename.toString())?.duration ?: "").toInt()
        }
        val segment = segmentNodes?.firstOrNull {
            it.segmentId == currentNodeId?.sectionId && it.storyId == currentNodeId?.storyId
            val segmentId = if (TextUtils.isEmpty(currentNodeId?.sectionId)) currentNodeId?.storyId else currentNodeId?.sectionId
            it.segmentId == segmentId
        }
        // Position 0 when no video view has been set.
        val currentPosition = videoView?.acquireVideoView()?.getCurrentPositionWhenPlaying() ?: 0L
        val sectionDuration = (segment?.endTime ?: 0L) - (segment?.startTime ?: 0L)
        val watchedDuration = currentPosition - (segment?.startTime ?: 0L)
        return InteractViewStatisticData(nodeId, nodeName, TimeUtils.formatTime(duration.toLong()), TimeUtils.formatTime(sectionDuration), TimeUtils.formatTime(watchedDuration), isSectionEnd)
    }

    /**
     * Static helpers that work on any config without an instance.
     */
    companion object ConfigValidator {
        /**
         * Looks only at the first story. It fills empty times and sorts that story's nodes in
         * place, as prepareSegments does, so calling it changes the config; any exception, such as
         * a non-numeric time in the sort, gives false.
         */
        fun hasCameraPreviewNodes(config: InteractConfig?): Boolean {
            try {
                config?.stories?.firstOrNull()?.timeNodes?.forEach {
                    if (TextUtils.isEmpty(it.time)) {
                        it.time = "0"
                    }
                }

                config?.stories?.firstOrNull()?.timeNodes?.let {
                    if (it.size > 1) {
                        it.sortWith(compareBy<TimeNodeBean> { node -> node.time!!.toFloat() })
                    }
                }
                return (config?.stories?.firstOrNull()?.timeNodes?.count {
                    it.interact?.type == TimeNodeBean.cameraPreviewInteract
                } ?: 0) > 0
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * Valid when every node type, and every non-empty interact type on interact nodes, is in
         * TimeUtils.getSupportedTypes(), and the version is not above INTERACT_VIDEO_VERSION. Null
         * story or node lists pass; the return inside forEach leaves at the first unsupported
         * type.
         */
        fun isValidConfig(config: InteractConfig?): Boolean {
            if (config == null) {
                return false
            }
            config.stories?.forEach { story ->
                story.timeNodes?.forEach { node ->
                    if (!TimeUtils.getSupportedTypes().contains(node.type)) {
                        return false
                    }
                    if (TimeNodeBean.timeNodeTypeInteract == node.type) {
                        if (!TextUtils.isEmpty(node.interact?.type) && !TimeUtils.getSupportedTypes().contains(node.interact?.type)) {
                            return false
                        }
                    }
                }
            }
            return config.version <= InteractConfig.INTERACT_VIDEO_VERSION
        }

        /**
         * The only way to construct the class, since the constructor is private.
         */
        fun create(context: Context): InteractConfigValidator {
            return InteractConfigValidator(context)
        }
    }
}
