package galnevia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A spectrum window: tool bars, the spectrum, the information line, the menus and the device panel.
 */
public class MCAGui extends JFrame {
  SpectrumMVC spectrum_mvc;
  ComplexToolBar complex_bar;
  MCAPanel mca_panel;
  MCAMenu menu;
  MCAPopupMenu popup_menu;
  BottomInfoPanel bottom_info;
  DeviceSelectionPanel device_panel;

  public MCAGui(String title, SpectrumMVC mvc, boolean open_new, Dimension window_size){
    super(title);
    spectrum_mvc = mvc;
    complex_bar = new ComplexToolBar(mvc);
    mca_panel = new MCAPanel(mvc);
    menu = new MCAMenu(mvc);
    popup_menu = new MCAPopupMenu(mvc);
    bottom_info = new BottomInfoPanel(mvc);
    setJMenuBar(menu);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(complex_bar, BorderLayout.NORTH);
    getContentPane().add(mca_panel, BorderLayout.CENTER);
    getContentPane().add(bottom_info, BorderLayout.SOUTH);
    // a file view has no device to choose
    if(mvc.spectrum_type == SpectrumMVC.LIVE_MODE){
      // The device panel is built only for a live window.
      device_panel = new DeviceSelectionPanel(mvc, null);
      // shown when there is another device to switch to
      device_panel.setVisible(device_panel.device_buttons.length > 1);
      getContentPane().add(device_panel, BorderLayout.WEST);
    }
    else{
      // A file view turns off the device controls and the device choice.
      complex_bar.setEnableState(false);
      menu.setEnableState(false);
      menu.select_device_item.setEnabled(false);
      popup_menu.setPopupEnableState(false);
    }
    // closeWindow decides whether the window closes.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){ spectrum_mvc.actions.closeWindow(); }
      // a device that reported its temperature at opening is offered a temperature calibration
      public void windowOpened(WindowEvent e){
        if(spectrum_mvc.model.temp_stabilization && spectrum_mvc.dialogs.beginTemperatureCalibration())
          spectrum_mvc.dialogs.temperatureStabilizationSetupDialog();
      }
    });
    // The window is 1100 by 650 when no size is given.
    setSize(window_size != null ? window_size : new Dimension(1100, 650));
    setLocationByPlatform(true);
    setVisible(true);
  }

  /**
   * open_new is passed on but not used by the constructor.
   */
  public MCAGui(String title, SpectrumMVC mvc, boolean open_new){
    this(title, mvc, open_new, null);
  }

  /** Gives the key focus back to the tool bar, which passes key presses on */
  public void regainFocus(){
    complex_bar.sup_tool.requestFocusInWindow();
  }
}
