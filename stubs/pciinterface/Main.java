// A stand-in for the maker's native PCI driver (ICSPCI and CW100 cards): it drives a simulated
// analyzer (mcasim).
package pciinterface;

import java.util.ArrayList;
import java.util.List;
import mcasim.Analyzer;

public class Main {
  private Analyzer analyzer;
  private String pending_load;  // an "LDOC size,address\n" header waiting for its hex

  public Main(boolean flag){}

  // The ICSPCI and CW100 names, in-use ones with a leading '*'; a one-element array holding null
  // if none.
  public String[] getPCIDevices(){
    List<String> found = new ArrayList<String>();
    for(String d : Analyzer.listDevices())
      if(isPCI(d)) found.add(d);
    return found.isEmpty() ? new String[]{null} : found.toArray(new String[0]);
  }

  public boolean openPCI(String name){
    closePCI();
    if(name == null || !isPCI(name)) return false;
    analyzer = Analyzer.open(name);
    return analyzer != null;
  }

  public void closePCI(){
    if(analyzer != null) analyzer.close();
    analyzer = null;
    pending_load = null;
  }

  // Answers "test" on success. The opcode load comes in two calls: ("LDOC ", "size,address\n"),
  // then (hex, "").
  public String sendPCICommand(String command, String ctrl_msg){
    if(analyzer == null || command == null) return "no device";
    String text = command + (ctrl_msg == null ? "" : ctrl_msg);
    if(text.startsWith("LDOC") && text.endsWith("\n")){
      pending_load = text;
      return "test";
    }
    if(pending_load != null) text = pending_load + text;
    pending_load = null;
    return analyzer.command(text) ? "test" : "failed";
  }

  public String queryPCI(String query){
    return analyzer == null ? null : analyzer.query(query);
  }

  // "count,roi:count,roi:..." for the channels start..end.
  public String readChannels(int start, int end){
    if(analyzer == null) return null;
    long[] data = analyzer.readChannels(start, end);
    StringBuilder s = new StringBuilder();
    for(int i = 0; i < data.length; i += 2)
      s.append(i == 0 ? "" : ":").append(data[i]).append(',').append(data[i + 1]);
    return s.toString();
  }

  public int getProcessID(){ return Analyzer.processId(); }

  private static boolean isPCI(String name){
    name = name.replaceFirst("^\\*", "");
    return name.startsWith("ICSPCI") || name.startsWith("CW100");
  }
}
