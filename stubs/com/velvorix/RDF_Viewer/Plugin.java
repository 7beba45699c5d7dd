// Stand-in for the host application: the interface that its plug-ins implement.
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

public interface Plugin {
  void init1(String name, Element config, Properties userSessionState) throws Exception;

  void init2(RDFViewerComponent mainComponent) throws Exception;

  void shutdown();
}
