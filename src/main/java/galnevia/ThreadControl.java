/*
 * Starts, stops and tracks the worker threads: the run, temperature and auto calibration, device
 * monitor and multi-run threads. Each thread is kept in spectrum_mvc.model so later calls find it
 * again. Starting a run or multi-run disables ROI input and puts the top tool bar in its start
 * state; stopping either turns acquisition off and restores the tool bar and dwell input. setupRun
 * prepares a run thread without starting it, and a later startRun reuses that unstarted thread.
 */
package galnevia;

import java.awt.Point;

public class ThreadControl{
  SpectrumMVC spectrum_mvc;
  /**
   * Format selectors passed to actions.getTime: MCS_TIME for the start time shown with MCS data,
   * SAVE_TIME for the run start time kept in the model.
   */
  static final int MCS_TIME = 1, SAVE_TIME = 2;
  
  public ThreadControl(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
  
  /**Starts a run thread with the current run parameters.
   */
  public void startRun(){
    spectrum_mvc.actions.toggleROIInput(false);
    RunThread run = spectrum_mvc.model.run;  
    // Builds a new RunThread unless the stored one was never started; a started Thread, even one
    // still ending its run, cannot be started again.
    if((run == null) || (run.getState() != Thread.State.NEW)){                //create new run thread
      run = new RunThread(spectrum_mvc);
      spectrum_mvc.model.run = run;
    }
    
    spectrum_mvc.gui.complex_bar.top_tool.setStartState();
    spectrum_mvc.actions.setRunningOptions(false);
    // Device modes 1 and 2 are the MCS modes (see SupplementalToolBar.updateAdds). In these modes
    // the spectrum is erased and dwell input is locked. The device dwell time and a start time are
    // then copied into the spectrum model and the MCS add-on before the thread starts.
    if((spectrum_mvc.model.getDeviceMode() == 1) || (spectrum_mvc.model.getDeviceMode() == 2)){     
      spectrum_mvc.actions.erase();
      spectrum_mvc.gui.complex_bar.sup_tool.mcs.toggleDwellInput(false);
      spectrum_mvc.spectrum_model.setDwellTime(spectrum_mvc.actions.mca_control.getDwellTime());
      String s = spectrum_mvc.actions.getTime(MCS_TIME);
      spectrum_mvc.spectrum_model.setStartTime(s);
      spectrum_mvc.gui.complex_bar.sup_tool.mcs.setStartTime(s);
    }

    spectrum_mvc.model.setRunStartTime(spectrum_mvc.actions.getTime(SAVE_TIME));    
    run.start();  //Start the run thread, to begin a run
  }
  
  /**Prepares a run without starting the run thread*/
  public void setupRun(){
    spectrum_mvc.actions.toggleROIInput(false);
    RunThread run = spectrum_mvc.model.run;  
    if((run == null) || (run.getState() != Thread.State.NEW)){                //create new run thread
      run = new RunThread(spectrum_mvc);
      spectrum_mvc.model.run = run;
    }
    
    spectrum_mvc.gui.complex_bar.top_tool.setStartState();
    spectrum_mvc.actions.setRunningOptions(false);
    if((spectrum_mvc.model.getDeviceMode() == 1) || (spectrum_mvc.model.getDeviceMode() == 2)){     
      spectrum_mvc.actions.erase();
      spectrum_mvc.gui.complex_bar.sup_tool.mcs.toggleDwellInput(false);
      spectrum_mvc.spectrum_model.setDwellTime(spectrum_mvc.actions.mca_control.getDwellTime());
    }

    // No MCS start time is stamped here and run.start() is not called, so the unstarted thread
    // stays in model.run for the next startRun to reuse.
    spectrum_mvc.model.setRunStartTime(spectrum_mvc.actions.getTime(SAVE_TIME));    
  }

  /**Returns whether a run thread is running and has an alive status*/
  public boolean isRunning(){
    RunThread run = spectrum_mvc.model.run;
    if((run != null) && (run.isAlive()) && (run.isRunFinished()))
      return true;
    return false;
  }
  
  /**Checks and stops the run thread if running*/
  public void stopRun(){
    RunThread run = spectrum_mvc.model.run;
    if((run != null) && (run.isAlive()))
      run.haltRun();
    // ROI input comes back only in PHA mode and while no auto calibration keeps it disabled.
    if((spectrum_mvc.actions.isAutoCalibrateRunning() == false) && spectrum_mvc.actions.isPHAMode())
      spectrum_mvc.actions.toggleROIInput(true);
    
    spectrum_mvc.actions.mca_control.setAcquireState(false);
    spectrum_mvc.gui.complex_bar.top_tool.setStopState();
    spectrum_mvc.gui.complex_bar.sup_tool.mcs.toggleDwellInput(true);
    // Dead-time state is cleared and recalculated with zero inputs, so no value from the stopped
    // run remains.
    spectrum_mvc.model.clearDeadTime();  
    spectrum_mvc.actions.calculateDeadTime(0.0, 0.0);
  }
  
  /**Controls/Launches temperature calibration*/
  public void tempCalibrate(){
    Point p = spectrum_mvc.actions.getROIRange(1); 
    // ROI 1 must be set; a null range or an x of -1 means no ROI, and the calibration is refused
    // with an error dialog.
    if((p == null) || (p.x == -1)){
      System.out.println("No ROI Set");
      spectrum_mvc.dialogs.infoDialog("Temperature Calibration requires a set ROI", "Error");
      return;
    }
    if(!spectrum_mvc.actions.isVoltageOn()){
      spectrum_mvc.actions.toggleHighVoltage(true);
    }
   
    TemperatureCalibrate t = spectrum_mvc.model.getTemperatureCalibrationThread();
    // A calibration already running goes on; a new thread is made otherwise, also while a stopped
    // one is still ending.
    if((t != null) && t.isAlive() && !t.halt_calibration)
      return;
    t = new TemperatureCalibrate(spectrum_mvc);

    // The thread is started before the dialog opens and stored only after tempCalDialog returns.
    t.start();
    spectrum_mvc.dialogs.tempCalDialog();

    spectrum_mvc.model.setTemperatureCalibrationThread(t);
  }
  
  public void stopTempCalibrate(){
    TemperatureCalibrate t = spectrum_mvc.model.getTemperatureCalibrationThread();
    if((t != null) && (t.isAlive())){
      t.haltCalibration();
    }
    // Live and real presets go back to 0, clearing the 30-second live preset that
    // TemperatureCalibrate.run sets.
    spectrum_mvc.actions.setPresetLiveTime(0);
    spectrum_mvc.actions.setPresetRealTime(0);  
  }
  
  public void autoCalibrate(){
    AutoCalibrate a = spectrum_mvc.model.getAutoCalibrate();
    // Only one auto calibration runs at a time; a call while one is alive does nothing.
    if((a != null) && a.isAlive())                //one is running already
      return;
    a = new AutoCalibrate(spectrum_mvc);
    a.start();
    spectrum_mvc.dialogs.autoCalDialog();
    spectrum_mvc.model.setAutoCalibrate(a);
    spectrum_mvc.actions.toggleROIInput(false);
  }
  public boolean isAutoCalibrateRunning(){
    AutoCalibrate auto = spectrum_mvc.model.getAutoCalibrate();
    if((auto != null) && (auto.isAlive()))
      return true;  
    return false;
  }
  public void stopAutoCalibrate(){
    AutoCalibrate ac = spectrum_mvc.model.getAutoCalibrate();
    if((ac != null) && (ac.isAlive()))
      ac.haltCalibration(); 
    spectrum_mvc.actions.setPresetLiveTime(0);
    spectrum_mvc.actions.setPresetRealTime(0);  
    // Unlike stopRun, this re-enables ROI input regardless of device mode.
    spectrum_mvc.actions.toggleROIInput(true);    
  }
  
  public void launchNewDeviceMonitor(){
    // Starts the monitor in LIVE_MODE before storing it and titles the window as having no device;
    // launchMonitorThread takes any mode and stores the thread before starting it.
    DeviceMonitorThread dmt = new DeviceMonitorThread(SpectrumMVC.LIVE_MODE, spectrum_mvc);
    dmt.start();
    spectrum_mvc.model.monitor_thread = dmt;
    spectrum_mvc.gui.setTitle("No Device Connected");
  }
  
  public void launchMonitorThread(int i){
    DeviceMonitorThread dmt = new DeviceMonitorThread(i, spectrum_mvc);
    spectrum_mvc.model.monitor_thread = dmt;
    dmt.start();
  }

  public void launchMultiRun(int run_time, int time_type, int wait_time, int number_of_runs, String file_name, String directory, int file_ext){
    MultiRunThread mc = spectrum_mvc.model.getMultiRunThread();
    // A stored multi-run that is alive and not halted blocks a new one with a warning. A halted or
    // finished one is replaced by a new MultiRunThread built from the given parameters.
    if((mc != null) && (mc.isAlive())){          //if thread not null
      if(!mc.isAlive() || !mc.isHalted()){        //check alive and active
        spectrum_mvc.dialogs.warningDialog("A multi-run is already in progress", "Error");
        return;
      }
      mc = new MultiRunThread(spectrum_mvc, run_time, time_type, wait_time, number_of_runs, file_name, 
                              directory, file_ext);
    }
    else{
      mc = new MultiRunThread(spectrum_mvc, run_time, time_type, wait_time, number_of_runs, file_name, 
                              directory, file_ext);
    }
    
    spectrum_mvc.actions.toggleROIInput(false);
    spectrum_mvc.gui.complex_bar.top_tool.setStartState();
    mc.start();
    spectrum_mvc.dialogs.multRunDialog(number_of_runs, wait_time, directory);
    spectrum_mvc.model.setMultiRunThread(mc);
      
    spectrum_mvc.actions.toggleROIInput(false); //don't allow roi changes
  }
  
  public void stopMultiRun(){
    MultiRunThread mc = spectrum_mvc.model.getMultiRunThread();
    if((mc != null) && (mc.isAlive())){  //check for null
      mc.haltRuns();                         //halt it
    }
    spectrum_mvc.actions.setPresetLiveTime(0);
    spectrum_mvc.actions.setPresetRealTime(0);
    // Acquisition is turned off even when no multi-run thread was alive.
    spectrum_mvc.actions.mca_control.setAcquireState(false);
    spectrum_mvc.gui.complex_bar.top_tool.setStopState();
    spectrum_mvc.gui.complex_bar.sup_tool.mcs.toggleDwellInput(true);
    
    if((spectrum_mvc.actions.isAutoCalibrateRunning() == false) && spectrum_mvc.actions.isPHAMode()) //only allow changes in the roi positions if appropriate
      spectrum_mvc.actions.toggleROIInput(true);
  }

}
