package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.Guest;

/**
 *
 * Server response when a single {@link com.lordatia.x1.x1.model.Guest}
 *
 */
public class GuestResponse extends ApiResponse<Guest> {

}
