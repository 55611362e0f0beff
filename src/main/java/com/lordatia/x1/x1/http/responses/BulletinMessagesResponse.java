package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.BulletinMessage;

import java.util.ArrayList;

/**
 *
 * Server response when several {@link com.lordatia.x1.x1.model.BulletinMessage}
 *
 */
public class BulletinMessagesResponse extends ApiResponse<ArrayList<BulletinMessage>> {

}
