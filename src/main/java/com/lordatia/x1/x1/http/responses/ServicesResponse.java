/*
 * Binds the payload type to a list of Service and adds one string key constant.
 */
package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.Service;

import java.util.ArrayList;

public class ServicesResponse extends ApiResponse<ArrayList<Service>> {

	public static final String CACHE_KEY_SERVICES = "services_response_2" ;

}
