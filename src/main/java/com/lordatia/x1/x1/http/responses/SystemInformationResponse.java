package com.lordatia.x1.x1.http.responses;

import com.lordatia.x1.x1.model.SystemInformation;

/**
 *
 * Server response when a single {@link com.lordatia.x1.x1.model.SystemInformation}
 *
 */
public class SystemInformationResponse extends ApiResponse<SystemInformation> {

}
