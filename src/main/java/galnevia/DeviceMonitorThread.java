package galnevia;

/**
 * Watches for a device while a window has none, and opens the first one that appears.
 */
public class DeviceMonitorThread extends Thread {
  SpectrumMVC spectrum_mvc;
  boolean halt_monitor = false;

  /**
   * The mode is not kept.
   */
  public DeviceMonitorThread(int mode, SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public void run(){
    while(!halt_monitor){
      try{
        // Polls once a second until a device opens or the monitor is halted.
        sleep(1000);
      }catch(Exception e){}
      // Waits until the window is built, because opening a device updates its controls.
      if(halt_monitor || spectrum_mvc.gui == null)
        continue;
      for(String d : spectrum_mvc.actions.getAllDevices()){
        // a device marked in use belongs to another program
        if(d != null && !d.startsWith("*") && spectrum_mvc.actions.openDevice(d)){
          // Only the first device that opens is taken, and the thread then ends.
          spectrum_mvc.actions.postLaunchOpen();
          return;
        }
      }
    }
  }

  public void haltMonitor(){ halt_monitor = true; }
}
