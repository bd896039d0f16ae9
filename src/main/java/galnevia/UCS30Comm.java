/*
 * Adapts ucs30interface.Main to the GenericComm calls, passing device scans, opening, closing,
 * commands, queries and channel reads through to it. The scan, command, query and read methods are
 * synchronized on this object, so only one of them reaches the device at a time.
 */
package galnevia;

public class UCS30Comm extends GenericComm{
  ucs30interface.Main ucs30_comm;

  public UCS30Comm(){
    ucs30_comm = new ucs30interface.Main();
    device_name = null;
  }
  
  public synchronized String[] getLocalDevices(){
    String[] dev = ucs30_comm.findUCS30();
    // A scan that finds nothing comes back as a one-element array holding null, which is turned
    // into null here and in updateDevices.
    if(dev.length == 1){
      if(dev[0] == null)
        return null;
    }
    return dev;
  }
  
  public synchronized String[] updateDevices(){
    String[] dev = ucs30_comm.getAllUCS30s();
    if(dev.length == 1){
      if(dev[0] == null)
        return null;
    }
    return dev;
  }
  
  public boolean openComm(String s){ 
    
    String[] device = ucs30_comm.findUCS30();
    if(device == null)
      return false;
    int i = 0;
    while(i < device.length){
      // Opens only a name returned by the current device scan; an unknown name, or a scan that
      // finds none (a one-element array holding null), returns false and leaves device_name as
      // it was.
      if(s.equals(device[i]))
        break;
      i++;
    }    
    if(i == device.length)
     return false;
    
    device_name = s;
    return ucs30_comm.openMCA(device[i]);
  }
  
  public void closeComm(){
    ucs30_comm.closeMCA();
  }
  
  public synchronized boolean issueCommand(String command){
    return ucs30_comm.issueCommand(command);
  }
  
  public synchronized String issueQuery(String command){
    return ucs30_comm.issueQuery(command);
  }
  
  public synchronized long[] readChannels(int starting, int ending){
    return ucs30_comm.readChannels2(starting, ending);
  }
  
  public String getDeviceName(){
    return device_name;
  }
  
  public synchronized boolean isCommOpen(){
    try{
      // Treats the device as open when the reply to CVGN, with its first five characters dropped
      // and spaces trimmed, parses as an integer of 0 or more. A short, null or non-numeric reply
      // lands in the catch and gives false.
      String s = issueQuery("CVGN");
      s = s.substring(5);   //skip the first five characters of the reply
      s = s.trim();
      Integer i = new Integer(s);
      if(i.intValue() >= 0)
        return true;
    }
    catch(Exception e){
      System.out.println("USC30Comm::IsCommOpen - " + e.getMessage());
      return false;
    }
    System.out.println("UCS30::isCommOpen - returning false");
    return false;  
  }
  
  public int getDeviceID(){
    // This device type reports no numeric ID; -1 is returned on every call.
    return -1;
  }
  
  public String getUsageDescription(){
    return getDeviceName() + " " + ucs30_comm.getProcessID();
  }
  
  public static boolean isPIDInUse(int pid){
    return ucs30interface.Main.isProcessActive(pid);
  }
}
