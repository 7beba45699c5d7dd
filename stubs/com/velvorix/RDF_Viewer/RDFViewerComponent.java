// Stand-in for the host application: its main component, with the map on the left, the plug-in
// windows as tabs on the right, and the plug-in registry.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;

import java.awt.Container;
import java.util.HashMap;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class RDFViewerComponent extends JSplitPane {
  private static final long serialVersionUID = 1L;

  private Map map;

  private MapComponent mapComponent;

  /** The plug-ins, by the name they are registered under. */
  public HashMap<String, Object> plugins = new HashMap<String, Object>();

  private JTabbedPane windows = new JTabbedPane();

  public RDFViewerComponent(Map map, MapComponent mapComponent) {
    super(HORIZONTAL_SPLIT, mapComponent, null);
    setRightComponent(windows);
    this.map = map;
    this.mapComponent = mapComponent;
  }

  public MapComponent getMapComponent() {
    return mapComponent;
  }

  public Map getMap() {
    return map;
  }

  public Object getPluginByName(String name) {
    return plugins.get(name);
  }

  public void pluginWindowRegister(Container window, String windowName) {
    windows.addTab(windowName, window);
  }
}
