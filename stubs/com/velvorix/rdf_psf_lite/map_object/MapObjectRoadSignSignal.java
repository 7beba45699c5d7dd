// Stand-in for the host's map library: a road sign or signal on the link with the same tiledKey.
package com.velvorix.rdf_psf_lite.map_object;

public class MapObjectRoadSignSignal extends MapObject {
  public long tiledKey;
  public int featureTypeNum, atRef, sequence, importanceInd, signalSignLoc;

  public MapObjectRoadSignSignal(long tiledKey, int featureTypeNum, int atRef, int sequence, int importanceInd,
      int signalSignLoc) {
    this.tiledKey = tiledKey;
    this.featureTypeNum = featureTypeNum;
    this.atRef = atRef;
    this.sequence = sequence;
    this.importanceInd = importanceInd;
    this.signalSignLoc = signalSignLoc;
  }
}
