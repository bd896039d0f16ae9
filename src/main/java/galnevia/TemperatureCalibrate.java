package galnevia;

import java.awt.geom.Point2D;

/**
 * Background calibration: fits the fine-voltage gain factor, then a centroid-per-degree
 * coefficient from runs spread over time, and enables stabilization. haltCalibration stops it
 * between steps.
 */
public class TemperatureCalibrate extends Thread{

  SpectrumMVC spectrum_mvc;
  boolean cal_alive = false;
  volatile boolean halt_calibration = false;
   int current_run_number;
  int total_runs;
  int run_wait_time;
  Point2D.Double[] run_result;
  
  public TemperatureCalibrate(SpectrumMVC mvc){
    spectrum_mvc = mvc; 
  }
  
  public void run(){
    double factor = 0.01;
    double coefficient = 0.0;
    int runs_performed = 0;
    
    spectrum_mvc.actions.erase();
    spectrum_mvc.actions.mca_control.setPresetRealTime(0);
    // A 30-second live-time preset with no real-time limit makes each issueRun a 30-second
    // acquisition.
    spectrum_mvc.actions.mca_control.setPresetLiveTime(30);
   
    int total_time = spectrum_mvc.model.getStablizationRunTime(); 
    // Multiplies by 60, so the run time is in hours and the interval in minutes, e.g. 2 h at a 10
    // min interval gives 120 / 10 = 12 runs. An interval of 0 throws on division.
    total_time *= 60;  //convert to minutes
    run_wait_time = spectrum_mvc.model.getStablizationInterval();
    total_runs = total_time / run_wait_time;
    current_run_number = 0;
    run_result = new Point2D.Double[total_runs];

    int start_fine_voltage = spectrum_mvc.actions.mca_control.getFineVoltageValue();
    factor = fineVoltage();

    // A halt during fine-voltage calibration sets the fine voltage back and returns without saving
    // results or closing the dialog.
    if(halt_calibration){
      spectrum_mvc.actions.mca_control.setFineVoltageValue(start_fine_voltage);
      return;
    }
  
    runs_performed = gatherTemperatureData();
    // a halt while gathering saves nothing either
    if(halt_calibration)
      return;
    coefficient = calculateCoefficient(runs_performed);

    System.out.println("Factor = " + factor);
    System.out.println("Coefficient = " + coefficient);
    
    spectrum_mvc.actions.setTemperatureCompensation(coefficient, factor);
    spectrum_mvc.dialogs.killTempCalDialog();
    spectrum_mvc.actions.mca_control.setStabilizationMode(true);
    spectrum_mvc.actions.setPresetLiveTime(0);
    spectrum_mvc.actions.setPresetRealTime(0);
    spectrum_mvc.dialogs.infoDialog("Temperature Calibration completed and stabilization\nhas been enabled.  This can be turned off under \nSettings->Temperature Compensation->Parameters, ", "Temperature Calibration Complete");
  }
   
  /**Calculates regression coefficient based upon the data gathered.*/
  protected double calculateCoefficient(int runs){
    double low_cent = -1;
    // Start values that any real reading replaces: 1000 above any expected temperature and -1
    // below it.
    double low_temp = 1000;
    double high_cent = -1;
    double high_temp = -1;
    
    // A slope needs at least two points; fewer returns 0, which means no compensation.
    if(runs < 2)
      return 0;
    
    for(int i = 0; i < runs; i++){
      // Entries after a halted run are null, so only the filled prefix is used.
      if(run_result[i] == null)   //Just in case a run was stopped
        break;
      if(run_result[i].y > high_temp){
        high_temp = run_result[i].y;
        high_cent = run_result[i].x;
      }
      if(run_result[i].y < low_temp){
        low_temp = run_result[i].y;
        low_cent = run_result[i].x;
      }
    }
    
    // Equal centroids, or a single point that is both lowest and highest, give zero instead of
    // dividing by zero.
    if(low_cent == high_cent)
      return 0;
    
    // Slope between the coldest and hottest runs, e.g. centroids 500 and 520 at 20 and 30 degrees
    // give 2 channels per degree.
    return (high_cent - low_cent) / (high_temp - low_temp);
  } 
   
  /**Gathers Temperature and and centroiding position data at specified interval for 
   specified number of runs.
   
   Makes the assumption that the data is not clustered into more than one range in the data.  
   Meaning that given the range (Low centroid, High Centroid), the true regression lies 
   somewhere within that range and does not zig-zag frequently (presumably never) across
   that range.*/
   protected int gatherTemperatureData(){
     // The first wait is the full interval; later waits subtract the time already spent acquiring,
     // so runs stay on an interval grid.
     long next_sleep = (60000 * run_wait_time);
     int runs_performed = 0;
     for(runs_performed = 0; runs_performed < total_runs; runs_performed++){
       try{
         sleep(next_sleep);
       }catch(Exception e){
         System.out.println("Sleep Fail: " + e.getMessage());
       }
       if(halt_calibration)
         break;
       
       issueRun();

       //update the Temperature and centroid dialog
       double temp = spectrum_mvc.actions.getTemperature();
       // The device reports temperature in tenths of a degree.
       temp = temp / 10.0;
       spectrum_mvc.dialogs.incrementTempDialog(temp);
       double centroid = spectrum_mvc.actions.getCentroid(1);
       double real_time = Math.ceil(spectrum_mvc.actions.getElapsedRealTime());  //ceil to a second
       real_time *= 1000; //convert to milliseconds
       // For example, a 10 minute interval and a 30.2 s run give 600000 - 31000 = 569000 ms.
       next_sleep = (60000 * run_wait_time) - (long) real_time;

       run_result[runs_performed] = new Point2D.Double(centroid, temp);
       spectrum_mvc.actions.erase();

       if(halt_calibration)
         break;
     }
     return runs_performed;
   }

  
  /**Calibrates the fineVoltage dial*/
  protected double fineVoltage(){
    double factor = 0.01;
    boolean ucs20 = false;
    // A UCS20 uses a fine-voltage range centred at 128, and higher settings lower the peak.
    if(spectrum_mvc.actions.mca_control.getDeviceType() == MCAController.UCS20)
      ucs20 = true;

    if(halt_calibration)
      return 0.01;

    if(ucs20)
      fineVoltageRun(128);  //center of UCS20, reset voltage
    else
      fineVoltageRun(511); //center

    if(halt_calibration)
      return 0.01;

    double high_peak;
    if(ucs20)
      high_peak = fineVoltageRun(100);  //Upper range
    else 
      high_peak = fineVoltageRun(561);  //Upper range

    if(halt_calibration)
      return 0.01;

    double low_peak;
    if(ucs20)
      low_peak = fineVoltageRun(156);  //Lower range
    else 
      low_peak = fineVoltageRun(461);  //Lower range

    if(halt_calibration)
      return 0.01;

    if(ucs20)
      fineVoltageRun(128);  //center of UCS20
    else
      fineVoltageRun(511); //center

    // Steps between the two test settings: 156 - 100 = 56 on UCS20 and 561 - 461 = 100 otherwise,
    // giving centroid shift per fine-voltage step.
    if(ucs20)
      factor = (high_peak - low_peak) / 56.0;  //Compute factor
    else
      factor = (high_peak - low_peak) / 100.0; 

    System.out.println("Factor = " + factor);

    return factor;
  }
  
  /**Issues a single run for the fine voltage run, returns the resulting centroid position.*/
  protected double fineVoltageRun(int fine_voltage){
    if(halt_calibration)
      return 0;
    spectrum_mvc.actions.mca_control.setFineVoltageValue(fine_voltage);
    try{
      // Waits 2 s after the voltage change before acquiring, so the high voltage settles.
      sleep(2000);
    }catch(Exception e){}
    
    issueRun();
    double centroid = spectrum_mvc.actions.getCentroid(1);
    
    spectrum_mvc.actions.erase();
    
    return centroid;
  }
  
  /**Issues a single 30-second run, blocks until complete.*/ 
  protected void issueRun(){
    spectrum_mvc.actions.mca_control.setAcquireState(true);
    
    // Polls every 150 ms so the display keeps updating and a halt stops the wait early.
    while(spectrum_mvc.actions.isAcquiring() && !halt_calibration){
      spectrum_mvc.actions.updateGUIData();
      try{
        sleep(150);
      }catch(Exception e){}
      yield();
    }

    spectrum_mvc.actions.updateGUIData();
    spectrum_mvc.actions.stopRun();
  }  
  
  public void haltCalibration(){
    halt_calibration = true;
    // wakes it from the wait between timed runs
    interrupt();
  }
}
