package com.melberix.interact_video.bean

import java.io.Serializable

/**
 * 通用互动事件
 */
data class CommonInteractNodeBean(
    var type: String? = "",                             //互动事件类型
    var id: String? = "",                               //互动事件id
    var pos: EventPosBean?,                             //互动事件的位置信息
    var size: EventSizeBean?,                           //互动事件的大小信息
    var operation: String? = null,                      //剧情 跳转到剧情a与剧情b之间

    var selections: List<SelectionBean>?,           //选字 选择列表,单独版本没有互动的选项位置size。单独版本只有选字的媒体，故需要把父级容器的位置信息传递给每个子项
    var correctSelectId: String? = "",              //选字 正确选项

    var allowChangeProgress: Boolean? = false,      //拖拽 是否允许拖动进度
    var correctGroups: Array<Array<String>>?,       //拖拽 正确分组情况
    var dragItems: List<DragItem>?,                   //拖拽 拖拽的子项

    var autoOff: Boolean? = true,                   //给图和射击通用结束是否自动关闭
    var duration: String?,               //给图和射击通用 持续 时间
    var decorateImage: DecorateImageBean?,                //射击和给图的装饰物

    var mode: String? = "",                         //射击 模式
    var repeatNum: Int? = 0,                             //射击 重复次数
    var isOpenEffect: Boolean?,                     //射击 是否开启声音

    var correctSetting: SettingBean?,                    //答对
    var wrongSetting: SettingBean?,                       //答错
    var loopTime:String? = "1" ,            //循环次数  默认播放一次
    var autoLoop: AutoLoop?=null,               //开启循环
    var correctSoundFilename:String? = "", //标记 对应插入声音-文件名
    var wrongSoundFilename:String? = "", // 标记 对应插入声音-文件名
) : Serializable{

    /**
     * Must stay Serializable because the outer bean holds a list of these, and serializing the
     * outer object throws NotSerializableException if any reachable value is not serializable.
     * pos, size and next have no defaults, so every constructor call must pass them, even as null.
     */
    data class SelectionBean(                       //选字 选择类
        var id: String? = "",
        var pos: EventPosBean?,
        var size: EventSizeBean?,
        var next: StoryBean.NextStory?,                //下一步操作
    ): Serializable

    data class PointBean(                       //点位类
        var id: String? = "",
        var imgFilename: String? = "",              //文件名
        var targetEndPointId: String? = "",
        var pos: EventPosBean?,                     //位置
        var size: EventSizeBean?,                   //大小
    ): Serializable

    /**
     * Kept Serializable for the same reason as SelectionBean. startPos, endPos and size have no
     * defaults and must be passed explicitly.
     */
    data class DragItem(                        //拖拽项目 (需要在指定位置里面移动)
        var id: String? = "",
        var imgFilename: String? = "",              //文件名
        var startPos: EventPosBean?,                //初始位置
        var endPos: EventPosBean?,
        var size: EventSizeBean?,
    ): Serializable

    /**
     * Shared by correctSetting and wrongSetting. Both file names default to empty but stay
     * nullable, so an absent name can arrive as either "" or null.
     */
    data class SettingBean(                    //答对/答错 反馈设置
        var soundFileName: String? = "",                //音效 文件名
        var effectFileName: String? = "",               //光效 文件名
    ): Serializable

    /**
     * Reached through decorateImage, so this class must be Serializable too.
     */
    data class DecorateImageBean(                    //装饰物 (射击 和 给图)
        var imgFilename: String? = "",
        var picUrl: String? = "",
        var pos: EventPosBean?,
        var size: EventSizeBean?,
    ): Serializable

    /**
     * isAuto defaults to true, but the outer autoLoop defaults to null, so this object exists only
     * when one is supplied.
     */
    data class AutoLoop(                    //开启循环
        var isAuto: Boolean? = true,
        var pos: EventPosBean?,
        var size: EventSizeBean?,
    ): Serializable

}
