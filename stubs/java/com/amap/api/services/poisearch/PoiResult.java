// Stand-in for AMap search's PoiResult: the places a POI search found.
package com.amap.api.services.poisearch;

public class PoiResult {
}
