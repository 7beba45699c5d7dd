// Stand-in for the host's map library: a step that the map component runs on every paint.
package com.velvorix.rdf_psf_lite.renderer;

public interface MDWorkflowElement {
  void render(MDContext context) throws Exception;
}
