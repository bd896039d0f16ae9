package galnevia;

/**
 * Link to a UCS20 through its driver, the same way UCS30Comm reaches a UCS30.
 */
public class UCS20Comm extends GenericComm{
  ucs20interface.Main ucs20_comm;

  public UCS20Comm(){
    ucs20_comm = new ucs20interface.Main();
    device_name = null;
  }

  // a one-element array holding null means no device
  protected String[] orNull(String[] dev){
    // The driver's single-null answer becomes null, so callers test null only; an empty array is
    // passed on unchanged.
    if(dev.length == 1 && dev[0] == null)
      return null;
    return dev;
  }

  public synchronized String[] getLocalDevices(){
    return orNull(ucs20_comm.findUCS20());
  }

  public synchronized String[] updateDevices(){
    return orNull(ucs20_comm.getAllUCS20s());
  }

  public boolean openComm(String s){
    // Only a name found by a fresh search is opened. device_name is kept even when openMCA fails.
    for(String d : ucs20_comm.findUCS20()){
      if(s.equals(d)){
        device_name = s;
        return ucs20_comm.openMCA(d);
      }
    }
    return false;
  }

  public void closeComm(){
    ucs20_comm.closeMCA();
  }

  public synchronized boolean issueCommand(String command){
    return ucs20_comm.issueCommand(command);
  }

  public synchronized String issueQuery(String command){
    return ucs20_comm.issueQuery(command);
  }

  public synchronized long[] readChannels(int starting, int ending){
    return ucs20_comm.readChannels2(starting, ending);
  }

  // open while the conversion gain query answers a number
  public synchronized boolean isCommOpen(){
    try{
      // The first five characters of the answer are skipped. A shorter answer, a null answer or
      // one that is not a number throws and gives false.
      return Integer.parseInt(issueQuery("CVGN").substring(5).trim()) >= 0;
    }
    catch(Exception e){
      return false;
    }
  }
}
