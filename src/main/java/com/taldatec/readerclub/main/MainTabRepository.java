/*
 * Keeps the main tab list in the UserDbManager cache under the key "MAIN_TAB_DATA". fetchMainTabs
 * requests the tabs, saves a non-empty list and posts a MainTabUpdateEvent so that subscribers can
 * reread it through loadMainTabs. A failed request does nothing, and the cached list stays as it
 * was.
 */
package com.taldatec.readerclub.main;

import com.solrovia.commonlib.event.MainTabUpdateEvent;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.main.request.MainTabsRequest;
import com.taldatec.readerclub.protocol.Responses;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 主页标签数据仓库
 */
public class MainTabRepository {

	public static void saveMainTabs(List<MainTab> tabList) {
		if (tabList != null) {
			// The cast to Serializable throws unless the list implementation is serializable, as
			// ArrayList is; a null list is skipped.
			UserDbManager.getInstance().putObject("MAIN_TAB_DATA", (Serializable) tabList);
		}
	}

	public static List<MainTab> loadMainTabs() {
		return UserDbManager.getInstance().loadCacheList("MAIN_TAB_DATA", MainTab.class);
	}

	public static void fetchMainTabs() {
		new MainTabsRequest().execute(new JsonResponseCallback<Responses.MainTabsResponse>() {
			@Override
			public void onFailure(RequestError error) {

			}

			@Override
			public void onSuccess(Responses.MainTabsResponse response) {
				if (!ResponseChecker.isEmptyResponse(response)) {
					MainTabData data = response.getResponseObject().get(0);
					// Empty or missing item lists are neither saved nor announced, so a blank
					// response cannot wipe out the cached tabs.
					if (data != null && data.getItems() != null && data.getItems().size() > 0) {
						saveMainTabs(data.getItems());
						EventBus.getDefault().post(new MainTabUpdateEvent());
					}
				}
			}
		});
	}
}
