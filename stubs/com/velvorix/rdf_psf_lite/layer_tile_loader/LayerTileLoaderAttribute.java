// Stand-in for the host's map library: a layer of attributes of the links of one link layer.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderAttribute extends LayerTileLoader {
  public LayerTileLoaderMapDisplay baseLinkGeomLayer;

  public LayerTileLoaderAttribute(String tableName, boolean compiled, LayerTileLoaderMapDisplay baseLinkGeomLayer) {
    super(tableName, compiled);
    this.baseLinkGeomLayer = baseLinkGeomLayer;
  }
}
