package galnevia;

import javax.swing.JFrame;

/**
 * The multi-device window: a tile per device, and controls for the checked ones.
 */
public class MultiDeviceGui extends JFrame {
  MultiDeviceMVC md_mvc;
  MultiDeviceSelectionPanel selection_panel;

  public MultiDeviceGui(MultiDeviceMVC mvc){
    super("Multi-Device Control");
    md_mvc = mvc;
    selection_panel = new MultiDeviceSelectionPanel(mvc);
    getContentPane().add(selection_panel);
    pack();
    setVisible(true);
  }
}
