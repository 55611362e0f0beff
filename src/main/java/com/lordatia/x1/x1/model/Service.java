package com.lordatia.x1.x1.model;

/**
 * An element of ServicesResponse. The services themselves are listed as the categories of the
 * service invitation reason.
 */
public class Service {
}
