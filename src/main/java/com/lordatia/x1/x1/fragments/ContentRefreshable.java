/*
 * Contract for screens that reload their content, starting from page 1.
 */
package com.lordatia.x1.x1.fragments;

public interface ContentRefreshable {

    public static final int FIRST_PAGE = 1;

    void refreshContent(int page);

}
