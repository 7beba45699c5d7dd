/*
 * Draws calculated road-sign icons on their road links for the current map view. render handles
 * each of five functional-class levels whose link layer is visible. For each level it first groups
 * that level's sign objects in view by tiledKey. It then walks the link objects of the same level
 * and looks up each link's signs by the link's tiledKey. A sign is drawn on a post at one end of
 * its link when its feature type is selected in the GUI and it has an icon in the chosen EU or US
 * style. An except-for-loading icon is drawn beside it when that field is positive.
 */
package com.velvorix.roadsignsignal;

import com.velvorix.RDF_Viewer.MapComponent;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.map_object.MapObjectRoadSignCalculated;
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

public class CalculatedSignIconRenderer implements MDWorkflowElement {
	private Map map;
	private RoadSignSignalPluginGUI gui;
	static final int STROKE = 2;

	/**
	 * Registers itself with the map component's workflow under the value 275, which is how the
	 * component reaches render.
	 */
	public CalculatedSignIconRenderer(Map map, RDFViewerComponent mainComponent, RoadSignSignalPluginGUI gui) {
		MapComponent mapComponent = mainComponent.getMapComponent();
		mapComponent.addWorkflowElement(this, 275);
		this.map = map;
		this.gui = gui;
	}

	@SuppressWarnings("unchecked")
	public void render(MDContext context) throws Exception {
		int suppIconOffsetX = 0;
		int suppIconOffsetY = 0;

		// With no selected feature types, no sign can pass the filter below, so the tile queries
		// are skipped entirely.
		if (gui.getCalculatedSignFTs().isEmpty())
			return;
		WgsRectangle rect = context.getCurrentMapViewRect();

		// fc indexes both navLinkLayersSortedByFc and calculatedSignLayersSortedByFc, so each must
		// hold at least five entries.
		for (int fc = 0; fc < 5; fc++) {
			if (!gui.rdfDisplayPlugin.isLayerVisible((LayerTileLoaderMapDisplay) gui.navLinkLayersSortedByFc[fc])) {
				continue;
			}

			Iterator<List<MapObject>> calculatedSignTiles = map.getMapObjects(gui.calculatedSignLayersSortedByFc.get(fc), rect.left,
					rect.right, rect.bottom, rect.top, false).values().iterator();

			// Groups each tile's signs into runs of equal tiledKey, relying on equal keys being
			// adjacent within a tile; keys 7,7,9 give {7:[a,b], 9:[c]}. A run whose key is already
			// present replaces the earlier list, and an empty tile stores an empty list under -1.
			HashMap<Long, List<MapObjectRoadSignCalculated>> calculatedSignTiledKeyIndex = new HashMap<Long, List<MapObjectRoadSignCalculated>>();
			while (calculatedSignTiles.hasNext()) {
				long prevTiledKey = -1;
				List<MapObjectRoadSignCalculated> listCsMo = new ArrayList<MapObjectRoadSignCalculated>();
				for (MapObject o : calculatedSignTiles.next()) {
					MapObjectRoadSignCalculated csMo = (MapObjectRoadSignCalculated) o;
					// The prevTiledKey >= 0 test stops the first sign from storing the still-empty
					// list under the initial -1.
					if (csMo.tiledKey != prevTiledKey && prevTiledKey >= 0) {
						calculatedSignTiledKeyIndex.put(prevTiledKey, listCsMo);
						listCsMo = new ArrayList<MapObjectRoadSignCalculated>();
						listCsMo.add(csMo);
					} else {
						listCsMo.add(csMo);
					}
					prevTiledKey = csMo.tiledKey;
				}
				// Stores the final run, which the loop itself never flushes.
				calculatedSignTiledKeyIndex.put(prevTiledKey, listCsMo);
			}

			// for each LINK (the geos it depends from)
			Iterator<List<MapObject>> linkGeomTilesInRect = map.getMapObjects(gui.navLinkLayersSortedByFc[fc], rect.left,
					rect.right, rect.bottom, rect.top, false).values().iterator();

			while (linkGeomTilesInRect.hasNext()) {
				for (MapObject mo : linkGeomTilesInRect.next()) {
					MapDisplayObjectRoadLink linkMapObject = (MapDisplayObjectRoadLink) mo;
					// Links and signs are matched only by tiledKey; a link with no entry draws
					// nothing.
					List<MapObjectRoadSignCalculated> listCsMo = calculatedSignTiledKeyIndex
							.get(Long.valueOf(linkMapObject.tiledKey));
					if (listCsMo != null) {
						for (MapObjectRoadSignCalculated csMo : listCsMo) {
							if (!gui.getCalculatedSignFTs().contains(csMo.featureTypeNum))
								continue;
							// Get icon (selected style)
							Image icon = (gui.euIconStyleSelected) ? gui.getCalculatedSignEUIcons().get(csMo.featureTypeNum) : gui
									.getCalculatedSignUSIcons().get(csMo.featureTypeNum);
							if (icon != null) {
								int postPixelHeight = 0;
								Color postColor = null;
								// atRef 1 puts a black post of height 25 at the link's first
								// point; any other value puts a gray post of height -25 at its
								// last point.
								if (csMo.atRef == 1) {
									postPixelHeight = 25;
									postColor = Color.BLACK;
								} else {
									postPixelHeight = -25;
									postColor = Color.GRAY;
								}
								// supplementalIcon is ExceptForLoading Icon - if visible
								Image suppIcon = null;
								if (csMo.exceptForLoading > 0) {
									suppIcon = gui.getExceptForLoadingImage();
									suppIconOffsetX = icon.getWidth(null);
									suppIconOffsetY = 0;
								} else {
									suppIcon = null;
								}
								Stroke stroke = new BasicStroke(STROKE);
								// latLonZ is read in steps of three: either its first two values,
								// or for a length of 9 the values at 6 and 7, the first two of the
								// last triple.
								context.renderSign((csMo.atRef == 1) ? linkMapObject.latLonZ[0]
										: linkMapObject.latLonZ[linkMapObject.latLonZ.length - 3],
										(csMo.atRef == 1) ? linkMapObject.latLonZ[1]
												: linkMapObject.latLonZ[linkMapObject.latLonZ.length - 2], postColor, postPixelHeight,
										0, stroke, csMo.sequence, icon, 0, suppIcon, suppIconOffsetX, suppIconOffsetY);
							}
						}
					}
				}
			}
		}

	}

}
