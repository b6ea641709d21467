/*
 * Fetches organization pages, details and the full directory through BaseApi's request, and keeps
 * the directory in a two-level cache under one key. A successful loadDirectories result is written
 * to both the memory and app caches. getCachedDirectories reads memory first, then falls back to
 * the app cache and copies a hit back into memory; only when both miss does it start a background
 * load, so callers see the data on a later call.
 */
package com.bralavia.ghs.organization.data;

import com.miretor.stl.util.LogUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.organization.data.model.OrganizationDetail;
import com.bralavia.ghs.organization.data.model.OrganizationDirectory;
import com.bralavia.ghs.organization.data.model.OrganizationInfo;

public class OrganizationRepository extends BaseApi {

  private static final String cacheKey = "institution_data";

  public void loadOrganizations(int page, BizCallback<PagedList<OrganizationInfo>> callback) {
    // The page number goes in as the "page" parameter; the callback receives one page of
    // OrganizationInfo.
    request("apiOrganizationList", new MapUtil().add("page", page), callback);
  }

  public void loadOrganizationDetail(String id, BizCallback<OrganizationDetail> callback) {
    request("apiOrganizationDetail", new MapUtil().add("id", id), callback);
  }

  public void loadDirectories() {
    request("apiOrganizationDirectories", new DefaultBizCallback<OrganizationDirectory>() {
      @Override
      protected void onSuccessData(OrganizationDirectory data) {
        onDirectories(data);
      }

      protected void onDirectories(OrganizationDirectory model) {
        saveDirectories(model);
      }
    });
  }

  /**
   * Null results are logged and not stored, so a directory cached earlier is kept.
   */
  private boolean saveDirectories(OrganizationDirectory data) {
    if (data == null) {
      LogUtil.error("allInstitution为空，不允许保存");
      return false;
    }
    CacheManager.memoryCache.put(cacheKey, data);
    CacheManager.appCache.put(cacheKey, data);
    return true;
  }

  public OrganizationDirectory getCachedDirectories() {
    OrganizationDirectory data = CacheManager.memoryCache.getValueOfClass(cacheKey, OrganizationDirectory.class);
    if (data == null) {
      data = CacheManager.appCache.getValueOfClass(cacheKey, OrganizationDirectory.class);
      if (data != null) {
        CacheManager.memoryCache.put(cacheKey, data);
      }
    }
    // The fallback directory's items list is null, so callers must null-check it; each call made
    // while both caches are empty starts another request.
    if (data == null) {
      // nothing cached yet: hand out an empty directory and fetch it in the background
      data = new OrganizationDirectory();
      loadDirectories();
    }
    return data;
  }
}
