package com.cyleno.util;

import com.cyleno.Module;
import com.cyleno.ui.util.OptionsPanel;

public interface ModuleWithOptions extends Module {

  /**
   * @return module human readable name
   */
  String getDisplayName();

  /**
   * Returns Options customizer panel for this module
   * @return OptionsPanel component
   */
  OptionsPanel getCustomizer();
}
