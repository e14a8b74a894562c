/*
 * Request for action 12034 that expects a Responses.TwoClassifyResponse and sends the category id
 * as its only parameter, under the key "id".
 */
package com.taldatec.readerclub.classify.twoclassify.request;

import com.taldatec.request.ActionRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.LinkedHashMap;

public class TwoClassifyRequest extends ActionRequest<Responses.TwoClassifyResponse> {

  	private String categoryId;

  	public TwoClassifyRequest(String categoryId) {
  	    this.categoryId = categoryId;
  	}

    @Override
    public int getActionId() {
        return 12034;
    }


    @Override
	public LinkedHashMap<String, String> getParams() {
		// A LinkedHashMap keeps the parameters in insertion order.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("id", categoryId);
		return params;
	}
}
