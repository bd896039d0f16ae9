package galnevia;

import java.awt.Color;

/**
 * The colours of the counts and of the counts inside an ROI, chosen from ColorDialog's colours.
 */
public class SpectrumColorDialog extends ColorDialog {

  public SpectrumColorDialog(SpectrumMVC mvc){
    super(mvc, "Spectrum Colors", "Spectrum", mvc.spectrum_model.spectrum_color, "ROI", mvc.spectrum_model.roi_color);
  }

  /**
   * Stores the chosen colours in the order they were given to ColorDialog.
   */
  protected void setColors(Color spectrum, Color roi){
    spectrum_mvc.spectrum_model.spectrum_color = spectrum;
    spectrum_mvc.spectrum_model.roi_color = roi;
  }
}
