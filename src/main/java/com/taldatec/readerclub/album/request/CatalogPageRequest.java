/*
 * Builds the request for one page of a book's chapter catalog. It sends bookid and pageindex under
 * the same keys that AlbumCatalogFragment uses, but with no orderby value.
 */
package com.taldatec.readerclub.album.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses.ChapterListResponse;

import java.util.LinkedHashMap;

public class CatalogPageRequest extends ActionRequest<ChapterListResponse> {
    private String bookId;
    private int pageIndex;

    public CatalogPageRequest(String bookId, int pageIndex) {
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 23004;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bookid", this.bookId);
        // pageindex is sent as the decimal string of the int, so page 2 becomes "2".
        params.put("pageindex", String.valueOf(this.pageIndex));
        return params;
    }
}
