// Stand-in for the host's map library: a map held in memory, as the start (RDFViewer) builds it.
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Map {
  public Layers layers = new Layers();

  /** Human-readable descriptions, keyed by "table.column.value". */
  public HashMap<String, String> descriptions = new HashMap<String, String>();

  /**
   * The layer's tiles that meet the rectangle. All tiles are in memory, so the flag changes
   * nothing here.
   */
  public java.util.Map<WgsRectangle, List<MapObject>> getMapObjects(LayerTileLoader layer, double left, double right,
      double bottom, double top, boolean flag) {
    java.util.Map<WgsRectangle, List<MapObject>> found = new LinkedHashMap<WgsRectangle, List<MapObject>>();
    for (java.util.Map.Entry<WgsRectangle, List<MapObject>> tile : layer.tiles.entrySet()) {
      WgsRectangle t = tile.getKey();
      if (t.left <= right && t.right >= left && t.bottom <= top && t.top >= bottom) {
        found.put(t, tile.getValue());
      }
    }
    return found;
  }

  public String getTableColumnAttributeDescriptions(String table, String column, String value) throws Exception {
    String description = descriptions.get(table + "." + column + "." + value);
    if (description == null) {
      throw new Exception("No description of " + table + "." + column + " = " + value);
    }
    return description;
  }
}
