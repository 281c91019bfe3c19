/*
 * Callback that receives an updated list of search result entities.
 */
package com.selvevio.artfund.util;

import com.selvevio.artfund.db.ArtFundEntity;

import java.util.List;

public interface OnSearchResultChangeListener {
  public void notifySearchResultChanged(List<ArtFundEntity> list);
}
