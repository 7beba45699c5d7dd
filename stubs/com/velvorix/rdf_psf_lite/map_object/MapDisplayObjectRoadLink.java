// Stand-in for the host's map library: a road link of a navigable link layer.
package com.velvorix.rdf_psf_lite.map_object;

public class MapDisplayObjectRoadLink extends MapObject {
  public long tiledKey;

  /** Lat, lon and z of each point, in order along the link. */
  public double[] latLonZ;

  public MapDisplayObjectRoadLink(long tiledKey, double[] latLonZ) {
    this.tiledKey = tiledKey;
    this.latLonZ = latLonZ;
  }
}
