// Stand-in for the host application: the component that paints the map, then runs its workflow
// elements on it.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class MapComponent extends JComponent {
  private static final long serialVersionUID = 1L;

  private Map map;

  /** The part of the map that fills the component. */
  public WgsRectangle view;

  /** The workflow elements in the order they run, and that order's numbers. */
  public List<MDWorkflowElement> workflow = new ArrayList<MDWorkflowElement>();
  private List<Integer> workflowOrder = new ArrayList<Integer>();

  public MapComponent(Map map, WgsRectangle view) {
    this.map = map;
    this.view = view;
  }

  public void addWorkflowElement(MDWorkflowElement element, int order) {
    int i = 0;
    while (i < workflowOrder.size() && workflowOrder.get(i) <= order) {
      i++;
    }
    workflowOrder.add(i, order);
    workflow.add(i, element);
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D graphics = (Graphics2D) g;
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    graphics.setColor(Color.LIGHT_GRAY);
    double scaleX = getWidth() / (view.right - view.left);
    double scaleY = getHeight() / (view.top - view.bottom);
    for (Object layer : map.layers.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc()) {
      if (!((LayerTileLoaderMapDisplay) layer).visible) {
        continue;
      }
      for (List<MapObject> tile : map.getMapObjects((LayerTileLoader) layer, view.left, view.right, view.bottom, view.top,
          false).values()) {
        for (MapObject link : tile) {
          double[] p = ((MapDisplayObjectRoadLink) link).latLonZ;
          for (int i = 3; i < p.length; i += 3) {
            graphics.drawLine((int) ((p[i - 2] - view.left) * scaleX), (int) ((view.top - p[i - 3]) * scaleY),
                (int) ((p[i + 1] - view.left) * scaleX), (int) ((view.top - p[i]) * scaleY));
          }
        }
      }
    }
    MDContext context = new MDContext(graphics, view, getWidth(), getHeight());
    for (MDWorkflowElement element : workflow) {
      try {
        element.render(context);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
