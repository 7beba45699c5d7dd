/*
 * Draws driver-alert sign icons on their road links for the current map view, in the same two-pass
 * way as the other sign renderers. For each of five functional-class levels with a visible link
 * layer, it indexes the alert objects in view by tiledKey. It then walks that level's links and
 * draws each matching alert. An alert is drawn if its feature type is selected and it has an icon
 * in the chosen style. When the show-only option is on, it must also have a positive
 * importanceInd. Important alerts get a speech-bubble icon, and signalSignLoc shifts or rotates
 * the icon.
 */
package com.velvorix.roadsignsignal;

import com.velvorix.RDF_Viewer.MapComponent;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRoadSignDriverAlert;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DriverAlertIconRenderer implements MDWorkflowElement {
	private Map map;
	private RoadSignSignalPluginGUI gui;
	static final int STROKE = 2;

	/**
	 * Registers itself with the map component's workflow under the value 275, so the component can
	 * call render.
	 */
	public DriverAlertIconRenderer(Map map, RDFViewerComponent mainComponent, RoadSignSignalPluginGUI gui) {
		MapComponent mapComponent = mainComponent.getMapComponent();
		mapComponent.addWorkflowElement(this, 275);
		this.map = map;
		this.gui = gui;
	}

	@SuppressWarnings("unchecked")
	public void render(MDContext context) throws Exception {
		int suppIconOffsetX = 0;
		int suppIconOffsetY = 0;
		// An empty feature-type selection means no alert could be drawn, so no tiles are fetched.
		if (gui.getDriverAlertFTs().isEmpty())
			return;

		WgsRectangle rect = context.getCurrentMapViewRect();

		// fc indexes both navLinkLayersSortedByFc and driverAlertLayersSortedByFc, so both need
		// five entries.
		for (int fc = 0; fc < 5; fc++) {
			if (!gui.rdfDisplayPlugin.isLayerVisible((LayerTileLoaderMapDisplay) gui.navLinkLayersSortedByFc[fc])) {
				continue;
			}

			Iterator<List<MapObject>> driverAlertTiles = map.getMapObjects(gui.driverAlertLayersSortedByFc.get(fc), rect.left,
					rect.right, rect.bottom, rect.top, false).values().iterator();

			// Builds tiledKey to alert list, grouping consecutive alerts with the same key; a tile
			// with keys 4,4,5 yields {4:[a,b], 5:[c]}. A later run with a key already present
			// replaces the earlier list.
			HashMap<Long, List<MapObjectRoadSignDriverAlert>> driverAlertTiledKeyIndex = new HashMap<Long, List<MapObjectRoadSignDriverAlert>>();
			while (driverAlertTiles.hasNext()) {
				long prevTiledKey = -1;
				List<MapObjectRoadSignDriverAlert> listDaMo = new ArrayList<MapObjectRoadSignDriverAlert>();
				for (MapObject o : driverAlertTiles.next()) {
					MapObjectRoadSignDriverAlert daMo = (MapObjectRoadSignDriverAlert) o;
					// The prevTiledKey >= 0 guard keeps the first alert of a tile from flushing
					// the empty starting list under -1.
					if (daMo.tiledKey != prevTiledKey && prevTiledKey >= 0) {
						driverAlertTiledKeyIndex.put(prevTiledKey, listDaMo);
						listDaMo = new ArrayList<MapObjectRoadSignDriverAlert>();
						listDaMo.add(daMo);
					} else {
						listDaMo.add(daMo);
					}
					prevTiledKey = daMo.tiledKey;
				}
				// Flushes the tile's last run, which the inner loop leaves unstored; an empty tile
				// puts an empty list under -1.
				driverAlertTiledKeyIndex.put(prevTiledKey, listDaMo);
			}

			// for each LINK (the geos it depends from)
			Iterator<List<MapObject>> linkGeomTilesInRect = map.getMapObjects(gui.navLinkLayersSortedByFc[fc], rect.left,
					rect.right, rect.bottom, rect.top, false).values().iterator();

			while (linkGeomTilesInRect.hasNext()) {
				for (MapObject mo : linkGeomTilesInRect.next()) {
					MapDisplayObjectRoadLink linkMapObject = (MapDisplayObjectRoadLink) mo;
					// Only alerts sharing the link's tiledKey are drawn on this link.
					List<MapObjectRoadSignDriverAlert> listDaMo = driverAlertTiledKeyIndex.get(Long.valueOf(linkMapObject.tiledKey));
					if (listDaMo != null) {
						for (MapObjectRoadSignDriverAlert daMo : listDaMo) {
							if (!gui.getDriverAlertFTs().contains(daMo.featureTypeNum))
								continue;
							
							// Get icon (selected style)
							Image icon = (gui.euIconStyleSelected) ? gui.getDriverAlertEUIcons().get(daMo.featureTypeNum) : gui
									.getDriverAlertUSIcons().get(daMo.featureTypeNum);
				

							// Test for visibility 			
							// show both NG=1 and NG=0 ("ShowOnlyNG" unchecked) , OR show only NG=1 ("ShowOnlyNG" checked)
							if ((icon != null) && (((daMo.importanceInd > 0) && gui.getShowOnlyNatGuid()) || (!gui.getShowOnlyNatGuid()))) {
								int postPixelHeight = 0;
								Color postColor = null;
								// atRef 1 draws a black post 25 pixels high at the first point of
								// the link; otherwise a gray post with height -25 at the last
								// point.
								if (daMo.atRef == 1) {
									postPixelHeight = 25;
									postColor = Color.BLACK;
								} else {
									postPixelHeight = -25;
									postColor = Color.GRAY;
								}
								// supplementalIcon is Speech Icon - if visible
								Image suppIcon = null;
								// A positive importanceInd adds the speech bubble at offsets
								// (width, -height); a 16 by 16 bubble gives 16 and -16.
								if (daMo.importanceInd > 0) {
									suppIcon = gui.getSpeechBubbleImage();
									suppIconOffsetX = suppIcon.getWidth(null);
									suppIconOffsetY = -suppIcon.getHeight(null);
								} else {
									suppIcon = null;
								}

								// Rotation in case of trafficsignal location "to the right"
								// AND Offsetpixel
								int offsetPixel = 0;
								int iconRotAngle = 0;
								// signalSignLoc 1 and 2 shift the icon by 15 and -15 pixels, 3
								// rotates it by -90 degrees, and any other value keeps offset and
								// angle at 0.
								if (daMo.signalSignLoc == 1) {// 1 = signal right
									// offsetPixel moves icon when signal location
									// it's set to DIRECTLY_ADJACENT (right)
									offsetPixel = 15;
								} else if (daMo.signalSignLoc == 2) {// 2 = signal left
									// offsetPixel moves icon when signal location
									// it's set to DIRECTLY_ADJACENT (left)
									offsetPixel = -15;
								} else if (daMo.signalSignLoc == 3) {// 3 = overhead
									iconRotAngle =  -90; //rotate icon "vertically"
								}
								Stroke stroke = new BasicStroke(STROKE);
								// Coordinates come from latLonZ in steps of three: indexes 0 and 1
								// for the first point, or length-3 and length-2 (6 and 7 for
								// length 9) for the last.
								context.renderSign((daMo.atRef == 1) ? linkMapObject.latLonZ[0]
										: linkMapObject.latLonZ[linkMapObject.latLonZ.length - 3],
										(daMo.atRef == 1) ? linkMapObject.latLonZ[1]
												: linkMapObject.latLonZ[linkMapObject.latLonZ.length - 2], postColor, postPixelHeight,
										offsetPixel, stroke, daMo.sequence, icon, iconRotAngle, suppIcon, suppIconOffsetX,
										suppIconOffsetY);
							}
						}
					}
				}
			}
		}

	}

}
