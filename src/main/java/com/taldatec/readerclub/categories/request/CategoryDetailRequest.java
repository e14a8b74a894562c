/*
 * Describes a request with action id 23001 whose typed response is
 * Responses.CategoryDetailResponse. The constructor stores six values, and getParams turns them
 * into an ordered string map, leaving out the two rank values when they are zero.
 */
package com.taldatec.readerclub.categories.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class CategoryDetailRequest extends ActionRequest<Responses.CategoryDetailResponse> {

    private String categoryId;
    private String categoryType;
    private int placeId;
    private int pageIndex;
    private int rankType;
    private int rankClass;


    /**
     * @param categoryId    节点ID
     * @param categoryType  节点类型
     * @param pageIndex     页码
     * @param placeId       placeid参数
     * @param rankType      ranktype参数，0时不传
     * @param rankClass     rankclass参数，0时不传
     */
    public CategoryDetailRequest(String categoryId, String categoryType, int pageIndex, int placeId, int rankType, int rankClass) {
        this.pageIndex = pageIndex;
        this.categoryType = categoryType;
        this.categoryId = categoryId;
        this.placeId = placeId;
        this.rankType = rankType;
        this.rankClass = rankClass;
    }

    @Override
    public int getActionId() {
        return 23001;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // A LinkedHashMap keeps insertion order, so the keys come out as id, type, pageindex,
        // placeid, then any rank keys.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        //节点ID
        params.put("id", categoryId);
        //节点类型
        params.put("type", categoryType);
        //页码
        params.put("pageindex", String.valueOf(pageIndex));
        // placeId is always sent, even when it is 0, unlike the two rank values below.
        params.put("placeid", String.valueOf(placeId));
        // Zero means not set. With rankType 0 and rankClass 2, the map holds five keys and has no
        // ranktype.
        if (rankType != 0) {
            params.put("ranktype", String.valueOf(rankType));
        }
        if (rankClass != 0) {
            params.put("rankclass", String.valueOf(rankClass));
        }
        return params;
    }


}
