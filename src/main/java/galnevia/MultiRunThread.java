/*
 * Runs a series of timed acquisitions on one spectrum in its own thread, saving each run to a
 * numbered file and waiting wait_time seconds between runs. haltRuns sets a volatile flag that
 * both the run loop and the acquisition poll check, so another thread can stop the series. A
 * halted series skips the save, the erase and the closing message. Running options are disabled
 * for the whole series and restored at the end.
 */
package galnevia;

import java.io.File;

public class MultiRunThread extends Thread
{

	SpectrumMVC spectrum_mvc;
	
	volatile boolean halt_runs;
	int run_time, wait_time, number_of_runs;
	boolean live_time;
	String file_name, directory;
	int file_ext;
	
	public MultiRunThread(SpectrumMVC mvc, int rt, int time_type, int wt, int runs, String file, String dir, int ext)
	{
		this.spectrum_mvc=mvc;
		
		halt_runs=false;
		run_time=rt;
		wait_time=wt;
		number_of_runs=runs;
		file_name=file;
		directory=dir;
		file_ext=ext;
		
		// time_type 1 chooses a live-time preset; any other value chooses real time.
		if (time_type==1){ live_time=true; }
		else { live_time=false; }
	}
	
	public void run()
	{
		spectrum_mvc.actions.setRunningOptions(false);
		spectrum_mvc.actions.erase();
		
		if (live_time)
		{
			spectrum_mvc.actions.setPresetLiveTime(run_time);
			spectrum_mvc.actions.setPresetRealTime(0);
		}
		else
		{
			spectrum_mvc.actions.setPresetLiveTime(0);
			spectrum_mvc.actions.setPresetRealTime(run_time);
		}
		
		String message,f;
		for(int run_count=0; ((run_count<number_of_runs)&&(!halt_runs)); run_count++)
		{
			spectrum_mvc.dialogs.updateMultiRunDialog(run_count+1);
			issueRun();
			if (!halt_runs){ saveRun(run_count+1); }
			
			// No wait follows the last run, and an interrupted sleep just ends the wait early.
			if ((run_count<(number_of_runs-1))&&(!halt_runs))
			{
				try{ sleep( wait_time * 1000 ); }
				catch(Exception e){ } 
			}
			
			if (!halt_runs){ spectrum_mvc.actions.erase(); }
		}
		
		spectrum_mvc.dialogs.killMultiRunDialog();
		
		f=file_name+"_#.";
		if (file_ext==10){ f+="spu"; }
		else if (file_ext==11){ f+="tsv"; }
		if (!halt_runs)
		{
		message="Multi-Run Finished\n Files are saved as " + f + "\n" + " at " + directory;
		spectrum_mvc.dialogs.infoDialog(message, "Multi-Run Finished");
		}
		spectrum_mvc.actions.setRunningOptions(true);
	}
	
	protected void issueRun()
	{
		spectrum_mvc.model.setRunStartTime(spectrum_mvc.actions.getTime(ThreadControl.SAVE_TIME));
		spectrum_mvc.actions.mca_control.setAcquireState(true);
		spectrum_mvc.actions.toggleROIInput(false);
		spectrum_mvc.gui.complex_bar.top_tool.setStartState();
		
		// Polls every 150 ms, refreshing the display, until the device stops acquiring or the
		// series is halted.
		while((spectrum_mvc.actions.isAcquiring())&&(!halt_runs))
		{ 
			spectrum_mvc.actions.updateGUIData();
			try{ sleep(150); }
			catch (Exception e){ }
			yield();
		}
		spectrum_mvc.actions.updateGUIData();
		spectrum_mvc.actions.stopRun();
	}
	
	/**
	 * With file_name 'scan' and number 2, ext 10 writes directory//scan_2.spu and ext 11 writes
	 * directory//scan_2.tsv; any other ext saves nothing.
	 */
	protected void saveRun(int number)
	{
		File f=null;
		if (file_ext==10)
		{  
			f=new File(directory + "//" + file_name + "_" + number + ".spu");
			System.out.println("\t"+f.getAbsoluteFile());
			spectrum_mvc.actions.file_control.saveSpectrum(f);
		}
		else if (file_ext==11)
		{
			f=new File(directory + "//" + file_name + "_" + number + ".tsv");
			System.out.println("\t"+f.getAbsoluteFile());
			spectrum_mvc.actions.file_control.separatedFile(20, f);
		}
	}
	
	public void haltRuns()
	{
		halt_runs=true;
	}
	
	public boolean isHalted()
	{
		return halt_runs;
	}

}
