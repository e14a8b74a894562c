/*
 * Request with action id 23002 and typed response Responses.CategoryResponse; it sends no
 * parameters, because getParams returns null.
 */
package com.taldatec.readerclub.categories.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class CategoryListRequest extends ActionRequest<Responses.CategoryResponse> {
    @Override
    public int getActionId() {
        return 23002;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }

}
