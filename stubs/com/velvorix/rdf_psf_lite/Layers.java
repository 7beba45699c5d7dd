// Stand-in for the host's map library: the layers of a map.
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Layers {
  /** Table names of the navigable link display layers: this prefix and the functional class. */
  public static final String NAV_LINK_PREFIX = "RDFPL_NAV_LINK_FC";

  public List<LayerTileLoader> all = new ArrayList<LayerTileLoader>();

  public Object[] getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc() {
    LayerTileLoader[] links = (LayerTileLoader[]) getLayerByTableNamePrefix(NAV_LINK_PREFIX);
    Arrays.sort(links, new Comparator<LayerTileLoader>() {
      public int compare(LayerTileLoader a, LayerTileLoader b) {
        return a.tableName.compareTo(b.tableName);
      }
    });
    return links;
  }

  public Object[] getLayerByTableNamePrefix(String prefix) {
    List<LayerTileLoader> found = new ArrayList<LayerTileLoader>();
    for (LayerTileLoader layer : all) {
      if (layer.tableName.startsWith(prefix)) {
        found.add(layer);
      }
    }
    return found.toArray(new LayerTileLoader[found.size()]);
  }

  public LayerTileLoader getLayerByTableName(String tableName) {
    for (LayerTileLoader layer : all) {
      if (layer.tableName.equals(tableName)) {
        return layer;
      }
    }
    return null;
  }
}
