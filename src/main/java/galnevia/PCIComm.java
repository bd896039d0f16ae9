/*
 * Adapts the pciinterface library to GenericComm for PCI devices, passing commands, queries and
 * channel reads to one pciinterface.Main instance. Command, query, read, close and device-list
 * calls are synchronized on this object, so they run one at a time.
 */
package galnevia;

public class PCIComm extends GenericComm
{
	pciinterface.Main pci_comm;
	int serial_number=-1;
	String explicit_serial_number;
	
	public PCIComm()
	{ 
		device_name=null; 
		pci_comm=new pciinterface.Main(true);
	}
	
	/**
	 * The identifier is the device name, a space, then the serial number, so 'ICS 123' gives
	 * device_name 'ICS' and serial_number 123. These fields are set only after openPCI succeeds.
	 */
	public boolean openComm(String identifier)
	{
		if (pci_comm.openPCI(identifier))
		{ 
			String s[]=identifier.split(" ");
			device_name=s[0];
			explicit_serial_number=s[1];
			serial_number=new Integer(s[1]);
			return true; 
		}
		else {return false; }
	}
	
	public synchronized void closeComm()
	{
		pci_comm.closePCI();
	}
	
	public synchronized boolean issueCommand( String command )
	{
		if (pci_comm==null) { return false; }
		
		String s=pci_comm.sendPCICommand(command, null);
		// Success is signalled only by the library replying with the text 'test'; any other reply
		// gives false.
		if (s.equals("test"))
		{
			return true;
		}
		System.out.println("PCIComm::issueCommand - Returning False");
		return false;
	}
	
	public synchronized boolean issueCommand(String command, String ctrl_msg)
	{
		if (pci_comm==null){return false;}
		
		String s=pci_comm.sendPCICommand( command , ctrl_msg);
		if ( s.equals( "test" ) )
		{
			return true;
		}
		System.out.println("PCIComm::issueCommand - Returning False");
		return false;
	}
	
	public synchronized String issueQuery(String command)
	{
		return pci_comm.queryPCI( command );
	}
	
	public synchronized long[ ] readChannels( int starting_channel, int ending_channel )
	{
		// The reply holds colon-separated pairs of comma-separated numbers, flattened in order, so
		// '5,10:6,12' gives {5,10,6,12}.
		String s=pci_comm.readChannels( starting_channel, ending_channel );
		String channels[]=s.split(":");
		long data[]=new long[channels.length*2];
		
		for (int i=0; i< channels.length; i++)
		{
			String split[]=channels[i].split(",");
			data[i*2]=new Long(split[0]);
			data[i*2 + 1]=new Long(split[1]);
		}
		
		return data;
	}
	
	public String getDeviceName() { return device_name; }
	
	public boolean isCommOpen(){ return true; }
	
	public int getDeviceID(){ System.out.println("Get Device ID"); return -1; }
	
	public synchronized String [ ] getLocalDevices()
	{ 
	   String dev[]=pci_comm.getPCIDevices();
	   // A null result or a lone null entry means no PCI devices. That case is reported as null,
	   // so the merge in MultiDeviceActionControl adds no PCI names.
	   if ( dev!=null && !( dev.length == 1 && dev[ 0 ] == null ) )
	   {  return dev;  }
	   
	   return null;
	}

//	Device name, serial number and process ID of the given device
	public String getUsageDescription(){ return getDeviceName() + " " + explicit_serial_number + " " + pci_comm.getProcessID();}

		
}
