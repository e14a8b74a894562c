/*
 * Turns app URLs into Intents and starts activities. resolveIntent reads the actionid query
 * parameter through UrlBuilder and switches on it. Known ids go to native screens that receive the
 * raw URL in the "URL" extra. A missing or unknown id falls back to the in-app WebView with
 * session and user parameters added, and ACTION_BROWSER opens an external chooser. The open*
 * helpers build detail or album URLs from ApiConfig.API_URL and a book id and start the activity
 * directly. In those detail URLs, chapter and place ids are added only when non-zero.
 */
package com.taldatec.readerclub.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.webview.WebViewActivity;
import com.taldatec.config.ApiConfig;
import com.taldatec.util.SessionIdStore;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.EntranceActivity;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.AlbumDetailActivity;
import com.taldatec.readerclub.categories.MoreActivity;
import com.taldatec.readerclub.categories.ReaderCategoriesActivity;
import com.taldatec.readerclub.classify.twoclassify.TwoClassifyActivity;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.detail.DetailActivity;
import com.taldatec.readerclub.rank.MoreRankActivity;
import com.taldatec.readerclub.topic.TopicActivity;

public class UrlRouter {

	/**
	 * Values of the actionid parameter; resolveIntent matches ACTION_BROWSER and both entrance ids
	 * by name, and the other ids in its switch as literals.
	 */
	public static final int ACTION_BROWSER = 1;
	public static final int ACTION_WEBVIEW = 2;
	public static final int ACTION_ENTRANCE_SHELF = 5;
	public static final int ACTION_ENTRANCE_HOME = 6;

	public static final int ACTION_ALBUM = 9;
	public static final int ACTION_CATEGORY = 10;
	public static final int ACTION_CLASSIFY = 11;
	public static final int ACTION_DETAIL = 12;

	/**
	 * Values of the type parameter, compared as strings when actionid is 23001.
	 */
	public static final String TYPE_RANK = "13";
	public static final String TYPE_MORE = "15";
	public static final String TYPE_CATEGORY = "16";

	/**
	 * Values of the showtag parameter; when showtag is missing, resolveIntent reads it as
	 * SHOW_TAG_OFF.
	 */
	public static final int SHOW_TAG_OFF = 0;
	public static final int SHOW_TAG_ON = 1;

	/**
	 * Returns null only when url is empty or context is null; every switch branch, including the
	 * default, produces an Intent.
	 */
	public static Intent resolveIntent(Context context, String url) {
		Intent intent = null;
		if (!TextUtils.isEmpty(url) && context != null) {
			int actionId = parseActionId(url);

			switch (actionId) {
			case ACTION_BROWSER:
				intent = buildExternalIntent(context, url);
				break;
			case ACTION_ENTRANCE_SHELF:
				// Shelf opens EntranceActivity at index 0 and home at index 1, passed under
				// MainActivity.ENTRANCE_INDEX_KEY.
				intent = buildEntranceIntent(context, 0);
				break;
			case ACTION_ENTRANCE_HOME:
				intent = buildEntranceIntent(context, 1);
				break;
			case 23001:
				UrlBuilder builder = new UrlBuilder();
				builder.setUrl(url);
				String type = builder.getString("type");
				int showtag = builder.getInt("showtag", SHOW_TAG_OFF);
				// The classify test runs first, so showtag=1 wins even over type=13. Type 13
				// without showtag goes to MoreRankActivity, and anything else, including no type,
				// goes to MoreActivity.
				if (TextUtils.equals(TYPE_CATEGORY, type) || showtag == SHOW_TAG_ON) {
					intent = buildClassifyIntent(context, url);
				} else if (TextUtils.equals(TYPE_RANK, type)) {
					intent = buildMoreRankIntent(context, url);
				} else {
					intent = buildMoreIntent(context, url);
				}
				break;
			case 23002:
				intent = buildCategoriesIntent(context, url);
				break;
			case 23003:
				intent = buildAlbumDetailIntent(context, url);
				break;
			case 23007:
				intent = buildDetailIntent(context, url);
				break;
			case 23017:
				intent = buildTopicIntent(context, url);
				break;

			default:
				// Reached for ACTION_WEBVIEW, for any unlisted id and for the -1 returned when
				// actionid is absent.
				intent = buildWebViewIntent(context, url);
				break;
			}
		}
		return intent;
	}

	public static int parseActionId(String url) {
		UrlBuilder builder = new UrlBuilder();
		builder.setUrl(url);
		// -1 is the default handed to getInt; it matches no case, so such URLs open in the
		// WebView.
		return builder.getInt("actionid", -1);
	}

	/**
	 * 根据url分发到各个页面
	 */
	public static void startByUrl(Context context, String url) {
		Intent intent = resolveIntent(context, url);
		// Nothing is started when resolveIntent returns null for an empty url or a null context.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// ------------------------------build intent-------------------------------

	private static Intent buildWebViewIntent(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// A null url becomes an empty string before the session and user parameters are added.
		url = appendUserParams(url == null ? "" : url);
		intent.putExtra(WebViewActivity.EXTRA_URL, url);
		intent.putExtra(WebViewActivity.EXTRA_PULLDOWN_REFRESH, true);
		return intent;
	}

	private static Intent buildSidWebViewIntent(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		if (url != null) {
			UrlBuilder builder = new UrlBuilder(url);
			builder.putParam("sid", SessionIdStore.loadSid());
			url = builder.toString();
		} else {
			url = "";
		}
		intent.putExtra(WebViewActivity.EXTRA_URL, url);
		intent.putExtra(WebViewActivity.EXTRA_SHOW_MODEL, 1);
		intent.putExtra(WebViewActivity.EXTRA_SHOW_HEADER, false);
		return intent;
	}

	/**
	 * Returns null for an empty url. Otherwise the VIEW intent is wrapped in a chooser titled from
	 * the app context's string resource. If building it throws, the in-app WebView intent is used
	 * instead.
	 */
	public static Intent buildExternalIntent(Context context, String url) {
		Intent intent = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent = Intent.createChooser(intent, CommonLib.appContext.getString(R.string.webclient_chooser));
				// setFlags replaces the flags on the chooser itself, and FLAG_ACTIVITY_NEW_TASK is
				// needed when the Context passed in is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} catch (Exception e) {
				e.printStackTrace();
				intent = buildWebViewIntent(context, url);
			}
		}
		return intent;
	}

	/**
	 * This builder and the ones after it pass the url unchanged as the "URL" extra and leave
	 * parsing to the target activity.
	 */
	public static Intent buildDetailIntent(Context context, String url) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}

	public static Intent buildAlbumDetailIntent(Context context, String url) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}

	public static Intent buildMoreIntent(Context context, String url) {
		Intent intent = new Intent(context, MoreActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}

	public static Intent buildCategoriesIntent(Context context, String url) {
		Intent intent = new Intent(context, ReaderCategoriesActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}

	public static Intent buildClassifyIntent(Context context, String url) {
		Intent intent = new Intent(context, TwoClassifyActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}

	public static Intent buildMoreRankIntent(Context context, String url) {
		Intent intent = new Intent(context, MoreRankActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}

	public static Intent buildEntranceIntent(Context context, int index) {
		Intent intent = new Intent(context, EntranceActivity.class);
		intent.putExtra(MainActivity.ENTRANCE_INDEX_KEY, index);
		return intent;
	}

	/**
	 * 打开更多列表页面
	 */
	public static void openMoreByType(Context context, String id, String type, int placeId) {
		// For example, id "7", type "15" and placeId 3 give API_URL +
		// "?actionid=23001&id=7&type=15&placeId=3".
		Intent intent = buildMoreIntent(context, ApiConfig.API_URL + "?actionid=23001&id=" + id + "&type=" + type + "&placeId=" + placeId);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 打开书籍头页面
	 * 
	 * @param context
	 * @param bookId
	 */

	public static Intent buildBookIntent(Context context, String bookId) {
		// Uses actionid 23007, the id resolveIntent routes to DetailActivity, so this Intent
		// matches what a routed detail URL would carry.
		Intent intent = new Intent(context, DetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23007);
		builder.putParam("bookid", bookId);
		intent.putExtra("URL", builder.toString());
		return intent;
	}

	public static void openBookDefault(Context context, String bookId) {
		// Chain: openBookDefault to openBookWithAutoPlay(false, 0) to openChapterAutoPlay with
		// chapterId 0, so neither chapterid nor placeid is added.
		openBookWithAutoPlay(context, bookId, false, 0);
	}

	public static void openBookAtPlace(Context context, String bookId, int placeId) {
		openBookWithAutoPlay(context, bookId, false, placeId);
	}

	public static void openBookWithAutoPlay(Context context, String bookId, boolean autoPlay, int placeId) {
		openChapterAutoPlay(context, bookId, 0, autoPlay, placeId);
	}

	/**
	 * 书籍-章节头部界面
	 * 
	 * @param context
	 * @param bookId
	 * @param chapterId
	 */
	public static void openBookFromChapter(Context context, String bookId, long chapterId, int placeId) {
		openChapterAutoPlay(context, bookId, chapterId, false, placeId);
	}

	/**
	 * Puts the "URL" and "AUTO_PLAY" extras and no "FROM" extra, unlike the openChapterFrom*
	 * variants below.
	 */
	public static void openChapterAutoPlay(Context context, String bookId, long chapterId, boolean autoPlay, int placeId) {
		Intent intent = new Intent(context, DetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23007);
		builder.putParam("bookid", bookId);
		if (chapterId != 0) {
			builder.putLong("chapterid", chapterId);
		}
		if (placeId != 0) {
			builder.putInt("placeid", placeId);
		}
		intent.putExtra("URL", builder.toString());
		intent.putExtra("AUTO_PLAY", autoPlay);
		context.startActivity(intent);
	}

	public static void openChapterFromShelf(Context context, String bookId, long chapterId, boolean autoPlay, int placeId) {
		Intent intent = new Intent(context, DetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23007);
		builder.putParam("bookid", bookId);
		if (chapterId != 0) {
			builder.putLong("chapterid", chapterId);
		}
		if (placeId != 0) {
			builder.putInt("placeid", placeId);
		}
		intent.putExtra("URL", builder.toString());
		// Same URL as openChapterAutoPlay, but it also marks the origin with FROM 3.
		intent.putExtra("FROM", 3);
		intent.putExtra("AUTO_PLAY", autoPlay);
		context.startActivity(intent);
	}

	/**
	 * Never adds placeid and always sets FROM 1 with autoplay off.
	 */
	public static void openChapterFromBegin(Context context, String bookId, long chapterId) {
		Intent intent = new Intent(context, DetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23007);
		builder.putParam("bookid", bookId);
		if (chapterId != 0) {
			builder.putLong("chapterid", chapterId);
		}
		intent.putExtra("URL", builder.toString());
		intent.putExtra("FROM", 1);
		intent.putExtra("AUTO_PLAY", false);
		context.startActivity(intent);
	}

	public static void openChapterFromSearch(Context context, String bookId, long chapterId, int placeId) {
		Intent intent = new Intent(context, DetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23007);
		builder.putParam("bookid", bookId);
		if (chapterId != 0) {
			builder.putLong("chapterid", chapterId);
		}
		if (placeId != 0) {
			builder.putInt("placeid", placeId);
		}
		intent.putExtra("URL", builder.toString());
		// Same URL rules as openChapterFromShelf, with FROM 2 and autoplay off.
		intent.putExtra("FROM", 2);
		intent.putExtra("AUTO_PLAY", false);
		context.startActivity(intent);
	}

	public static void openChapterFromSource(Context context, String bookId, long chapterId, int placeId, int from) {
		Intent intent = new Intent(context, DetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23007);
		builder.putParam("bookid", bookId);
		if (chapterId != 0) {
			builder.putLong("chapterid", chapterId);
		}
		if (placeId != 0) {
			builder.putInt("placeid", placeId);
		}
		intent.putExtra("URL", builder.toString());
		// The caller chooses the FROM value; autoplay is off.
		intent.putExtra("FROM", from);
		intent.putExtra("AUTO_PLAY", false);
		context.startActivity(intent);
	}

	/**
	 * Always adds sid from SessionIdStore. Account and uid are added only when UserDbManager has a
	 * current user, so a guest URL carries only sid.
	 */
	private static String appendUserParams(String url) {
		User user = UserDbManager.getInstance().getCurrentUser();
		UrlBuilder builder = new UrlBuilder(url);
		builder.putParam("sid", SessionIdStore.loadSid());
		if (user != null) {
			builder.putParam("account", user.getAccount());
			builder.putLong("uid", user.getUserId());
		}
		return builder.toString();
	}

	public static void openAlbumAtPlace(Context context, String bookId, int placeId) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		UrlBuilder builder = new UrlBuilder(ApiConfig.API_URL);
		builder.putInt("actionid", 23003);
		builder.putParam("bookid", bookId);
		// placeid is added even when it is 0, unlike the detail helpers, which leave out zero
		// place ids.
		builder.putInt("placeid", placeId);
		intent.putExtra("URL", builder.toString());
		context.startActivity(intent);
	}

	/**
	 * Routes actionid 23017 URLs to TopicActivity with the raw url.
	 */
	public static Intent buildTopicIntent(Context context, String url) {
		Intent intent = new Intent(context, TopicActivity.class);
		intent.putExtra("URL", url);
		return intent;
	}
}
