/*
 * Runs the search screen, which shows hot words and saved history as tags, live associative
 * suggestions while typing, and paged full results. Each text change schedules a suggestion lookup
 * 200 ms later through handler, replacing any pending one, and searchAssociative then fills
 * AssociativeWordsAdapter. Tapping a tag or a suggested word, or using the keyboard search action,
 * goes through doSearch, which fetches page 1 through startSearch; scrolling to the end fetches
 * further pages through loadMore. These paths share the keyword, page and suppressSearch fields,
 * and suppressSearch must be set to true before setText whenever no suggestion lookup is wanted.
 * Every search that gets a response moves its keyword to the front of the saved history.
 */
package com.taldatec.readerclub.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AssociativeWordEvent;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.SimpleTextWatcher;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.search.model.HotWordsResult;
import com.taldatec.readerclub.search.model.SearchBooksResult;
import com.taldatec.readerclub.search.model.SearchResult;
import com.taldatec.readerclub.search.request.HotWordsRequest;
import com.taldatec.readerclub.search.request.KeywordSearchRequest;
import com.taldatec.readerclub.search.request.PagedSearchRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView cancelButton;
    private EditText searchInput;
    private TextView batchButton;
    private TextView clearHistoryButton;
    private TagContainerLayout hotTags;
    private TagContainerLayout historyTags;
    private TextView noHistoryText;
    private XRecyclerView resultList;
    private SearchAdapter searchAdapter;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private ImageView clearTextButton;
    private XRecyclerView associativeList;
    private AssociativeWordsAdapter associativeAdapter;

    /**
     * Palette for the hot-word tag backgrounds; randomTagColors picks one entry for each tag.
     */
    private final int[] tagColors = new int[]{R.color.tag_bg1, R.color.tag_bg2, R.color.tag_bg3, R.color.tag_bg4, R.color.tag_bg5};

    /**
     * Parallel lists in which tagColorSets.get(i) holds the colours for hotWords.get(i), so
     * showHotWords always fills both together.
     */
    private List<String> hotWords = new ArrayList<>();
    private List<int[]> tagColorSets = new ArrayList<>();

    /**
     * The results page to request next, starting at 1. startSearch resets it to 1 and loadMore
     * increments it before each request and decrements it again when the request fails.
     */
    private int page = 1;
    /**
     * The text of the current full search. doSearch and onEditorAction set it from the input, and
     * startSearch, loadMore and saveSearchHistory read it.
     */
    private String keyword = "";
    /**
     * The first word from the last hot-words response. It serves as the input hint and as the
     * search text when the search action fires on empty input.
     */
    private String defaultHint = "";

    // Set when the text is filled in programmatically, so no associative lookup is scheduled
    private boolean suppressSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
        initListeners();
        loadHotWords();
        loadSearchHistory();

        // Registered here and unregistered in onDestroy, so onAssociativeWord receives taps on
        // suggested words only while the screen exists.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.eit_search);
        searchInput.requestFocus();
        batchButton = (TextView) findViewById(R.id.tv_batch);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear);
        hotTags = (TagContainerLayout) findViewById(R.id.hot_search);
        historyTags = (TagContainerLayout) findViewById(R.id.history_search);
        noHistoryText = (TextView) findViewById(R.id.tv_no_search_history);
        resultList = (XRecyclerView) findViewById(R.id.recycler_view);
        searchAdapter = new SearchAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(searchAdapter);
        resultList.setItemAnimator(new DefaultItemAnimator());
        // Results page only forward through loadMore; pull to refresh is off, which is why
        // onRefresh is empty.
        resultList.setPullRefreshEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        clearTextButton = (ImageView) findViewById(R.id.search_text_clear);

        initAssociativeViews();
    }

    private void initAssociativeViews() {
        associativeList = (XRecyclerView) findViewById(R.id.associative_view);
        associativeAdapter = new AssociativeWordsAdapter(this);
        associativeList.setLayoutManager(new CustomLinearLayoutManager(this));
        associativeList.setAdapter(associativeAdapter);
        associativeList.setItemAnimator(new DefaultItemAnimator());
        associativeList.setPullRefreshEnabled(false);
    }

    private void initListeners() {
        cancelButton.setOnClickListener(this);
        batchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        // Setting suppressSearch before setText stops afterTextChanged from scheduling a
        // suggestion lookup. doSearch then hides the suggestion list and clears the flag. History
        // tags use the same flow.
        hotTags.setOnTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                super.onTagClick(position, text);
                if (!TextUtils.isEmpty(text)) {
                    suppressSearch = true;
                    searchInput.setText(text);
                    doSearch();
                }
            }
        });
        historyTags.setOnTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                super.onTagClick(position, text);
                if (!TextUtils.isEmpty(text)) {
                    suppressSearch = true;
                    searchInput.setText(text);
                    doSearch();
                }
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear button shows only for text that is not blank; three spaces, for
                // example, hide it.
                if (s.toString().trim().length() > 0) {
                    clearTextButton.setVisibility(View.VISIBLE);
                } else {
                    clearTextButton.setVisibility(View.GONE);
                }
                // Removing message 0 before sending keeps only the latest text. Typing a, ab and
                // abc within 200 ms therefore triggers a single lookup, for abc.
                if (!suppressSearch) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = s.toString();
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(msg, 200);
                }

                // Emptying the input, by typing or by the clear button, also runs doSearch, which
                // hides the results list.
                if (TextUtils.isEmpty(s.toString())) {
                    doSearch();
                }

            }
        });

        resultList.setLoadingMoreEnabled(true);
        resultList.setLoadingMoreProgressStyle(3);
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                doSearch();
            }
        });

        // Dragging the suggestion list hides the keyboard. Returning false leaves the touch to the
        // list, so it still scrolls.
        associativeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (KeyboardUtils.isKeyboardShown(searchInput)) {
                            KeyboardUtils.hideKeyboard(searchInput);
                        }
                    }
                    break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The tag, suggestion and search-action paths arrive with suppressSearch set, so the
     * suggestion list is hidden for them; a retry or an emptied input leaves it alone. The flag is
     * reset here so that later typing schedules lookups again. Removing message 0 drops a pending
     * lookup before the new results are shown.
     */
    private void doSearch() {
        if (suppressSearch) {
            associativeList.setVisibility(View.GONE);
        }
        suppressSearch = false;
        keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            loadingView.setState(4);
            resultList.setVisibility(View.GONE);
            return;
        }
        handler.removeMessages(0);
        resultList.setVisibility(View.VISIBLE);
        startSearch();
    }

    /**
     * Starts a fresh search at page 1. It clears the adapter, resets the list's load-more state
     * and cancels the request in currentRequest before sending the page 1 request.
     */
    private void startSearch() {
        searchAdapter.clear();
        resultList.reset();
        searchInput.clearFocus();
        page = 1;
        loadingView.setState(1);
        // currentRequest is assigned only in searchAssociative, so this cancels a suggestion
        // lookup and not an earlier results request.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        new PagedSearchRequest(keyword, page).execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object data) {
                handleResponse((Responses.SearchResultResponse) data);
            }

            public void handleResponse(Responses.SearchResultResponse data) {
                KeyboardUtils.hideKeyboard(searchInput);
                // A non-empty response uses its first SearchBooksResult. An empty books list still
                // replaces the adapter contents and then sets the loading view to the same state
                // as an empty response.
                if (!ResponseChecker.isEmptyResponse(data)) {
                    loadingView.setState(4);
                    SearchBooksResult result = data.getResponseObject().get(0);
                    searchAdapter.setBooks(result);
                    if (result.getBooks() == null || result.getBooks().size() == 0) {
                        loadingView.setState(3);
                    }
                    resultList.loadMoreComplete();
                    try {
                        // pageCount arrives as a string. When it equals the current page there is
                        // nothing more to load; pageCount "1" on page 1 is an example. A
                        // non-numeric value is caught and leaves load-more enabled.
                        int totalPage = Integer.parseInt(result.getPageCount());
                        if (totalPage == page) {
                            resultList.setNoMore(true, page == 1);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    loadingView.setState(3);
                }

                // History is saved for any response, empty or not, but not when the request fails.
                saveSearchHistory();
            }

            @Override
            public void onFailure(RequestError requestError) {
                resultList.loadMoreComplete();
                loadingView.setState(2);
            }
        });
    }

    private void loadMore() {
        // The page is incremented before the request and is changed back on failure.
        page++;
        new PagedSearchRequest(keyword, page).execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object data) {
                handleResponse((Responses.SearchResultResponse) data);
            }

            public void handleResponse(Responses.SearchResultResponse data) {
                if (!ResponseChecker.isEmptyResponse(data)) {
                    SearchBooksResult result = data.getResponseObject().get(0);
                    // An empty page ends paging without appending anything, while a failed request
                    // leaves paging open.
                    if (result.getBooks() == null || result.getBooks().size() == 0) {
                        resultList.setNoMore(true);
                    } else {
                        searchAdapter.appendBooks(result);
                        resultList.loadMoreComplete();
                        try {
                            int totalPage = Integer.parseInt(result.getPageCount());
                            // Uses the same end test as startSearch: page 3 of a pageCount of "3"
                            // is the last page.
                            if (totalPage == page) {
                                resultList.setNoMore(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    resultList.setNoMore(true);
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // Example: if the request for page 3 fails, page goes back to 2, so the next
                // scroll asks for page 3 again.
                page--;
                resultList.loadMoreComplete();
            }
        });
    }

    /**
     * SEARCH_HISTORY holds past keywords with the newest first. The clear button and the tags show
     * only when it has entries; otherwise the no-history text shows.
     */
    private void loadSearchHistory() {
        List<String> searches = UserDbManager.getInstance().getObject("SEARCH_HISTORY", ArrayList.class);
        if (searches != null && searches.size() > 0) {
            clearHistoryButton.setVisibility(View.VISIBLE);
            historyTags.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
            historyTags.setTags(searches);
        } else {
            clearHistoryButton.setVisibility(View.GONE);
            historyTags.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        }
    }

    private void saveSearchHistory() {
        if (!TextUtils.isEmpty(keyword)) {
            List<String> searches = UserDbManager.getInstance().getObject("SEARCH_HISTORY", ArrayList.class);
            if (searches == null) {
                searches = new ArrayList<>();
            } else if (searches.contains(keyword)) {
                searches.remove(keyword);
            }
            searches.add(0, keyword);
            UserDbManager.getInstance().putObject("SEARCH_HISTORY", (Serializable) searches);
            loadSearchHistory();
        }
    }

    private void loadHotWords() {
        new HotWordsRequest().execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object data) {
                handleResponse((Responses.HotWordsResponse) data);
            }

            public void handleResponse(Responses.HotWordsResponse data) {
                // A response without hot words leaves the hint unchanged, but showHotWords still
                // empties the tags.
                if (!ResponseChecker.isEmptyResponse(data)) {
                    HotWordsResult result = data.getResponseObject().get(0);
                    if (result != null) {
                        if (result.getHotWords() != null && result.getHotWords().size() > 0) {
                            defaultHint = result.getHotWords().get(0);
                            searchInput.setHint(defaultHint);
                        }
                        showHotWords(result.getHotWords());
                    }
                }
            }

            // On failure the current tags and hint stay as they were.
            @Override
            public void onFailure(RequestError requestError) {

            }
        });
    }

    private void showHotWords(List<String> words) {
        hotWords.clear();
        tagColorSets.clear();
        if (words != null) {
            for (int i = 0; i < words.size(); i++) {
                hotWords.add(words.get(i));
                tagColorSets.add(randomTagColors());
            }
        }
        hotTags.setTags(hotWords, tagColorSets);
    }

    public int[] randomTagColors() {
        // Math.random returns a value below 1, so index runs from 0 to 4 across the five colours.
        int index = (int) (Math.random() * tagColors.length);
        // Each tag gets a new array: a palette colour, then the container background colour and
        // white.
        return new int[]{getResources().getColor(tagColors[index]), getResources().getColor(R.color.tag_container_bg), getResources().getColor(R.color.custom_white)};
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action hides the suggestions. On empty input it searches for the hint's hot
        // word instead, setting suppressSearch so that setText schedules no lookup.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            associativeList.setVisibility(View.GONE);
            keyword = searchInput.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                suppressSearch = true;
                searchInput.setText(defaultHint);
            }
            doSearch();
            // Returning true consumes the action; any other action falls through to the default
            // handling.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_text_clear: {
                // Empty text passes through afterTextChanged, which schedules a lookup that hides
                // the suggestions and runs doSearch to hide the results.
                searchInput.setText("");
                searchInput.requestFocus();
            }
            break;
            case R.id.tv_cancel:
                hideResults();
                break;
            case R.id.tv_batch:
                loadHotWords();
                break;
            case R.id.tv_clear:
                // The tags are cleared only when the stored entry was removed. loadSearchHistory
                // then sets the views from whatever is still stored.
                if (UserDbManager.getInstance().remove("SEARCH_HISTORY")) {
                    historyTags.removeAllTags();
                }
                loadSearchHistory();
                break;
            default:
                break;
        }
    }

    /**
     * The first call hides any open list, and the activity closes only when neither list is shown.
     */
    private void hideResults() {
        if (associativeList.getVisibility() == View.VISIBLE || resultList.getVisibility() == View.VISIBLE) {
            associativeList.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyboard, then hides the lists, and only after that leaves the
        // screen.
        if (KeyboardUtils.isKeyboardShownIn(this)) {
            KeyboardUtils.hideKeyboardIn(this);
        } else {
            hideResults();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. Message 0 carries
     * the text to look up and arrives after the 200 ms delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    final String keyword = (String) msg.obj;
                    searchAssociative(keyword);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The latest suggestion request, or null. searchAssociative and startSearch both cancel it.
     */
    KeywordSearchRequest currentRequest;

    private void searchAssociative(final String keyword) {
        // Empty text hides the suggestion list without sending a request.
        if (TextHelper.isEmpty(keyword)) {
            associativeList.setVisibility(View.GONE);
            return;
        }

        // A lookup still in flight is for older text; its answer must not show any more.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = new KeywordSearchRequest(keyword);
        currentRequest.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object data) {
                handleResponse((Responses.SearchResponse) data);
            }

            public void handleResponse(Responses.SearchResponse data) {
                // Highlighting uses the text this lookup was made for, passed in as the parameter
                // that shadows the field.
                associativeAdapter.setKeyword(keyword);
                if (!ResponseChecker.isEmptyResponse(data)) {
                    SearchResult result = data.getResponseObject().get(0);
                    // The list is shown when there is a book or at least one name; otherwise it is
                    // hidden and emptied.
                    if (result != null && (result.getBook() != null || (result.getNames() != null && result.getNames().size() != 0))) {
                        associativeList.setVisibility(View.VISIBLE);
                        associativeAdapter.showResult(result);
                        return;
                    }
                }
                associativeList.setVisibility(View.GONE);
                associativeAdapter.showResult(null);
                currentRequest = null;
            }

            @Override
            public void onFailure(RequestError requestError) {
                // On failure the rows are emptied, and getItemCount then returns 0.
                associativeAdapter.showResult(null);
                currentRequest = null;
            }
        });
    }

    /**
     * Runs on the main thread when a suggested word is tapped. It fills the input without starting
     * a new lookup and then searches for the word.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssociativeWord(AssociativeWordEvent event) {
        if (event != null) {
            String text = event.getWord();
            if (!TextUtils.isEmpty(text)) {
                suppressSearch = true;
                searchInput.setText(text);
                doSearch();
            }
        }
    }

}
