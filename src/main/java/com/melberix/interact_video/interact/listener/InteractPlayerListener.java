package com.melberix.interact_video.interact.listener;

import com.melberix.interact_video.interact.bean.CacheData;

/**
 * 互动播放器监听器
 */
public abstract class InteractPlayerListener {

  /**
   * Every callback here is abstract, so a direct subclass must override all of them. Extend
   * EmptyInteractPlayerListener instead to override only the callbacks that are needed.
   */
  public abstract boolean isReady();

  /**
   * isVisible is the new visibility state, not the previous one.
   */
  public abstract void onVisibilityChanged(boolean isVisible);

  /**
   * 播放进度变化
   *
   * @param currentTime       当前播放进度
   * @param currentIndex      当前所在小节点序号
   * @param totalDuration     全部视频总时长
   * @param totalSectionCount 全部小节点个数
   */
  public abstract void onProgressUpdate(Long currentTime, int currentIndex,
                                        Long totalDuration, int totalSectionCount);

  /**
   * 场景切换
   *
   * @param segment  视频桥段
   * @param interact 素材内容
   */
  public abstract void onSectionChanged(Long segment, int interact);

  /**
   * 播放开始
   */
  public abstract void onStart();

  /**
   * 播放暂停
   */
  public abstract void onPause();

  /**
   * 播放继续
   */
  public abstract void onResume();

  /**
   * 播放结果
   *
   * @param error   是否是错误
   * @param message 显示消息
   */
  public abstract void onResult(boolean error, String message);

  /**
   * 播放完成
   */
  public abstract void onFinish();

  /**
   * 关卡上报数据
   *
   * @param segmentId 关卡id
   * @param time      时间进度
   * @param score     总分数
   * @param count     选项个数
   * @param option    选项内容
   * @param data      选项详细数据
   */
  public abstract void onReport(String segmentId, int time, int score, int count,
                                String option, String data);

  /**
   * 重试
   */
  public abstract void onRetry();

  /**
   * 跳过
   */
  public abstract void onSkip();

  /**
   * 退出
   */
  public abstract void onCancel();

  /**
   * 缓存读取完成
   *
   * @param cacheData 缓存数据
   */
  public abstract void onCacheLoaded(CacheData cacheData);

}
