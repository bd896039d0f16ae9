/*
 * Drives a connected device through short text commands. Each method picks a branch from
 * device_type, formats a command such as CSGN 3 or a query such as CSGN?, and hands it to the
 * shared object at spectrum_mvc.model.device. issueCommand reports acceptance as a boolean;
 * issueQuery returns the reply text. Replies pass through strip, which cuts a five-character
 * prefix and one trailing newline, and are then parsed, with a per-method fallback such as -1, 0,
 * 0.01 or 1000 standing in for a missing or non-numeric answer. setDeviceType must be called first
 * and must match the device object; until then device_type is NO_DEVICE and no command reaches the
 * device.
 */
package galnevia;

public class MCAController 
{


  /**
   * Only its model.device member is used here. Every command and query goes through that one
   * object, so it has to be in place before any method of this class is called.
   */
  SpectrumMVC spectrum_mvc;
  /**
   * Set by the constructor. It matches none of the device branches, so while it is selected no
   * command is sent and each method falls through to its fallback: false, null, 0, -1, 0.01 or
   * 1000 depending on the method.
   */
  static final int NO_DEVICE = -1;
  static final int PCI_CARD = 0;//PCI card
  static final int CW100_CARD = 1;
  /**
   * The only type that queries polarity, peak shaping and the ROI width and amplitude settings;
   * the other types either return fixed values for these or send nothing.
   */
  static final int UCS30 = 2;
  /**
   * Differs from UCS30 in its firmware load word (LDFW), a one-step offset on the conversion gain
   * index, a voltage scale of 10, no lower clamp in setLLDR, and a RAM check before temperature
   * and stabilization calls.
   */
  static final int UCS20 = 3;
  /**
   * Chooses the branch in every method. setDeviceType stores any int without checking, and a value
   * outside the four device constants behaves exactly like NO_DEVICE.
   */
  int device_type;
  
  /**
   * Debug switch. When true, methods echo their names, the commands they build and the raw or
   * stripped replies to standard output.
   */
  boolean print=false;
  
  /**
   * Starts false in the constructor and is set to true by setROI after each region command,
   * whether or not that command was accepted; no method in this class sets it back to false.
   */
  boolean skip_read;

  /**
   * Keeps the shared MVC object and starts with no device selected, so nothing is sent until
   * setDeviceType chooses a type.
   */
  public MCAController(SpectrumMVC mvc)
  {
    super();
    this.spectrum_mvc = mvc;
    device_type=NO_DEVICE;
    skip_read = false;
  }
  
  /**
   * The type must fit the object in spectrum_mvc.model.device. loadOpCode and jumpToRam cast that
   * object to PCIComm for PCI_CARD and CW100_CARD, and the cast fails if the object is of another
   * class.
   */
  public void setDeviceType(int type) {device_type = type;}
  public int getDeviceType(){return  device_type;}

  /**
   * All four device types close the link the same way. For NO_DEVICE or an unknown type the device
   * object is left untouched. Being synchronized, a close cannot run while another synchronized
   * call of this class is using the device.
   */
  public    synchronized void closeDevice()
  {
    if(device_type==PCI_CARD)
    {
      spectrum_mvc.model.device.closeComm();
    }
    else if(device_type==CW100_CARD)
    {
      spectrum_mvc.model.device.closeComm();
    }
    else if(device_type==UCS30)
    {
      spectrum_mvc.model.device.closeComm();
    }
    else if(device_type==UCS20)
    {
      spectrum_mvc.model.device.closeComm();
    }
   }
  /**
   * Returns false without touching the device when no known type is selected; otherwise it returns
   * the device's own report of whether its link is open.
   */
  public    synchronized boolean isConnected()
  {
    if(device_type==PCI_CARD)
      return  spectrum_mvc.model.device.isCommOpen();
    else if (device_type==CW100_CARD)
      return  spectrum_mvc.model.device.isCommOpen();
    else if (device_type==UCS30)
      return  spectrum_mvc.model.device.isCommOpen();
    else if (device_type==UCS20)
      return  spectrum_mvc.model.device.isCommOpen();
    else
      return  false;
  }
  
  
  /**
   * Sends a block of hex code to the device, with size first and address second in the header
   * line. How the payload travels depends on the type. PCI and CW100 use PCIComm's two-argument
   * issueCommand, once for the header and once for the payload. UCS30 joins header and payload
   * into one string. UCS20 does the same but uses LDFW in place of LDOC. An unknown type returns
   * false.
   */
  public synchronized    boolean loadOpCode(String hex, String address, String size)
  {
    
    boolean ret_bool=false;
    if(print)
      System.out.println("Load Op Code");
    if(device_type==PCI_CARD)
    {      
      // The cast relies on setDeviceType having been given PCI_CARD only for a PCIComm device
      // object.
      PCIComm p = (PCIComm)spectrum_mvc.model.device;
      if(print)
      {
        System.out.print("LDOC "+size+","+address+"\n");
        System.out.println("hex = \t"+hex);
      }
      // The header and the hex payload go out as two separate issueCommand calls; both must
      // succeed.
      ret_bool=(p.issueCommand("LDOC ",size+","+address+"\n"));
      // The payload call sits to the left of the && so it is sent even when the header failed; the
      // result is true only if both calls returned true.
      ret_bool=(p.issueCommand(hex,"")) && ret_bool;
    }
    else if(device_type==CW100_CARD)
    {      
      PCIComm p = (PCIComm)spectrum_mvc.model.device;
      if(print)
      {
        System.out.print("LDOC "+size+","+address+"\n");
        System.out.println("hex = \t"+hex);
      }
      ret_bool=(p.issueCommand("LDOC ",size+","+address+"\n"));
      ret_bool=(p.issueCommand(hex,"")) && ret_bool;
    }
    else if(device_type==UCS30)
    {
      // Example: size 16 and address 200 give the header LDOC 16,200, then a newline, then the hex
      // text, all in one command.
      String command=("LDOC "+size+","+address+"\n"+hex);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      // Same layout as the UCS30 branch; only the header word changes to LDFW.
      String command=("LDFW "+size+","+address+"\n"+hex);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return  ret_bool;
  }
  
  
  /**
   * Sends JRAM. PCI and CW100 use PCIComm's two-argument issueCommand with an empty second part,
   * and the UCS types the one-argument form; an unknown type returns false without sending.
   */
  public synchronized    boolean jumpToRam()
  {
    boolean ret_bool=false;
    if(print)
      System.out.println("Jump to Ram");
    if(device_type==PCI_CARD)
    {      
      if(print)
        System.out.println("Jump to RAM for ICSPCI");
      PCIComm p = (PCIComm)spectrum_mvc.model.device;
      ret_bool=p.issueCommand("JRAM","");
    }
    else if(device_type==CW100_CARD)
    {      
      if(print)
        System.out.println("Jump to RAM for CW 100");
      PCIComm p = (PCIComm)spectrum_mvc.model.device;
      ret_bool=p.issueCommand("JRAM","");
    }
    else if(device_type==UCS30)
    {
      String command=("JRAM");
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      String command=("JRAM");
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return  ret_bool;
  }
  
  
  
  
  
  /**
   * Sends IRAM? and returns the reply as an integer, or 0 when the reply is missing, too short for
   * strip or not an integer. The UCS20 temperature and stabilization methods below treat any
   * nonzero result as running from RAM and skip their query otherwise.
   */
  public synchronized    int inRam()
  {
    String s=null;
    	if (print) System.out.println("In Ram?");
    if(device_type==PCI_CARD)
    {      
      String command=(new String("IRAM?"));
      GenericComm g = spectrum_mvc.model.device;
      if (g==null)
        System.out.println("Comm = null");
      s = g.issueQuery(command);
      if(print)
        System.out.println("inRam = '"+s+"'");
      // The raw reply is printed before strip when print is set, so the five dropped characters
      // can be seen while debugging.
      s=strip(s);
    }
    else if(device_type==CW100_CARD)
    {      
      String command=(new String("IRAM?"));
      GenericComm g = spectrum_mvc.model.device;
      if (g==null)
        System.out.println("Comm = null");
      s = g.issueQuery(command);
      if(print)
        System.out.println("inRam = '"+s+"'");
      s=strip(s);
    }
    else if(device_type==UCS30)
    {
      String command=(new String("IRAM?"));
      if(command!=null)
      {
        s=strip(spectrum_mvc.model.device.issueQuery(command));
      }
    }
    else if(device_type==UCS20)
    {
      String command=(new String("IRAM?"));
      if(command!=null)
      {
        s=strip(spectrum_mvc.model.device.issueQuery(command));
      }
    }
    
    // For an unknown type s is still null, and new Integer(null) throws, so the catch returns 0
    // just as it does for a bad reply.
    try
    {
      Integer i=new Integer(s);
      return i;
    }
    
    catch(Exception e)
    {
      if(print)
        System.out.println("In Ram Exception!");
      return 0;
    }
  }
  




  /**
   * Returns the stripped PARM? reply as text without parsing it. The result is null for UCS20,
   * which sends nothing, for an unknown type, and for any reply strip cannot cut.
   */
  public synchronized    String getParm()
  {
    String ret_string=null;
    if(print)
      System.out.println("Get Parm");
    if(device_type==PCI_CARD)
    {
      String command=(new String("PARM?"));
      if(command!=null)
        ret_string=(strip(spectrum_mvc.model.device.issueQuery(command)));
      if(print)
        System.out.println(ret_string);
    }
    else if(device_type==CW100_CARD)
    {
      String command=(new String("PARM?"));
      if(command!=null)
        ret_string=(strip(spectrum_mvc.model.device.issueQuery(command)));
    }
    
    else if(device_type==UCS30)
    {
      String command=(new String("PARM?"));
      if(command!=null)
      {
        ret_string=(strip(spectrum_mvc.model.device.issueQuery(command)));
      }
      if(print)
        System.out.println(ret_string);
    }
    else if(device_type==UCS20)
    {
      
    }
    
    
    return  ret_string;
  }




  /**
   * Reads the raw DETV? value and scales it by a per-device factor: 1.25 for PCI, 1.0 for CW100,
   * 2.0 for UCS30 and 10.0 for UCS20. setVoltageValue divides by the same factors, so the two
   * methods form a pair. Returns 0 for a missing or non-numeric reply and for an unknown type.
   */
  public synchronized int getVoltageValue() 
  { 
    String ret_value = null;
    double modifier=1.0;
    if(print)
      System.out.println("Get Voltage Value");
    if (device_type == PCI_CARD)
    {
      modifier=1.25;
      String command=(new String("DETV?"));
      if(command!=null)
      {
        ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
        if(print)
          System.out.println(ret_value);
      }
    }
    else if (device_type == CW100_CARD)
    {
      String command=(new String("DETV?"));
      if(command!=null)
      {
        ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
        if(print)
          System.out.println(ret_value);
      }
    }
    else if (device_type==UCS30)
    {
      String command=(new String("DETV?"));
      modifier=2.0;
      if(command!=null)
      {
        ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
        if(print)
          System.out.println(ret_value);
      }
      
    }
    else if (device_type==UCS20)
    {
      String command=(new String("DETV?"));
      modifier=10.0;
      if(command!=null)
      {
        ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
      }
    }
    
    try
    {
      Integer i=new Integer(ret_value);
      // Only PCI rounds up; the other types truncate. Example: a PCI raw value of 5 scales to
      // 6.25, m is 0.25, and the result is 6 + 1 = 7; a raw 4 gives exactly 5.0 and stays 5. On
      // UCS30 a raw 7 gives 14.
      if(device_type==PCI_CARD&&i.intValue()!=0)
      {
        Double d = new Double((i.intValue()*modifier));
        // m is the fractional part of the scaled value; a nonzero m means the product was not a
        // whole number.
        double m = d.doubleValue() % 1.0;
        i=new Integer((int)(i.intValue()*modifier));
        if(m!=0.0)//CEILING calculation
          i=new Integer(i.intValue()+1);
      }
      else
        i=new Integer((int)(i.intValue()*modifier));
      
      return i;
    }
    catch(Exception e)
    {
    }
    return 0;
    
  }


  /**
   * Converts the requested value to the device's scale before sending DETV. The issueCommand
   * result is dropped and the method returns false for every type, so callers cannot learn from it
   * whether the device took the value.
   */
  public synchronized boolean setVoltageValue(int i) 
  { 
    Integer i2;
    if(print)
      System.out.println("Set Voltage Value");
    if (device_type == PCI_CARD)
    {
      // The cast truncates toward zero. Example: 700 is sent as 560, which reads back as 700; 701
      // gives 560.8, is sent as 560, and also reads back as 700.
      i2 = new Integer((int)(i/1.25));
      String command = new String("DETV "+Integer.toString(i2.intValue()));
      spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == CW100_CARD)
    {
      // CW100's factor is 1, so the value goes out unchanged.
      String command = new String("DETV "+Integer.toString(i));
      spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == UCS30)
    {
      // Example: 1001 halves to 500.5, is sent as 500, and reads back as 1000.
      i2 = new Integer((int)(i/2.0));
      String command = new String("DETV "+Integer.toString(i2.intValue()));
      spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == UCS20)
    {
      // Integer division. Example: 1005 is sent as 100 and reads back as 1000.
      i2 = new Integer(i/10);
      String command = new String("DETV "+Integer.toString(i2.intValue()));
      spectrum_mvc.model.device.issueCommand(command);
    }

    return  false;
    
  }
  
  /**
   * Returns the DETF? reading without any scaling. CW100 sends no query, so, like an unknown type
   * or a bad reply, it yields 0.
   */
  public synchronized int getFineVoltageValue() 
  { 
    String ret_value = null;
    if(print)
      System.out.println("Get Fine Voltage Value");
    if (device_type == PCI_CARD)
    {
      String command=(new String("DETF?"));
      if(command!=null)
      {
        ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
        if(print)
          System.out.println(ret_value);
      }
    }
    else if (device_type == CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      
      String command=(new String("DETF?"));
      ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
    }
    
    else if (device_type==UCS20)
    {
      String command=(new String("DETF?"));
      ret_value=(strip(spectrum_mvc.model.device.issueQuery(command)));
    }
    try
    {
      Integer i=new Integer(ret_value);
      return i;
    }
    catch(Exception e)
    {
    }
    return 0;
    
  }


  /**
   * Sends DETF with the value unscaled and returns the device's acceptance; CW100 and unknown
   * types return false without sending.
   */
  public synchronized boolean setFineVoltageValue(int i) 
  { 
    if(print)
      System.out.println("Set Voltage Value");
    
    if (device_type == PCI_CARD)
    {
      String command = new String("DETF "+Integer.toString(i));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == CW100_CARD)
    {      
    }
    
    else if (device_type == UCS30)
    {
      String command = new String("DETF "+Integer.toString(i));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    
    else if (device_type == UCS20)
    {
      String command = new String("DETF "+Integer.toString(i));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    
    return  false;
    
  }

  
  
  
  
  
  
  
  
  
  
  
  /**
   * Switches the voltage with VOLT 1 or VOLT 0. The text is the same for all four types, and an
   * unknown type returns false without sending.
   */
  public synchronized  boolean setVoltage( boolean b)
  {
    if(print)
      System.out.println("Set Voltage");
    if (device_type == PCI_CARD)
    {
      String command;
      if (b==true)
        command=(new String("VOLT 1"));
      else
        command = (new String("VOLT 0"));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == CW100_CARD)
    {
      String command;
      if (b==true)
        command = (new String("VOLT 1"));
      else
        command = (new String("VOLT 0"));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == UCS30)
    {
      String command;
      if (b==true)
        command = (new String("VOLT 1"));
      else
        command = (new String("VOLT 0"));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type == UCS20)
    {
      String command;
      if (b==true)
        command = (new String("VOLT 1"));
      else
        command = (new String("VOLT 0"));
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
    
  }
  
  /**
   * A reply that is null or not numeric counts as off.
   */
  public synchronized boolean isVoltageOn()
  {
    String s=null;
    if(print)
      System.out.println("Is Voltage On");
    if (device_type == PCI_CARD)
    {
      s = spectrum_mvc.model.device.issueQuery("VOLT?");
      if(print)
	System.out.println("Voltage Return:  '" + s + "'");
      // Printing the reply before and after strip shows exactly what was cut off.
      s = strip(s);
      if(print)
	System.out.println("Voltage Return:  '" + s + "'");
    }
    else if (device_type == CW100_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("VOLT?"));
    }

    else if (device_type == UCS30)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("VOLT?"));
      if(print)
        System.out.println(s);
    }
    
    else if (device_type == UCS20)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("VOLT?"));
      if(print)
        System.out.println(s);
    }
    else
      return false;
    
    // Only the integer 1 counts as on; any other number, such as 2 or -1, is treated the same as
    // off.
    try
    {
      Integer i = new Integer(s);
      if (i.intValue()==1)
        return true;
    }
    catch(Exception e)
    {
    }
    return false;
  }


  /**
   * Clears the device in four steps, in the same order for every type: ERAS, then ELLT 0, ELRT 0
   * and EINT 0. The results of all four commands are ignored, so a failing step does not stop the
   * later ones and nothing is reported back. ELLT and ELRT are the words that getLiveTime and
   * getRealTime query.
   */
  public synchronized     void eraseData()
  {
    if(print)
      System.out.println("Erase Data");
    if(device_type==PCI_CARD)
    {
      if(print)
        System.out.println("Erase!");
      String command=new String("ERAS");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELLT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELRT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("EINT 0");
      spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==CW100_CARD)
    {
      if(print)
        System.out.println("Erase!");
      String command=new String("ERAS");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELLT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELRT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("EINT 0");
      spectrum_mvc.model.device.issueCommand(command);
    }
    
    else if(device_type==UCS30)
    {
      if(print)
        System.out.println("Erase!");
      String command=new String("ERAS");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELLT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELRT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("EINT 0");
      spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      if(print)
        System.out.println("Erase!");
      String command=new String("ERAS");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELLT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("ELRT 0");
      spectrum_mvc.model.device.issueCommand(command);
      command=new String("EINT 0");
      spectrum_mvc.model.device.issueCommand(command);
    }
    
  }
  

     /**
      * Fetches channels start through end from the device and returns its array, or null for an
      * unknown type or when the device returns null. A non-null array must hold at least four
      * elements, because the adjustment before the return reads index length-4.
      */
     public synchronized  long[]  readChannels(int start, int end)
     {
    
       long[] channel_data=null;
    if(print)
      System.out.println("Read Channels");
    if(device_type==PCI_CARD)
    {
        // All four types make the same call; only the selected type decides whether the device is
        // asked at all.
        channel_data=(spectrum_mvc.model.device.readChannels(start,  end));
    }
    else if(device_type==CW100_CARD) 
      channel_data=(spectrum_mvc.model.device.readChannels(start,  end));
    else if(device_type==UCS30)
      channel_data=(spectrum_mvc.model.device.readChannels(start, end));
    else if(device_type==UCS20)
      channel_data=(spectrum_mvc.model.device.readChannels(start, end));
    
    //Copy the field at length-4 down into the field at length-2
    if(channel_data!=null)
      channel_data[channel_data.length-2]=channel_data[channel_data.length-4];
    
    return  channel_data;
     }
  
  
  /**
   * Reads CVGN? as an index and returns the entry of StateValues.conversion_gain it selects, not
   * the raw reply. UCS20 adds one to the index, and setConversionGain subtracts one again. Returns
   * -1 for an unknown type, a bad reply, or an index outside the table.
   */
  public synchronized int getConversionGain()
  {
    int device_adjustment=0;
    
    String s=null;
    if(print)
      System.out.println("Get Conversion Gain");
    if (device_type==PCI_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CVGN?"));
    }
    else if(device_type==CW100_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CVGN?"));
    }
    else if(device_type==UCS30)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CVGN?"));
    }
    
    else if(device_type==UCS20)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CVGN?"));
      // The offset is applied only when the index is looked up below; the reply itself is parsed
      // unchanged.
      device_adjustment=1;
    }
    
    else
    {
      return -1;
    }
    
      try
    {
      // Example: a UCS20 reply of 2 selects conversion_gain[3]. A reply at or past the table
      // length returns -1, and a negative reply throws into the catch, which prints the message
      // and also returns -1.
      Integer i = new Integer(s);
        //The UCS20 response is offset by one entry in the gain table
	if(i.intValue()<StateValues.conversion_gain.length)
	  i = new Integer(StateValues.conversion_gain[i.intValue()+device_adjustment]);
	else
	  i = new Integer(-1);
        if(print)
          System.out.println("Returning CVGN of "+i);
      return i;
    }
    catch(Exception e)
    {
      System.out.println("\tConversion Gain failed!\n\t"+e.getMessage());
      return -1;
    }
  }
  
  /**
   * Sends the value after CVGN with a leading space. Only UCS20 changes it, lowering any positive
   * value by one to match the offset getConversionGain adds back. Example: 3 is sent as CVGN 2 on
   * UCS20 and as CVGN 3 elsewhere; 0 is sent as 0 on every type.
   */
  public synchronized boolean setConversionGain(int value)
  {
    String command;
    command = new String(" "+value);
    
    if(print)
      System.out.println("Set Conversion Gain");
    if (device_type==PCI_CARD)
    {
      command = ("CVGN"+command);
      return  spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==CW100_CARD)
    {
      command = ("CVGN"+command);
      return  spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS30)
    {
      command = ("CVGN"+command);
      return  spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      if(value>0)
        command = new String(" "+(value-1));
      command = ("CVGN"+command);
      return  spectrum_mvc.model.device.issueCommand(command);
    }
    
    return  false;
  }
  
  
  
  
  /**
   * Starts or stops acquisition with ACQU 1 or ACQU 0. The suffix is built once and the command
   * word is added inside each branch, giving the same text for all four types; an unknown type
   * returns false.
   */
  public synchronized     boolean setAcquireState( boolean b)
  {
    if(print)
      System.out.println("Set Acquire State");
    String command;
    if (b==true)
      command=new String(" 1");
    else
      command= new String(" 0");
    if(device_type==PCI_CARD)
    {
      command=("ACQU"+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==CW100_CARD)
    {
      command=("ACQU"+command);
      if(print)
        System.out.println(command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS30)
    {
      command=("ACQU"+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      command=("ACQU"+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    
    return false;
  }
  
  /**
   * Only a reply of exactly 1 counts as running. Any other number, a bad reply or an unknown type
   * gives false.
   */
  public synchronized boolean isAcquiringData()
  {
    String s=null;
    if(print)
      System.out.println("Is Acquiring Data");
    if (device_type==PCI_CARD)
    {
      s=(strip(spectrum_mvc.model.device.issueQuery("ACQU?")));
    }
    else if(device_type==CW100_CARD)
    {
      s=(strip(spectrum_mvc.model.device.issueQuery("ACQU?")));
    }
    else if(device_type==UCS30)
    {
      s=(strip(spectrum_mvc.model.device.issueQuery("ACQU?")));
    }
    else if(device_type==UCS20)
    {
      s=(strip(spectrum_mvc.model.device.issueQuery("ACQU?")));
    }
    
    else
    {
      return false;
    }
    try
    {
      Integer i = new Integer(s);
      if (i.intValue()!=1)//Stopped!
        return false;
      return true;
    }
    
    catch(Exception e)
    {
      return false;
    }
  }
  
  /**
   * Returns the ELLT? value as a double; an unknown type gets 0.0 without a query, and a missing
   * or unparsable reply gives 0.
   */
  public synchronized double getLiveTime()
  {
    String s=null;
    if(print)
      System.out.println("Get Live Time");
    if (device_type==PCI_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELLT?"));
    }
    else if (device_type==CW100_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELLT?"));
    }
    else if (device_type==UCS30)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELLT?"));
    }
    else if (device_type==UCS20)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELLT?"));
    }
    
    else
      return 0.0;
    
    try
    {
      // Accepts a decimal comma: a reply of 12,5 is parsed as 12.5. A null s throws here and ends
      // in the catch.
      s = s.replace(",",".");
      Double d = new Double(s);
      return d.doubleValue();
    }
    catch(Exception e)
    {
    }
    return 0;
  }
  
  
  
  /**
   * Returns the CSGN? value as an int; an unknown type gets -1 without a query, and a bad reply
   * also gives -1.
   */
  public synchronized int getCoarseGain()
  {
    String s=null;
    if(print)
      System.out.println("Get Coarse Gain");
    if (device_type==PCI_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CSGN?"));
    }
    else if (device_type==CW100_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CSGN?"));
    }
    else if (device_type==UCS30)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CSGN?"));
    }
    else if (device_type==UCS20)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("CSGN?"));
    }
    
    else
      return -1;
    
    try
    {
      // Swapping the comma does not help an integer parse: 1,5 becomes 1.5, which new Integer
      // rejects, so the result is -1.
      s = s.replace(",",".");
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  
  /**
   * Sends CSGN with the value unchecked and returns the device's answer, or false for an unknown
   * type.
   */
  public synchronized boolean setCoarseGain(int i)
  {
    if(print)
      System.out.println("Set Coarse Gain");
    if(device_type==PCI_CARD)
    {
      String command=new String("CSGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==CW100_CARD)
    {
      String command=new String("CSGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS30)
    {
      String command=new String("CSGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      String command=new String("CSGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  /**
   * Same parsing and -1 fallback as getCoarseGain, but for the FNGN? query.
   */
  public synchronized int getFineGain()
  {
    String s=null;
    if(print)
      System.out.println("Get Fine Gain");
    if (device_type==PCI_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("FNGN?"));
    }
    else if (device_type==CW100_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("FNGN?"));
    }
    else if (device_type==UCS30)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("FNGN?"));
    }
    else if (device_type==UCS20)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("FNGN?"));
    }
    
    else
      return -1;
    
    try
    {
      s = s.replace(",",".");
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  
  /**
   * Sends FNGN with the value unchecked and returns the device's answer, or false for an unknown
   * type.
   */
  public synchronized boolean setFineGain(int i)
  {
    if(print)
      System.out.println("Set Fine Gain");
    if(device_type==PCI_CARD)
    {
      String command=new String("FNGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==CW100_CARD)
    {
      String command=new String("FNGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS30)
    {
      String command=new String("FNGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if(device_type==UCS20)
    {
      String command=new String("FNGN "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  
  
  
  
  /**
   * Same as getLiveTime, but for ELRT?: a decimal comma is accepted, and a failed reply or an
   * unknown type gives 0.
   */
  public synchronized double getRealTime()
  {
    String s=null;
    if(print)
      System.out.println("Get Real Time");
    if (device_type==PCI_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELRT?"));
    }
    else if (device_type==CW100_CARD)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELRT?"));
    }
    else if (device_type==UCS30)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELRT?"));
    }
    else if (device_type==UCS20)
    {
      s = strip(spectrum_mvc.model.device.issueQuery("ELRT?"));
    }
    else
      return 0.0;
    
    try
    {
      s = s.replace(",",".");
      Double d = new Double(s);
      return d.doubleValue();
    }
    catch(Exception e)
    {
    }
    return 0;
  }
  
  /**
   * Unlike setLLDR, sends ULDR without any range clamp; returns false for an unknown type.
   */
  public synchronized boolean setULDR(int i)
  {
    if(print)
      System.out.println("Set ULDR");
    if (device_type==PCI_CARD)
    {
      String command=new String("ULDR "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("ULDR "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS30)
    {
      String command=new String("ULDR "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("ULDR "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  /**
   * Returns ULDR? as an int. For an unknown type s stays null, so the parse fails and -1 comes
   * back.
   */
  public synchronized int getULDR()
  {
    String s = null;
    if(print)
      System.out.println("Get ULDR");
    if (device_type==PCI_CARD)
    {
      String command = new String("ULDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==CW100_CARD)
    {
      String command = new String("ULDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS30)
    {
      String command = new String("ULDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS20)
    {
      String command = new String("ULDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    try
    {
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  
  
  /**
   * Clamps before sending: a value above 767 becomes 767 on every type, and a value below 13
   * becomes 13 except on UCS20, which keeps small values. Example: 5 is sent as 13 on UCS30 but as
   * 5 on UCS20, and 800 becomes 767 everywhere. An unknown type still runs the clamp and then
   * returns false.
   */
  public synchronized boolean setLLDR(int i)
  {
    if (i>767)
      i = 767;
    else if(i<13&&device_type!=UCS20)
      i = 13;
    if(print)
      System.out.println("Set LLDR");
    if (device_type==PCI_CARD)
    {
      String command=new String("LLDR "+i);
      if(print)
        System.out.println("Set LLDR:  "+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("LLDR "+i);
      if(print)
        System.out.println("Set LLDR:  "+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS30)
    {
      String command=new String("LLDR "+i);
      if(print)
        System.out.println("Set LLDR:  "+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("LLDR "+i);
      if(!print)
        System.out.println("Set LLDR:  "+command);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  /**
   * Returns LLDR? as an int, -1 for an unknown type or a bad reply. Because of the clamp in
   * setLLDR, the result can differ from the value last passed to it.
   */
  public synchronized int getLLDR()
  {
    String s = null;
    if(print)
      System.out.println("Get LLDR");
    if (device_type==PCI_CARD)
    {
      String command = new String("LLDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==CW100_CARD)
    {
      String command = new String("LLDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS30)
    {
      String command = new String("LLDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS20)
    {
      String command = new String("LLDR?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    try
    {
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  /**
   * Reads the preset PSRT? value as an int, unlike getRealTime, which reads the elapsed ELRT?
   * value as a double. Returns -1 on failure or for an unknown type.
   */
  public synchronized int getPresetRealTime()
  {
    String s = null;
    if(print)
      System.out.println("Get Real Time");
    if (device_type==PCI_CARD)
    {
      String command = new String("PSRT?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==CW100_CARD)
    {
      String command = new String("PSRT?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS30)
    {
      String command = new String("PSRT?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS20)
    {
      String command = new String("PSRT?");
      s = strip(spectrum_mvc.model.device.issueQuery(command));
    }
    try
    {
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  
  /**
   * Sends PSRT with the value unchecked; returns false for an unknown type.
   */
  public synchronized boolean setPresetRealTime(int i)
  {
    if(print)
      System.out.println("Set Real Time!");
    if   (device_type==PCI_CARD)
    {
      String command=new String("PSRT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("PSRT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS30)
    {
      String command=new String("PSRT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("PSRT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  /**
   * Reads the preset PSLT? value as an int, unlike getLiveTime, which reads the elapsed ELLT?
   * value as a double. Returns -1 on failure or for an unknown type.
   */
  public synchronized int getPresetLiveTime()
  {
    String s=null;
    if(print)
      System.out.println("Get Live Time");
    if (device_type==PCI_CARD)
    {
      String command = new String("PSLT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==CW100_CARD)
    {
      String command = new String("PSLT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS30)
    {
      String command = new String("PSLT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS20)
    {
      String command = new String("PSLT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    
    
    try
    {
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  
  /**
   * Sends PSLT with the value unchecked; returns false for an unknown type.
   */
  public synchronized boolean setPresetLiveTime(int i)
  {
    if(print)
      System.out.println("Set Live Time!");
    if (device_type==PCI_CARD)
    {
      String command=new String("PSLT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("PSLT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS30)
    {
      String command=new String("PSLT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("PSLT "+i);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  /**
   * Joins region and value with a comma. Example: roi 2 and value 5000 give PINT 2,5000.
   */
  public synchronized boolean setPresetIntegral(int  roi, int value)
  {
    if(print)
      System.out.println("Set Integral");
    if (device_type==PCI_CARD)
    {
      String command=new String("PINT "+roi+","+value);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("PINT "+roi+","+value);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS30)
    {
      String command=new String("PINT "+roi+","+value);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("PINT "+roi+","+value);
      return spectrum_mvc.model.device.issueCommand(command);
    }
    return false;
  }
  
  /**
   * Queries PINT? with no region number and parses the whole reply as one int, so a reply
   * containing a comma gives -1, as do a bad reply and an unknown type.
   */
  public synchronized int getPresetIntegral()
  {
    String s=null;
    if(print)
      System.out.println("Get Integral");
    if (device_type==PCI_CARD)
    {
      String command=new String("PINT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("PINT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS30)
    {
      String command=new String("PINT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    else if (device_type==UCS20)
    {
      String command=new String("PINT?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
    }
    
    
    
    try
    {
      Integer i = new Integer(s);
      return i.intValue();
    }
    catch(Exception e)
    {
    }
    return -1;
  }
  
  /**
   * Sends SROI start,end,value; for example start 100, end 200 and value 1 give SROI 100,200,1.
   * skip_read is set to true even for an unknown type, when nothing was sent.
   */
  public synchronized boolean setROI(int start, int end, int value)
  {
    boolean ret_bool=false;
    if(print)
      System.out.println("Set ROI");
    if (device_type==PCI_CARD)
    {
      String command=new String("SROI "+start+","+end+","+value);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
      String command=new String("SROI "+start+","+end+","+value);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS30)
    {
      String command=new String("SROI "+start+","+end+","+value);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("SROI "+start+","+end+","+value);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    skip_read=true;
    return ret_bool;
  }
  
  
  /**
   * Returns MODE? as an int, or -1 for a bad reply. CW100 and an unknown type both return 0
   * without a query, the latter after printing a message, so 0 can mean either a real mode 0 or no
   * answer.
   */
  public synchronized int getAcquisitionMode()
  {
    int type=0;
    String s=null;
    if(print)
      System.out.println("Set ROI");
    if (device_type==PCI_CARD)
    {
      String command=new String("MODE?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
      try
      {
        if(print)
          System.out.println(s);
        type=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        type=-1;
      }
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      String command=new String("MODE?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
      try
      {
        if(print)
          System.out.println(s);
        type=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        type=-1;
      }
    }
    else if (device_type==UCS20)
    {
      String command=new String("MODE?");
      s=strip(spectrum_mvc.model.device.issueQuery(command));
      try
      {
        if(print)
          System.out.println(s);
        type=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        type=-1;
      }
    }
    
    else
    {
      System.out.println("No Device Connected");
    }
    return type;
  }
  
  /**
   * Sends MODE n for PCI and the UCS types; CW100 and unknown types return false without sending.
   */
  public synchronized boolean setAcquisitionMode(int mode)
  {
    boolean ret_bool=false;
    if(print)
      System.out.println("Set Mode");
    
    if (device_type==PCI_CARD)
    {
      if(print)
        System.out.println("Set Mode");
      String command=new String("MODE "+mode);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      if(print)
        System.out.println("Set Mode");
      String command=new String("MODE "+mode);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      if(print)
        System.out.println("Set Mode");
      String command=new String("MODE "+mode);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return ret_bool;
  }
  
  /**
   * Sends DWLL n for PCI and the UCS types; CW100 and unknown types return false without sending.
   */
  public synchronized boolean setDwellTime(int i)
  {
    boolean ret_bool=false;
    
    if (device_type==PCI_CARD)
    {
      if(print)
        System.out.println("Set Dwell Time: DWLL "+i);
      String command=new String("DWLL "+i);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      if(print)
        System.out.println("Set Dwell Time");
      String command=new String("DWLL "+i);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      if(print)
        System.out.println("Set Dwell Time");
      String command=new String("DWLL "+i);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return ret_bool;
  }

  /**
   * Returns DWLL? as an int: -1 for a bad reply, and 0 for CW100 or an unknown type, which make no
   * query.
   */
  public synchronized int getDwellTime()
  {
    int dwell=0;
    String s=null;
    if(print)
      System.out.println("Set Mode");
    if (device_type==PCI_CARD)
    {
      if(print)
        System.out.println("Set Mode");
      String command=new String("DWLL?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if(print)
        System.out.println(s);
      s=strip(s);
      try
      {
        dwell=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        dwell=-1;
      }
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      if(print)
        System.out.println("Set Mode");
      String command=new String("DWLL?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if(print)
        System.out.println(s);
      s=strip(s);
      try
      {
        dwell=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        dwell=-1;
      }
    }
    else if (device_type==UCS20)
    {
      if(print)
        System.out.println("Set Mode");
      String command=new String("DWLL?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if(print)
        System.out.println(s);
      s=strip(s);
      try
      {
        dwell=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        dwell=-1;
      }
    }
    
    
    return dwell;
  }
  
    

  
  
  /**
   * Returns GTMP? as an int, with 1000 as the no-reading value for a bad reply, for CW100, for an
   * unknown type, and for a UCS20 that inRam reports is not in RAM. Callers should check for 1000
   * before using the result as a temperature.
   */
  public int getTemperature()
  {
    int temp=1000;
    String s=null;
	  if(print)
		  System.out.println("MCA get Temp!");
    if (device_type==PCI_CARD)
    {
	    
      String command=new String("GTMP?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if(print)
        System.out.println(s);
      s=strip(s);
      try
      {
        temp=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        temp=1000;
      }
    }
    else if (device_type==CW100_CARD)
    {
    }
    
    
    else if (device_type==UCS30)
    {
      String command=new String("GTMP?");
      s=spectrum_mvc.model.device.issueQuery(command);
      s=strip(s);
      try
      {
        temp=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        System.out.println("Get Temperature Failed:  "+e.getMessage());
        temp=1000;
      }
    }
    else if (device_type==UCS20)
    {
      //Only query the temperature while running from RAM
      if(inRam()!=0)
      {
        String command=new String("GTMP?");
        s=spectrum_mvc.model.device.issueQuery(command);
        s=strip(s);
        try
        {
          temp=new Integer(s).intValue();
        }
        catch(Exception e)
        {
          System.out.println("Get Temperature Failed:  "+e.getMessage());
          temp=1000;
        }
      }
    }
    return temp;
    
  }
  

  
  
  
  /**
   * Sends PPAS n for PCI and the UCS types; CW100 and unknown types return false.
   */
  public boolean setPresetPasses(int passes)
  {
      if(print)
      System.out.println("Set Preset Passes");
    boolean ret_bool=false;
    if (device_type==PCI_CARD)
    {
      String command=new String("PPAS "+passes);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      String command=new String("PPAS "+passes);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("PPAS "+passes);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return ret_bool;
  }
  
  
  /**
   * Returns PPAS? as an int. A failure and an unsupported type both give 0, so a real count of 0
   * cannot be told apart from no answer.
   */
  public int getPresetPasses()
  {
    int pass=0;
    String s = null;
    if (device_type==PCI_CARD)
    {
      String command=new String("PPAS?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if (print) System.out.println(s);
      s=strip(s);
      try
      {
        pass=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pass=0;
      }
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      String command=new String("PPAS?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if (print) System.out.println(s);
      s=strip(s);
      try
      {
        pass=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pass=0;
      }
    }
    else if (device_type==UCS20)
    {
      String command=new String("PPAS?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if (print) System.out.println(s);
      s=strip(s);
      try
      {
        pass=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pass=0;
      }
    }
    return pass;
  }
  
  
  
  /**
   * Sends EPAS n for PCI and the UCS types; CW100 and unknown types return false.
   */
  public boolean setElapsedPasses(int passes)
  {
    boolean ret_bool=false;
    if (device_type==PCI_CARD)
    {
      String command=new String("EPAS "+passes);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      String command=new String("EPAS "+passes);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    else if (device_type==UCS20)
    {
      String command=new String("EPAS "+passes);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return ret_bool;
  }
  /**
   * Same parsing and 0 fallback as getPresetPasses, using EPAS?.
   */
  public int getElapsedPasses()
  {
      int pass=0;
      String s = null;
    if (device_type==PCI_CARD)
    {
      String command=new String("EPAS?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if (print) System.out.println(s);
      s=strip(s);
      try
      {
        pass=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pass=0;
      }
    }
    else if (device_type==CW100_CARD)
    {
    }
    else if (device_type==UCS30)
    {
      String command=new String("EPAS?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if (print) System.out.println(s);
      s=strip(s);
      try
      {
        pass=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pass=0;
      }
    }
    else if (device_type==UCS20)
    {
      String command=new String("EPAS?");
      s=spectrum_mvc.model.device.issueQuery(command);
      if (print) System.out.println(s);
      s=strip(s);
      try
      {
        pass=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pass=0;
      }
    }
    return pass;
  }
  
  
  
  
  
  
  
  
  /*  VPOL         =   Voltage Polarity
   *  ________________________________
   *   "VPOL n"
   *   "VPOL?"
   *
   *  n=0 or n=1
   *
   */
  /*
   *  Only queried on the UCS30; PCI and CW100 report 1
   */
  public synchronized int getVoltagePolarity()
  {
    // Stays -1 for UCS20 and unknown types, which send no query, and for a UCS30 reply that does
    // not parse.
    int pol=-1;
    String s = null;
    if (device_type==PCI_CARD)
    {
      return 1;
    }
    else if (device_type==CW100_CARD)
    {
      return 1;
    }
    else if (device_type==UCS30)
    {
      String command=new String("VPOL?");
      s=spectrum_mvc.model.device.issueQuery(command);
      s=strip(s);
      try
      {
        pol=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pol=-1;
      }
    }
    
    return pol;
  }
  
  
  /**
   * Rejects anything other than 0 or 1 before looking at the type. Only UCS30 is sent VPOL; the
   * other types return false.
   */
  public boolean setVoltagePolarity(int pol)
  {
    if(pol<0||pol>1) return false;
    boolean ret_bool=false;
    if (device_type==UCS30)
    {
      String command=new String("VPOL "+pol);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return ret_bool;
  }
  

  
  
 /*  IPOL         =   Input Polarity
   *  ________________________________
   *   "IPOL n"
   *   "IPOL?"
   *
   *  n=0 or n=1
   *
   */
  /*
   *  Only queried on the UCS30; PCI and CW100 report 1
   */
  public synchronized int getInputVoltagePolarity()
  {
    // Stays -1 for UCS20 and unknown types, which send no query, and for a UCS30 reply that does
    // not parse.
    int pol=-1;
    String s = null;
    if (device_type==PCI_CARD)
    {
      return 1;
    }
    else if (device_type==CW100_CARD)
    {
      return 1;
    }
    else if (device_type==UCS30)
    {
      String command=new String("IPOL?");
      s=spectrum_mvc.model.device.issueQuery(command);
      s=strip(s);
      try
      {
        pol=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pol=-1;
      }
    }
    
    return pol;      }
  
  /**
   * Rejects anything other than 0 or 1 first. Only UCS30 is sent IPOL; the other types return
   * false.
   */
  public boolean setInputVoltagePolarity(int pol)
  {
    if(pol<0||pol>1) return false;
    
    boolean ret_bool=false;
    if (device_type==UCS30)
    {
      String command=new String("IPOL "+pol);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    return ret_bool;
  }
  
  
  /*  Peak Time Shaping    =   SHAP
   *  ____________________________________________
   *   "SHAP n"
   *   "SHAP?"
   */
  /*
   * Only available on the UCS30
   */
  
  public boolean setPeakTimeShaping(int i)
  {
    // Only UCS30 is sent SHAP; every other type leaves this false.
    boolean ret_bool=false;
    
    if (device_type==UCS30)
    {
      String command=new String("SHAP "+i);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    else if (device_type==UCS20)
    {
    }
    
    else if (device_type==PCI_CARD)
    {
    }
    else if (device_type==CW100_CARD)
    {
    }

    
    return ret_bool;
  }

  /**
   * UCS30 reads SHAP?. PCI and CW100 report 0 without a query. UCS20, an unknown type and a bad
   * UCS30 reply all give -1.
   */
  public int getPeakTimeShaping()
  {
    int pts=-1;
    String s = null;
    
    if (device_type==UCS30)
    {
      String command=new String("SHAP?");
      s=spectrum_mvc.model.device.issueQuery(command);
      s=strip(s);
      try
      {
        pts=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        pts=-1;
      }
    }
    
    else if (device_type==PCI_CARD)
    {
      return 0;
    }
    else if (device_type==CW100_CARD)
    {
      return 0;
    }

    
    return pts;
  }
  

  
  
  /*  ROI Width  =   ROIW
   *  ________________________________
   *   "ROIW n"
   *   "ROIW?"
   *
   */
  /*
   * Only queried on the UCS30; the other devices report 80
   */
  public boolean setROIWidth(int i)
  {
    // Only UCS30 is sent ROIW; the other types return false without sending.
    boolean ret_bool=false;
    
    if (device_type==UCS30)
    {
      String command=new String("ROIW "+i);
      ret_bool=spectrum_mvc.model.device.issueCommand(command);
    }
    
    else if (device_type==UCS20)
    {
    }
    
    else if (device_type==PCI_CARD)
    {
    }
    else if (device_type==CW100_CARD)
    {
    }
    
    return ret_bool;
  }
  
  /**
   * UCS30 parses ROIW?, giving -1 for a bad reply. The other three types return a fixed 80, and an
   * unknown type returns -1.
   */
  public int getROIWidth()
  {
    int roi_width=-1;
    String s = null;
    
    if (device_type==UCS30)
    {
      String command=new String("ROIW?");
      s=spectrum_mvc.model.device.issueQuery(command);
      s=strip(s);
      try
      {
        roi_width=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        roi_width=-1;
      }
      
    }
    
    else if (device_type==UCS20)
    {
      return 80;
    }
    
    else if (device_type==PCI_CARD)
    {
      return 80;
    }
    else if (device_type==CW100_CARD)
    {
      return 80;
    }
    
    return roi_width;
  }
    
    
  
    /*  ROI AMP  =   ROIA
   *  ________________________________
   *   "ROIA n"
   *   "ROIA?"
   *
   */
  /*
   * Only queried on the UCS30; the other devices report 80
   */
    public boolean setROIAMP(int i)
    {
      
      // Only UCS30 is sent ROIA; the other types return false without sending.
      boolean ret_bool=false;
      
      if (device_type==UCS30)
      {
        String command=new String("ROIA "+i);
        ret_bool=spectrum_mvc.model.device.issueCommand(command);
      }
      
      else if (device_type==UCS20)
      {
      }
      
      else if (device_type==PCI_CARD)
      {
      }
      else if (device_type==CW100_CARD)
      {
      }
      
      return ret_bool;
    } 

  /**
   * UCS30 parses ROIA?, giving -1 for a bad reply. The other three types return a fixed 80, and an
   * unknown type returns -1.
   */
  public int getROIAmp()
  {
    
    int roi_amp=-1;
    String s = null;
    
    if (device_type==UCS30)
    {
      String command=new String("ROIA?");
      s=spectrum_mvc.model.device.issueQuery(command);
      s=strip(s);
      try
      {
        roi_amp=new Integer(s).intValue();
      }
      catch(Exception e)
      {
        roi_amp=-1;
      }
    }
    
    else if (device_type==UCS20)
    {
      return 80;
    }
    
    else if (device_type==PCI_CARD)
    {
      return 80;
    }
    else if (device_type==CW100_CARD)
    {
      return 80;
    }
    
    return roi_amp;
  }
  
  
  
  
    /*  STAB         =   Stabilization
     *  ________________________________
     *   "STAB n"
     *   "STAB?"
     *
     *  n=   1 for ON, 0 for OFF
     *
     */
    
    /*
     * Not available from PCI or CW100
     */
    
    public boolean isTemperatureStabilizationSet()
    {
      // Any nonzero STAB? reply counts as on. UCS20 is asked only when inRam reports nonzero. In
      // every other case (not in RAM, PCI, CW100, an unknown type or a bad reply) the result is
      // false.
      String s = null;
      
      if (device_type==UCS30)
      {
        String command=new String("STAB?");
        s=spectrum_mvc.model.device.issueQuery(command);
        s=strip(s);
        try
        {
          Integer i=new Integer(s);
          if(i.intValue()!=0) return true;
          else return false;
        }
        catch(Exception e)
        {
          return false;
        }
      }
      
      else if (device_type==UCS20)
      {
        // inRam sends its own IRAM? query, so each UCS20 call here makes two round trips to the
        // device.
        if(inRam()!=0)
        {
          String command=new String("STAB?");
          s=spectrum_mvc.model.device.issueQuery(command);
          s=strip(s);
          try
          {
            Integer i=new Integer(s);
            if(i.intValue()!=0) return true;
            else return false;
          }
          catch(Exception e)
          {
            return false;
          }
        }
      }
      
      else if (device_type==PCI_CARD)
      {
        return false;
      }
      else if (device_type==CW100_CARD)
      {
        return false;
      }
      
      return false;
    }
    
    
    /**
     * Sends STAB 1 or STAB 0 to UCS30, or to UCS20 only while it is running from RAM. Every other
     * case returns false without sending.
     */
    public boolean setStabilizationMode(boolean b)
    {
      
      boolean ret_bool=false;
      
      int i;
      if(b) i=1;
      else  i=0;
      
      if (device_type==UCS30)
      {
        String command=new String("STAB "+i);
        ret_bool=spectrum_mvc.model.device.issueCommand(command);
      }
      
      else if (device_type==UCS20)
      {
        if(inRam()!=0)
        {
          String command=new String("STAB "+i);
          ret_bool=spectrum_mvc.model.device.issueCommand(command);
        }
      }
      
      else if (device_type==PCI_CARD)
      {
      }
      else if (device_type==CW100_CARD)
      {
      }
      
      return ret_bool;
  }  
    
    
    
    
    /*  StabilizationFactor =   SFAC
     *  ________________________________
     *   "SFAC n"
     *   "SFAC?"
     *
     *  n=   1-255 where real value is n/100
     *
     */
    
    /*
     * Not available from PCI or CW100
     */
    
    public double getStabilizationFactor()
    {
      
      // Converts hundredths back to a factor: a reply of 50 gives 0.5. Every failure returns 0.01:
      // a bad reply, a UCS20 outside RAM, PCI, CW100 and unknown types. 0.01 is also the smallest
      // factor setStabilizationFactor accepts, so it cannot tell a real setting from no answer.
      String s = null;
      
      if (device_type==UCS30)
      {
        String command=new String("SFAC?");
        s=spectrum_mvc.model.device.issueQuery(command);
        s=strip(s);
        try
        {
          if(print)
            System.out.println("Get Stabilization Factor: "+s);
          Double d=new Double(s);
          return d.doubleValue()/100.0;
        }
        catch(Exception e)
        {
          return .01;
        }
      }
      
      else if (device_type==UCS20)
      {
        if(inRam()!=0)
        {
          String command=new String("SFAC?");
          s=spectrum_mvc.model.device.issueQuery(command);
          s=strip(s);
          try
          {
            if(print)
              System.out.println("Get Stabilization Factor: "+s);
            Double d=new Double(s);
            return d.doubleValue()/100.0;
          }
          catch(Exception e)
          {
            return .01;
          }
        }
      }
      else if (device_type==PCI_CARD)
      {
        return .01;
      }
      else if (device_type==CW100_CARD)
      {
        return .01;
      }
      return .01;
    }
    
    
    /**
     * Stores the factor in hundredths after taking its absolute value and rounding. Example: 0.5
     * is sent as "SFAC 50". Anything outside 1 to 255 (0.01 to 2.55) is rejected with false.
     */
    public boolean setStabilizationFactor(double d)
    {
      
      boolean ret_bool=false;
      
      d=  Math.abs(d);
      
      // Math.round rounds to the nearest hundredth. Example: 0.004 gives 0.4, rounds to 0 and is
      // refused; 2.554 gives 255.4, rounds to 255 and is accepted.
      int i = (int) Math.round(d*100.0);
      
      // The range check runs before the type check, so an out-of-range factor returns false
      // whatever device is selected.
      if(i<1||i>255)
      {
        if(!print)
          System.out.println("Invalid Factor = "+i);
        return false;
      }
      
      if(!print)
        System.out.println("Set Stabilization Factor: "+i);
      
      if (device_type==UCS30)
      {
        String command=new String("SFAC "+i);
        if(print)
          System.out.println(command);
        ret_bool=spectrum_mvc.model.device.issueCommand(command);
      }
      
      else if (device_type==UCS20)
      {
        // When inRam returns 0, nothing is sent and false comes back.
        if(inRam()!=0)
        {
          String command=new String("SFAC "+i);
          if(print)
            System.out.println(command);
          ret_bool=spectrum_mvc.model.device.issueCommand(command);
        }
      }
      
      else if (device_type==PCI_CARD)
      {
      }
      else if (device_type==CW100_CARD)
      {
      }
      
      return ret_bool;
      
    }
    
    
    
    
    /*  StabilizationCoefficient =   SCOE
     *  ________________________________
     *   "SCOE n"
     *   "SCOE?"
     *
     *  real value is n/10
     *
     */
    
    /*
     * Not available from PCI or CW100
     */
    
    
    public Double getStabilizationCoefficient()
    {
      // Decodes what the setter wrapped: replies above 127 have 255 subtracted, and the result is
      // divided by 10. Example: 245 gives -10 and -1.0, 128 gives -127 and -12.7, and 255 gives 0
      // and 0.0. A bad reply, a UCS20 outside RAM, PCI, CW100 and unknown types all return 0.0.
      String s = null;
      
      if (device_type==UCS30)
      {
        String command=new String("SCOE?");
        s=spectrum_mvc.model.device.issueQuery(command);
        s=strip(s);
        try
        {
          if(print)
            System.out.println(s);
          Integer i = new Integer(s);
          if(i.intValue()>127)
            i=  i.intValue()-255;
          return  i.intValue()/10.0;
        }
        catch(Exception e)
        {
          System.out.println("Failed!");
          return  0.0;
        }
      }
      
      else if (device_type==UCS20)
      {
        if(inRam()!=0)
        {
          String command=new String("SCOE?");
          s=spectrum_mvc.model.device.issueQuery(command);
          s=strip(s);
          try
          {
            if(print)
              System.out.println(s);
            Integer i = new Integer(s);
            if(i.intValue()>127)
              i=  i.intValue()-255;
            return  i.intValue()/10.0;
          }
          catch(Exception e)
          {
            System.out.println("Failed!");
            return 0.0;
          }
        }
      }
      else if (device_type==PCI_CARD)
      {
        return 0.0;
      }
      else if (device_type==CW100_CARD)
      {
        return 0.0;
      }
      return 0.0;
    }
    
    
    /**
     * Encodes tenths, with negatives wrapped by adding 255, the inverse of
     * getStabilizationCoefficient. Example: -1.0 becomes -10, which is sent as 245. Values below
     * -12.7 or above 12.7, which would read back with the other sign, are refused.
     */
    public boolean setStabilizationCoefficient(double d)
    {
      
      boolean ret_bool=false;
      
      // The cast truncates toward zero. Example: 1.25 gives 12 and reads back as 1.2; -0.05 gives
      // 0; -1.29 gives -12, is sent as 243 and reads back as -1.2.
      int i =  (int) (d * 10.0);
      if(i<-127||i>127)
      {
        if(print)
          System.out.println("Invalid Coefficient = "+i);
	      return ret_bool;
      }
      if ( i<0)
        i= i+255;
      
      if(print)
        System.out.println("Set Stabilization Coefficient: "+i);
      
      if (device_type==UCS30)
      {
        String command=new String("SCOE "+i);
        ret_bool=spectrum_mvc.model.device.issueCommand(command);
      }
      
      else if (device_type==UCS20)
      {
        // As with the other UCS20 stabilization calls, nothing is sent while inRam returns 0.
        if(inRam()!=0)
        {
          String command=new String("SCOE "+i);
          ret_bool=spectrum_mvc.model.device.issueCommand(command);
        }
      }
      
      else if (device_type==PCI_CARD)
      {
      }
      else if (device_type==CW100_CARD)
      {
      }
      
      return ret_bool;
      
    }
    
  
    /**
     * Removes the first five characters of a reply and one trailing newline if there is one.
     * Example: ABCD 42 followed by a newline becomes 42. A null reply, or one too short to hold
     * the five characters and its newline, throws inside the try and yields null. Every numeric
     * caller then turns that null into its fallback value.
     */
    public synchronized String strip(String s)
    {
      if(print)
        System.out.println("Stripping:  "+s);
        try
        {
          if(s.endsWith("\n")) 
            return s.substring(5, s.length()-1);
          else
            return s.substring(5, s.length());
        }
        catch(Exception e) 
        {
        }
        return  null;
    }
    
    
}
