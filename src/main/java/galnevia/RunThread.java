package galnevia;

/**
 * Acquires until the device stops by itself or the run is halted, updating the display.
 */
public class RunThread extends Thread {
  SpectrumMVC spectrum_mvc;
  boolean halt_run = false;
  boolean run_finished = false;

  public RunThread(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public void run(){
    // Acquisition is switched on before the first check of isAcquiring.
    spectrum_mvc.actions.mca_control.setAcquireState(true);
    // Polls every 150 ms, like MultiRunThread.issueRun
    while(!halt_run && spectrum_mvc.actions.isAcquiring()){
      spectrum_mvc.actions.updateGUIData();
      try{
        sleep(150);
      }catch(Exception e){}
    }
    // One last update after the loop shows the final counts and times.
    spectrum_mvc.actions.updateGUIData();
    spectrum_mvc.actions.setRunningOptions(true);
    run_finished = true;
    // the device stopped by itself: a preset was reached
    if(!halt_run)
      spectrum_mvc.actions.stopRun();
  }

  public boolean isRunFinished(){ return run_finished; }

  public void haltRun(){ halt_run = true; }
}
