/*
 * Shows category images in a two-column grid and opens a category's link when one is tapped.
 * onCreate reads the "URL" intent extra, builds the grid with its adapter, then calls
 * loadCategories; the retry button calls loadCategories again. The response fills
 * ReaderCategoryAdapter and drives the loading view's state.
 */
package com.taldatec.readerclub.categories;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.solrovia.commonlib.base.UrlActivity;
import com.solrovia.commonlib.ui.dragview.decoration.SpacesItemDecoration;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.widget.CustomGridLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.categories.adapter.ReaderCategoryAdapter;
import com.taldatec.readerclub.categories.model.CategoryInfo;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;

public class ReaderCategoriesActivity extends UrlActivity {
    private RecyclerView recyclerView;
    private ReaderCategoryAdapter adapter;
    private LoadingView loadingView;
    private String categoriesUrl;
    private SpacesItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_categories_main_layout);
        initViews();
        loadCategories();
    }

    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.reader_categoreies_title, true, false);
        // Read once here; loadCategories only checks it for emptiness, and the request call itself
        // takes only the callback.
        categoriesUrl = getIntent().getStringExtra("URL");
        loadingView = (LoadingView) this.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // 10 dp converted to pixels for the current screen density, used as both spacings of the
        // grid decoration.
        int padding = DensityUtil.dip2px(10.0F);
        itemDecoration = new SpacesItemDecoration(padding, padding);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ReaderCategoryAdapter(this);
        recyclerView.setAdapter(adapter);

        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadCategories();
            }
        });
    }

    private void loadCategories(){
        // With no URL extra nothing is requested and the loading view keeps its initial state, on
        // retry as well.
        if (!TextUtils.isEmpty(categoriesUrl)){
            loadingView.setState(1);
            request(new JsonResponseCallback() {
                public void onSuccess(Responses.CategoryResponse response) {
                    if (!ResponseChecker.isEmptyResponse(response)) {
                        loadingView.setState(4);
                        // Only the first element of the response list is read.
                        CategoryInfo categoryInfo = response.getResponseObject().get(0);
                        // A null category list is never handed to the adapter, whose item count
                        // reads the list size directly.
                        if (categoryInfo != null && categoryInfo.getCategories() != null){
                            adapter.setCategories(categoryInfo.getCategories());
                        }
                        // An empty list is still set on the adapter above, and then state 4 is
                        // replaced by 3.
                        if (categoryInfo == null || categoryInfo.getCategories() == null || categoryInfo.getCategories().size() == 0) {
                            loadingView.setState(3);
                        }
                    } else {
                        loadingView.setState(3);
                    }
                }

                @Override
                public void onFailure(RequestError newError) {
                    // State 2 is set on failure, from which the retry listener can request again.
                    loadingView.setState(2);
                }

                @Override
                public void onResult(Object result) {
                    onSuccess((Responses.CategoryResponse) result);
                }
            });
        }
    }
}
