package galnevia;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The window's tool bars: the top tool above the supplemental tool bar.
 */
public class ComplexToolBar extends JPanel {
  TopToolBar top_tool;
  SupplementalToolBar sup_tool;

  public ComplexToolBar(SpectrumMVC mvc){
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    top_tool = new TopToolBar(mvc);
    sup_tool = new SupplementalToolBar(mvc);
    // Focusable so that regainFocus can hand the key focus back to this bar.
    sup_tool.setFocusable(true);
    add(top_tool);
    add(sup_tool);
  }

  /** Turns the controls that need a device on or off */
  public void setEnableState(boolean b){
    top_tool.setEnableState(b);
    // The supplemental sections are switched one by one, and each takes the same flag.
    sup_tool.volts.setEnableState(b);
    sup_tool.gains.setEnableState(b);
    sup_tool.mcs.toggleDwellInput(b);
    sup_tool.moss.toggleInputs(b);
  }
}
