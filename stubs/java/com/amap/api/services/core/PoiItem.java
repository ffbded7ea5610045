// Stand-in for AMap search's PoiItem: a place found by a POI search.
package com.amap.api.services.core;

public class PoiItem {
}
