/*
 * Fetches a page of invitations from "/invitations" and parses the reply into InvitationsResponse.
 * Both constructors build their query string with getQueryParams, and the first acts like the
 * second with no search text. Errors go through the default handling and then afterErrorHandled.
 */
package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.InvitationsResponse;

public class InvitationsRequest extends ApiRequest<InvitationsResponse>{

    /** Crea el request
     *
     * @param context    context
     * @param listener Listener
     */
    public InvitationsRequest(Context context, int page, boolean onlyNotExpired, boolean onlyExpired, boolean includeServices, Response.Listener<InvitationsResponse> listener, Runnable afterErrorHandled){
        // A null query leaves the "&query=" part out.
        super(context,
                Method.GET,
                "/invitations",
                getQueryParams(page, onlyNotExpired, onlyExpired, includeServices, null),
                InvitationsResponse.class,
                listener,
                afterErrorHandled);
    }

    public InvitationsRequest(Context context, int page, String query, boolean onlyNotExpired, boolean onlyExpired, boolean includeServices, Response.Listener<InvitationsResponse> listener, Runnable afterErrorHandled){
        super(context,
                Method.GET,
                "/invitations",
                getQueryParams(page, onlyNotExpired, onlyExpired, includeServices, query),
                InvitationsResponse.class,
                listener,
                afterErrorHandled);
    }

    /**
     * The page always comes first, and each flag is added in a fixed order only when true. Both
     * expired flags are added if both are set. For example, page 1 with onlyExpired,
     * includeServices and query "ana" gives "page=1&only_expired=1&include_services=1&query=ana".
     */
    private static  String getQueryParams(int page, boolean onlyNotExpired, boolean onlyExpired, boolean includeServices, String query){
        String queryParams = "page=" + String.valueOf(page);
        if (onlyNotExpired){
            queryParams += "&only_not_expired=1";
        }
        if (onlyExpired){
            queryParams += "&only_expired=1";
        }
        if (includeServices){
            queryParams += "&include_services=1";
        }
        // Only null skips the parameter, so an empty query still adds "&query=" with no value.
        if (query != null){
            queryParams += "&query=" + encodeQueryValue(query);
        }
        return queryParams;
    }
}
