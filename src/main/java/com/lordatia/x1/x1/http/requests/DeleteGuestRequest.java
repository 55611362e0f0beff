package com.lordatia.x1.x1.http.requests;

import android.content.Context;

import com.android.volley.Response;
import com.lordatia.x1.x1.http.responses.ApiResponse;

/**
 * DELETE /guests/{guestID}. The id is appended unencoded, and errors get only the default
 * handling, with no follow-up runnable.
 */
public class DeleteGuestRequest extends ApiRequest<ApiResponse>{

    /** Crea el request
     *
     * @param context    context
     * @param guestID    id of guest
     * @param listener   listener
     */
    public DeleteGuestRequest(Context context,
                              String guestID,
                              Response.Listener<ApiResponse> listener){
        super(context,
              Method.DELETE,
              "/guests/"+guestID,
              null,
              ApiResponse.class,
              listener);
    }
}
