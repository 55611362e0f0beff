/*
 * Builds GET requests to "/guests", either as a text search or as one page of the list with an
 * optional favorites filter.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.GuestsResponse;

public class GuestsRequest extends ApiRequest<GuestsResponse>{

    public GuestsRequest(Context context, String query, Response.Listener<GuestsResponse> listener){
        // The query is URL-encoded, so "ann smith" becomes "query=ann+smith". This form has no
        // callback to run after an error.
        super(context, Method.GET, "/guests", "query="+encodeQueryValue(query), GuestsResponse.class, listener);
    }

    public GuestsRequest(Context context, int page, boolean onlyFavorites, Response.Listener<GuestsResponse> listener, Runnable afterErrorHandled){
        // Page 2 with favorites only gives "page=2&favorites=1". Without favorites the flag is
        // left off entirely.
        super(context, Method.GET, "/guests", "page=" + String.valueOf(page) + (onlyFavorites ? "&favorites=1" : ""), GuestsResponse.class, listener, afterErrorHandled);
    }
}
