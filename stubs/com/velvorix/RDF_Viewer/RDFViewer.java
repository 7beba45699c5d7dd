// Stand-in for the host application's start: builds a small sample map, registers the "RDF Display"
// plug-in, loads the Road Sign Signal plug-in with init1 and init2 as the host does, and shows one
// window. Run it from the project root, where the icons/ folder is.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Layers;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderAttribute;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRoadSignCalculated;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRoadSignDriverAlert;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRoadSignSignal;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;
import com.velvorix.roadsignsignal.RoadSignSignalPluginGUI;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFrame;

public class RDFViewer {
  /**
   * One tile holds a link for each functional class, with two signs of each family: one at its
   * first point (atRef 1) and one at its last (atRef 2). The links are staggered so that the signs
   * of one link do not cover those of the next.
   */
  public static RDFViewerComponent buildViewer() {
    Map map = new Map();
    WgsRectangle tile = new WgsRectangle(13.0, 13.1, 51.99, 52.11);
    for (int i = 0; i < 5; i++) {
      long key = 100 * (i + 1);
      double lat = 52.015 + 0.0175 * i;
      double lon = 13.01 + 0.008 * i;
      LayerTileLoaderMapDisplay links = new LayerTileLoaderMapDisplay(Layers.NAV_LINK_PREFIX + (i + 1), true);
      links.tiles.put(tile, Arrays.<MapObject> asList(new MapDisplayObjectRoadLink(key, new double[] { lat, lon, 0,
          lat, lon + 0.025, 0, lat, lon + 0.05, 0 })));
      map.layers.all.add(links);
      addAttributeLayer(map, "RDFPL_DRIVER_ALERT_FC" + (i + 1), links, tile, new MapObjectRoadSignDriverAlert(key,
          9999120, 1, 1, i % 2, i % 4), new MapObjectRoadSignDriverAlert(key, 9999101 + 11 * i, 2, 1, 1 - i % 2,
          (i + 1) % 4));
      addAttributeLayer(map, "RDFPL_ROAD_SIGN_SIGNAL_FC" + (i + 1), links, tile, new MapObjectRoadSignSignal(key,
          9999216, 1, 2, i % 2, (i + 2) % 4), new MapObjectRoadSignSignal(key, 9999211, 2, 2, 1 - i % 2, (i + 3) % 4));
      addAttributeLayer(map, "RDFPL_CALCULATED_SIGN_FC" + (i + 1), links, tile, new MapObjectRoadSignCalculated(key,
          9999231 + i, 1, 3, i % 2), new MapObjectRoadSignCalculated(key, 9999237 - i, 2, 3, 1 - i % 2));
    }
    // Descriptions for some of the driver alert and road sign types only.
    for (int i = 1; i <= 30; i++) {
      map.descriptions.put("RDF_CONDITION_DRIVER_ALERT.TRAFFIC_SIGN_TYPE." + i, "Sample traffic sign " + i);
    }
    map.descriptions.put("RDF_CONDITION.CONDITION_TYPE.16", "Sample condition 16");

    MapComponent mapComponent = new MapComponent(map, tile);
    mapComponent.setPreferredSize(new Dimension(700, 700));
    RDFViewerComponent viewer = new RDFViewerComponent(map, mapComponent);
    viewer.plugins.put("RDF Display", new Controller());
    return viewer;
  }

  private static void addAttributeLayer(Map map, String tableName, LayerTileLoaderMapDisplay links, WgsRectangle tile,
      MapObject... signs) {
    LayerTileLoaderAttribute layer = new LayerTileLoaderAttribute(tableName, true, links);
    layer.tiles.put(tile, Arrays.asList(signs));
    map.layers.all.add(layer);
  }

  public static RoadSignSignalPluginGUI loadPlugin(RDFViewerComponent viewer) throws Exception {
    RoadSignSignalPluginGUI plugin = new RoadSignSignalPluginGUI();
    plugin.init1("Road Sign Signal", null, new Properties());
    plugin.init2(viewer);
    return plugin;
  }

  public static void main(String[] args) throws Exception {
    RDFViewerComponent viewer = buildViewer();
    loadPlugin(viewer);
    JFrame frame = new JFrame("RDF Viewer");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(viewer);
    frame.pack();
    frame.setVisible(true);
  }
}
