// Stand-in for the host's map library: a layer that the map component draws while it is visible.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderMapDisplay extends LayerTileLoader {
  public boolean visible = true;

  public LayerTileLoaderMapDisplay(String tableName, boolean compiled) {
    super(tableName, compiled);
  }
}
