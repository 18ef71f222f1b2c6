/*
 * Mutable pair of a story id and a section id for one visited node; it does not override equals or
 * hashCode, so lookups such as CacheData.isUnlock compare the two fields directly.
 */
package com.melberix.interact_video.interact.bean;

/**
 * 播放历史-节点数据
 */
public class HistoryNode {
  private String storyId;//作品id
  private String sectionId;//场景id
  public HistoryNode(String storyId, String sectionId) {
    this.storyId = storyId;
    this.sectionId = sectionId;
  }

  public String getSectionId() {
    return sectionId;
  }

  public String getStoryId() {
    return storyId;
  }

  public void setSectionId(String sectionId) {
    this.sectionId = sectionId;
  }

  public void setStoryId(String storyId) {
    this.storyId = storyId;
  }

  @Override
  public String toString() {
    return "HistoryNode{" +
        "storyId='" + storyId + '\'' +
        ", sectionId='" + sectionId + '\'' +
        '}';
  }
}
