/*
 * Tracks a user's played time and the ordered list of visited history nodes; clearData starts a
 * fresh run while keeping the last node of the previous run in cacheLastHistoryNode.
 */
package com.melberix.interact_video.interact.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史-数据
 */
public class PlayHistoryData {
  private String userId;//用户id
  private long currentTime;//视频已播放时间
  private List<HistoryNode> segmentIds;//经历过的section id

  private HistoryNode cacheLastHistoryNode;

  /**
   * Clears the list in place, so a list obtained earlier from getSegmentIds is emptied too. With
   * [A, B, C] the cached node becomes C; an empty list leaves the cached node unchanged, and a
   * null list is replaced by a new empty one.
   */
  public void clearData(){
    currentTime = 0;
    if (segmentIds==null){
      segmentIds = new ArrayList<>();
    }else if(!segmentIds.isEmpty()){
      cacheLastHistoryNode = segmentIds.get(segmentIds.size()-1);
      segmentIds.clear();
    }
  }

  public HistoryNode getCacheLastHistoryNode() {
    return cacheLastHistoryNode;
  }

  public long getCurrentTime() {
    return currentTime;
  }

  public List<HistoryNode> getSegmentIds() {
    return segmentIds;
  }

  public String getUserId() {
    return userId;
  }

  public void setCurrentTime(long currentTime) {
    this.currentTime = currentTime;
  }

  public void setSegmentIds(List<HistoryNode> segmentIds) {
    this.segmentIds = segmentIds;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    return "PlayHistoryData{" +
        "userId='" + userId + '\'' +
        ", currentTime=" + currentTime +
        ", segmentIds=" + segmentIds +
        '}';
  }
}
