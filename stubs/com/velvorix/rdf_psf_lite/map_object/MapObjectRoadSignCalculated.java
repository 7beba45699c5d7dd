// Stand-in for the host's map library: a calculated sign on the link with the same tiledKey.
package com.velvorix.rdf_psf_lite.map_object;

public class MapObjectRoadSignCalculated extends MapObject {
  public long tiledKey;
  public int featureTypeNum, atRef, sequence, exceptForLoading;

  public MapObjectRoadSignCalculated(long tiledKey, int featureTypeNum, int atRef, int sequence, int exceptForLoading) {
    this.tiledKey = tiledKey;
    this.featureTypeNum = featureTypeNum;
    this.atRef = atRef;
    this.sequence = sequence;
    this.exceptForLoading = exceptForLoading;
  }
}
