package galnevia;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown while the HEX file is sent to the device; DialogView.killOCLoadDialog closes it. The
 * window may not be built yet, so its parent may be null.
 */
public class LoadOpCodeDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public LoadOpCodeDialog(SpectrumMVC mvc){
    super(mvc.gui, "Loading");
    spectrum_mvc = mvc;
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
    p.add(new JLabel("Loading the HEX file to the device..."));
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }
}
