// Stand-in for the host's "RDF Display" plug-in, which shows and hides the map's layers.
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

public class Controller {
  public boolean isLayerVisible(LayerTileLoaderMapDisplay layer) {
    return layer.visible;
  }
}
