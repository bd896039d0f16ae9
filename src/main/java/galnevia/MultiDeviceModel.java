/*
 * Holds the state shared by the multi-device window: the driver objects, sixteen SpectrumMVC
 * slots, the last known device list and a count of open file-view spectra.
 * MultiDeviceActionControl fills the slots and removeDevice clears them, so gaps can appear
 * anywhere in the array.
 */
package galnevia;

public class MultiDeviceModel
{
	MultiDeviceMVC md_mvc;
	protected UCS30Comm ucs30;
	protected UCS20Comm ucs20;
	protected PCIComm pci_comm;
	SpectrumMVC devices[];
	SpectrumMVC no_device_spectrum;
	String known_devices[];
	static String preset_items[]={"Live Time", "Real Time"}; 
	/**
	 * Raised and lowered by addFileViewSpectrum and removeFileViewSpectrum; exitApplication
	 * refuses to exit while it is above zero.
	 */
	int file_view_mode_count=0;
	
	public MultiDeviceModel(MultiDeviceMVC mvc)
	{
		md_mvc=mvc;
		ucs30=new UCS30Comm();
		
		// UCS20 and PCI drivers exist only when the Main flags allow them, and their getters
		// return null otherwise.
		if(Main.allow_UCS20){ ucs20=new UCS20Comm(); }
		else { ucs20=null; }
		
		if(Main.allow_PCI){ pci_comm=new PCIComm(); }
		else { pci_comm=null; }
		
		devices=new SpectrumMVC[16];
		no_device_spectrum=null;
	}
	
	public UCS30Comm getUCS30Comm(){return ucs30;}
	
	public UCS20Comm getUCS20Comm(){return ucs20;}
	
	public PCIComm getPCIComm(){return pci_comm;}

	public void updateKnownDevices(String d[])
	{ known_devices=d; }
	
	public String[] getKnownDevices()
	{return known_devices;}
	
	public SpectrumMVC[] getSpectrumDevices()
	 {return devices;}
	
	public void removeDevice(String dev)
	{
		if (dev==null){ return; }
		for (int i=0; i<devices.length; i++)
		{
			// Matches the whole name, and only the first matching slot is cleared.
			if((devices[i]!=null)&&(dev.equals(devices[i].model.getDeviceName())))
				{ devices[i]=null; break;}
		}
	}
	
	/**
	 * Maps each selected name to its spectrum, comparing with every '*' removed. A name held in no
	 * slot is opened through md_actions, and that entry stays null when no slot is free.
	 */
	public SpectrumMVC[] getSpectrumDevices(String[] selected_devices)
	{ 
		System.out.println("Selected Devices");
		for(int i=0; i<selected_devices.length; i++)
		{
			System.out.println("\t" + selected_devices[i]);
		}
		// A single empty name is what the selection panel returns when no check box is ticked.
		if ((selected_devices.length==1)&&(selected_devices[0].isEmpty()))
		{
			System.out.println("No Devices Selected!");
			return null;
		}
		SpectrumMVC mvc[]=new SpectrumMVC[selected_devices.length];
		
		for(int i=0; i<selected_devices.length; i++)
		{
			for(int j=0; j<devices.length; j++)
			{ 
				// Every slot is scanned, past the gaps that removed devices leave
				if((devices[j]!=null)&&(devices[j].model.getDeviceName().equals(selected_devices[i].replace("*", ""))))
					{ mvc[i]=devices[j]; break; } 
			}
			// a device held in no slot is opened
			if (mvc[i]==null)
			{
				System.out.println(i + ". " + selected_devices[i] + " has not be activated");
				mvc[i]=md_mvc.md_actions.openSpectrumDevice(selected_devices[i]);
			}
		}
		
		return mvc;
	}
	
	public int getKnownDeviceCount()
	{
		if (known_devices==null){return 0;}
		return known_devices.length;
	}
	
	public void addFileViewSpectrum(){ file_view_mode_count++; }
	public void removeFileViewSpectrum(){ file_view_mode_count--; }
}
