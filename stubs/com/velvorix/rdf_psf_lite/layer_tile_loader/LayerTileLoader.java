// Stand-in for the host's map library: a layer of the map, read from one table, held in memory.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.util.LinkedHashMap;
import java.util.List;

public class LayerTileLoader {
  public String tableName;
  public boolean compiled;

  /** The layer's objects, one list per tile, keyed by the tile's rectangle. */
  public LinkedHashMap<WgsRectangle, List<MapObject>> tiles = new LinkedHashMap<WgsRectangle, List<MapObject>>();

  public LayerTileLoader(String tableName, boolean compiled) {
    this.tableName = tableName;
    this.compiled = compiled;
  }
}
