/*
 * Creates the model, then the action control, fills the model with the devices the actions find,
 * and builds the window last.
 */
package galnevia;

/**
 * Control of several devices from one window.
 */
public class MultiDeviceMVC {
  MultiDeviceModel md_model;
  MultiDeviceActionControl md_actions;
  MultiDeviceGui md_gui;

  public MultiDeviceMVC(){
    md_model = new MultiDeviceModel(this);
    md_actions = new MultiDeviceActionControl(this);
    md_model.updateKnownDevices(md_actions.getAllDevices());
    md_gui = new MultiDeviceGui(this);
  }
}
