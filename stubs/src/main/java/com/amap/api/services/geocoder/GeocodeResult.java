// Stand-in for the AMap (Gaode) search SDK: result of a forward geocode (this stand-in never does one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
