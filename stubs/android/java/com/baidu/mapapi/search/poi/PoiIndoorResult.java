package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiIndoorResult (not served): only named by the listener; the
 * stand-in never sends one.
 */
public class PoiIndoorResult extends SearchResult {
}
