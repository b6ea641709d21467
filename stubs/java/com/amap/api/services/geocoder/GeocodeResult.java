// Stand-in for AMap's search types (see GeocodeSearch): the answer to a forward look-up, which the
// app never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
