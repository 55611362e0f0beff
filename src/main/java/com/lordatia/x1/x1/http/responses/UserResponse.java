package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.User;

/**
 *
 * Server response when a single {@link com.lordatia.x1.x1.model.User}
 *
 */
public class UserResponse extends ApiResponse<User> {

}
