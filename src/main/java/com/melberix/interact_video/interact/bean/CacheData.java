/*
 * Holds a cache version and a list of history nodes, and answers whether a given story and section
 * pair appears in that list, which is stored by reference.
 */
package com.melberix.interact_video.interact.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 播放缓存数据
 */
public class CacheData {
  private int version;
  private List<HistoryNode> sectionIds;

  public CacheData(int version) {
    this.version = version;
  }

  public List<HistoryNode> getSectionIds() {
    return sectionIds;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Scans the list for a node matching both ids; a null or empty sectionId is compared as "", so
   * ("s1", null) matches a node ("s1", "") but not a node whose sectionId is null.
   */
  public boolean isUnlock(String storyId,String sectionId){
    if (TextUtils.isEmpty(storyId)||sectionIds==null)return false;
    if (TextUtils.isEmpty(sectionId))sectionId="";
    for (HistoryNode tmp : sectionIds) {
      if (storyId.equals(tmp.getStoryId()) && sectionId.equals(tmp.getSectionId()))
        return true;
    }
    return false;
  }

  public void setSectionIds(List<HistoryNode> sectionIds) {
    this.sectionIds = sectionIds;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public String toString() {
    return "CacheData{" +
        "version=" + version +
        ", sectionIds=" + sectionIds +
        '}';
  }
}
