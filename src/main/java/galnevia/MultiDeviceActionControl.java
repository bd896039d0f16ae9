/*
 * Carries out the multi-device window's actions. It joins the driver device lists into one array
 * and opens or shows a SpectrumMVC for a device name. It also applies start, stop, erase and
 * preset commands to every device ticked in the selection panel. Spectra live in the slot array
 * held by md_mvc.md_model, where a free slot is a null entry. updateDevices polls the drivers and,
 * when the device count changes, rebuilds the selection panel, stores the new list in the model
 * and refreshes each open spectrum's device panel.
 */
package galnevia;

public class MultiDeviceActionControl
{
	MultiDeviceMVC md_mvc;
	
	public MultiDeviceActionControl(MultiDeviceMVC mvc)
	{
		this.md_mvc=mvc;
	}
	
	/**
	 * Names are listed UCS30 first, then UCS20, then PCI, and the last two are read only when the
	 * Main flags allow them; a null list adds nothing. With 2 UCS30 names, no UCS20 list and 1 PCI
	 * name, the array has length 3 and the PCI name lands at index 2.
	 */
	public synchronized String[] getAllDevices()
	{
		int length=0;
		int ret_index=0;
		String ret_string[]; 
		String ucs30[]=null;
		String ucs20[]=null;
		String pci[]=null;
		
		//retrieve all local devices
		ucs30=md_mvc.md_model.getUCS30Comm().getLocalDevices();
		if (Main.allow_UCS20){ucs20=md_mvc.md_model.getUCS20Comm().getLocalDevices();}
		if (Main.allow_PCI){pci = md_mvc.md_model.getPCIComm().getLocalDevices();}
		
		//determine size of available device array
		if ((ucs30!=null)){length+=ucs30.length;}
		if (ucs20!=null){length+=ucs20.length;}
		if (pci!=null){ length+=pci.length; }
		
		ret_string=new String[length];
			
		//insert data into new array
		if ((ucs30!=null))
		{
			// The loop leaves ret_index at ucs30.length, the offset where the UCS20 block starts.
			for (; ret_index<ucs30.length; ret_index++){ret_string[ret_index]=ucs30[ret_index];}
		}
		
		if (ucs20!=null)
		{
			for (int i=ret_index; i<ucs20.length+ret_index; i++){ ret_string[i]=ucs20[i-ret_index]; }
			ret_index+=ucs20.length;
		}
		
		if (pci!=null)
		{
			// ret_index is not advanced after this block because PCI names come last.
			for (int i=ret_index; i<pci.length + ret_index; i++)
				{ ret_string[i]=pci[i-ret_index]; }
		}
		
		//returned combined array of ucs30, ucs20 and pci devices
		return ret_string;
	}
	
	/**
	 * Same merge as getAllDevices, but the UCS30 and UCS20 lists come from updateDevices while PCI
	 * names come from getLocalDevices; updateDevices compares the result with the model's known
	 * list.
	 */
	public String[] updateDeviceState()
	{
		String ucs30[]=null;
		String ucs20[]=null;
		String pci[]=null;
		String ret_string[]=null;
		int length=0;
		int ret_index=0;
		
		ucs30=md_mvc.md_model.getUCS30Comm().updateDevices();
		if (Main.allow_UCS20){ ucs20=md_mvc.md_model.getUCS20Comm().updateDevices(); }
		if (Main.allow_PCI){ pci = md_mvc.md_model.getPCIComm().getLocalDevices(); }
		
		if (ucs30!=null){length+=ucs30.length;}
		if (ucs20!=null){length+=ucs20.length;}
		if (pci!=null){ length+=pci.length; }
		
		ret_string=new String[length];
		if (ucs30!=null)
		{ 
			for (;ret_index<ucs30.length; ret_index++){ ret_string[ret_index]=ucs30[ret_index];}
		}
		
		if (ucs20!=null)
		{
			for (int i=ret_index; i<ucs20.length+ret_index; i++){ ret_string[i]=ucs20[i-ret_index]; }
			ret_index+=ucs20.length;
		}
		
		if (pci!=null)
		{
			for (int i=ret_index; i<pci.length + ret_index; i++)
				{ ret_string[i]=pci[i-ret_index]; }
		}
		
		return ret_string;
	}
	
	/**
	 * Exits the process only when no file-view spectrum is open and every spectrum slot is null;
	 * otherwise it returns and the window stays up.
	 */
	public void exitApplication()
	{
		SpectrumMVC devices[]=md_mvc.md_model.getSpectrumDevices();
		
		System.out.println("Deveices: " + devices.length);
		System.out.println("File Views Opened " + md_mvc.md_model.file_view_mode_count);
		
		if (md_mvc.md_model.file_view_mode_count>0){ return; }
		
		boolean allow_exit=true;
		for (SpectrumMVC d: devices)
		{
			if (d!=null){ allow_exit=false; }
		}
		
		if (allow_exit){ System.exit(0); }
	}
	
	/**
	 * Slots are scanned in index order, and the first slot that has a null device name or matches
	 * device_name decides the outcome. A null-named spectrum is opened on this device, while a
	 * matching one has its window visibility toggled, and showing it ticks the device's check box.
	 * Only when no slot does either is a new SpectrumMVC put in the first empty slot; with every
	 * slot full the result is null.
	 */
	public SpectrumMVC openSpectrumDevice(String device_name)
	{
		SpectrumMVC devices[]=md_mvc.md_model.getSpectrumDevices();
		int first_opening=-1;
		
		for(int i=0; i<devices.length; i++)
		{
			SpectrumMVC spec=devices[i];
			
			//Strip the leading '*' marker
			if ((device_name!=null)&&(device_name.startsWith("*"))){ device_name=device_name.substring(1); }
			
			if((spec!=null)&&(spec.model.getDeviceName()==null))
			{
				System.out.println("Null Device, Fix me sam!"); 
				spec.actions.openDevice(device_name);
				spec.actions.postLaunchOpen();
				return spec;
			}
			else if ((spec!=null)&&(device_name!=null)&&(spec.model.getDeviceName().equals(device_name)))
			{
				//toggle spectrum visibility
				if (spec.gui.isVisible()){ spec.gui.setVisible(false); }
				else { spec.gui.setVisible(true); md_mvc.md_gui.selection_panel.setSelectedDeviceState(device_name, true); }
				return spec;
			}
			else if (spec==null)
				{ if (first_opening==-1){ first_opening=i; } }
		}
		
		if(first_opening!=-1)
		{
			devices[first_opening]=new SpectrumMVC(device_name, md_mvc);
			// The device panel inside the spectrum window is shown only when more than one device
			// is known.
			if (md_mvc.md_model.getKnownDeviceCount()>1)
				{ devices[first_opening].gui.device_panel.setVisible(true); }
			md_mvc.md_gui.selection_panel.setSelectedDeviceState(device_name, true);
			return devices[first_opening];
		}
		
		return null;
		
	}
	
	/**
	 * Same slot search as openSpectrumDevice, except that a matching spectrum is only made
	 * visible, never hidden.
	 */
	public SpectrumMVC setSpectrumVisible(String device_name)
	{
		SpectrumMVC devices[]=md_mvc.md_model.getSpectrumDevices();
		int first_opening=-1;
		
		for(int i=0; i<devices.length; i++)
		{
			SpectrumMVC spec=devices[i];
			
			//Strip the leading '*' marker
			if ((device_name!=null)&&(device_name.startsWith("*"))){ device_name=device_name.substring(1); }
			
			if((spec!=null)&&(spec.model.getDeviceName()==null))
			{
				System.out.println("Null Device, Fix me sam!"); 
				spec.actions.openDevice(device_name);
				spec.actions.postLaunchOpen();
				return spec;
			}
			else if ((spec!=null)&&(device_name!=null)&&(spec.model.getDeviceName().equals(device_name)))
			{
				//make spectrum visible
				spec.gui.setVisible(true); md_mvc.md_gui.selection_panel.setSelectedDeviceState(device_name, true); 
				return spec;
			}
			else if (spec==null)
				{ if (first_opening==-1){ first_opening=i; } }
		}
		
		if(first_opening!=-1)
		{
			devices[first_opening]=new SpectrumMVC(device_name, md_mvc);
			if (md_mvc.md_model.getKnownDeviceCount()>1)
				{ devices[first_opening].gui.device_panel.setVisible(true); }
			md_mvc.md_gui.selection_panel.setSelectedDeviceState(device_name, true);
			return devices[first_opening];
		}
		
		return null;
		
	}
	
	/**
	 * All selected devices are set up before any run thread starts, so the runs begin as close
	 * together as possible. device_mvc entries can be null when no free slot was available, and
	 * are skipped here and in the other multiple-device controls.
	 */
	public void startMultipleDevices()
	{
		String devices[]=md_mvc.md_gui.selection_panel.getSelectedDevices();
		SpectrumMVC device_mvc[]=md_mvc.md_model.getSpectrumDevices(devices);
		
		// The model returns null when nothing is ticked, since the panel then yields a single
		// empty name.
		if (device_mvc==null){ return; }
		
		// device_mvc has one entry per selected name, so both arrays share this length.
		int dev_length=devices.length;
		
		for (int i=0; i<dev_length; i++)
			{ if (device_mvc[i]!=null) device_mvc[i].actions.setupRun(); }
		
		for (int i=0; i<dev_length; i++)
			{ if (device_mvc[i]!=null) device_mvc[i].model.run.start(); }
	}
	
	public void eraseMultipleDevices()
	{
		String devices[]=md_mvc.md_gui.selection_panel.getSelectedDevices();
		SpectrumMVC device_mvc[]=md_mvc.md_model.getSpectrumDevices(devices);
		
		if (device_mvc==null){ return; }
		
		int dev_length=devices.length;
		
		for (int i=0; i<dev_length; i++){ if (device_mvc[i]!=null) device_mvc[i].actions.erase(); }
	}
	
	public void stopMultipleDevices()
	{
		String devices[]=md_mvc.md_gui.selection_panel.getSelectedDevices();
		SpectrumMVC device_mvc[]=md_mvc.md_model.getSpectrumDevices(devices);
		
		if (device_mvc==null){ return; }
		
		int dev_length=devices.length;
		
		for (int i=0; i<dev_length; i++){ if (device_mvc[i]!=null) device_mvc[i].actions.stopRun();}
		
	}
	
	/**
	 * Sets the live-time preset on every ticked device and puts the real-time preset to 0, the
	 * same pairing MultiRunThread uses for a live-time series.
	 */
	public void setMultiplePresetLiveTime(int time)
	{
		String devices[]=md_mvc.md_gui.selection_panel.getSelectedDevices();
		SpectrumMVC device_mvc[]=md_mvc.md_model.getSpectrumDevices(devices);
		
		if (device_mvc==null){ return; }
		
		int dev_length=devices.length;
		
		for (int i=0; i<dev_length; i++)
		{ 
			if (device_mvc[i]==null){ continue; }
			device_mvc[i].actions.setPresetLiveTime(time);
			device_mvc[i].actions.setPresetRealTime(0);
		}
	}
	
	/**
	 * Mirror of setMultiplePresetLiveTime: real time takes the value and live time is set to 0.
	 */
	public void setMultiplePresetRealTime(int time)
	{
		String devices[]=md_mvc.md_gui.selection_panel.getSelectedDevices();
		SpectrumMVC device_mvc[]=md_mvc.md_model.getSpectrumDevices(devices);
		
		if (device_mvc==null){ return; }
		
		int dev_length=devices.length;
		
		for (int i=0; i<dev_length; i++)
		{ 
			if (device_mvc[i]==null){ continue; }
			device_mvc[i].actions.setPresetLiveTime(0);
			device_mvc[i].actions.setPresetRealTime(time);
		}
	}
	
	/**
	 * Only null-ness and length are compared, so known {A,B} and updated {A,C} give no update.
	 */
	public void updateDevices()
	{
		boolean update=false;
		String updated_devices[]=null;
		String known_devices[]=null;
		updated_devices=updateDeviceState();
		known_devices=md_mvc.md_model.getKnownDevices();
		
		if((known_devices==null)&&(updated_devices==null)){return;}
		if((known_devices==null)&&(updated_devices!=null)) {update=true;}
		else if ((updated_devices==null)&&(known_devices!=null)) { update=true;}
		else if(updated_devices.length!=known_devices.length) { update=true; }

		
		if(update==true)
		{
			// The selection panel is rebuilt before the model stores the list, and the known count
			// below is read after the store, so the visibility test uses the new count.
			md_mvc.md_gui.selection_panel.updateDeviceSelection(updated_devices);
			
			md_mvc.md_model.updateKnownDevices(updated_devices);
			
			SpectrumMVC spec[]=md_mvc.md_model.getSpectrumDevices();
			int devices=md_mvc.md_model.getKnownDeviceCount();
			
			for (SpectrumMVC s: spec) 
			{ 
				if (s!=null)
				{	
					if(devices>1){ s.gui.device_panel.setVisible(true); }
					else { s.gui.device_panel.setVisible(false); }
					
					s.gui.device_panel.updateDeviceSelection(updated_devices);
				}
			}
		}
	}

}
