package galnevia;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A section of the supplemental tool bar.
 */
public class ToolBarAdd extends JPanel {
  SpectrumMVC spectrum_mvc;
  // the narrowest the section may get before the gain section is hidden
  int minimum_width = 100;

  public ToolBarAdd(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    // Not opaque, so the tool bar's background shows through.
    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
  }

  public void showToolBarAdd(boolean b){
    setVisible(b);
  }
}
