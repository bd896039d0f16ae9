// A stand-in for the maker's native PCI driver (ICSPCI and CW100 cards): it drives a simulated
// analyzer (mcasim).
package pciinterface;

import mcasim.Driver;

public class Main extends Driver {
  private String pending_load;  // an "LDOC size,address\n" header waiting for its hex

  public Main(boolean flag){ super("ICSPCI", "CW100"); }

  public String[] getPCIDevices(){ return list(); }

  public boolean openPCI(String name){
    pending_load = null;
    return open(name);
  }

  public void closePCI(){
    close();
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

  public String queryPCI(String query){ return issueQuery(query); }

  // "count,roi:count,roi:..." for the channels start..end.
  public String readChannels(int start, int end){
    if(analyzer == null) return null;
    long[] data = analyzer.readChannels(start, end);
    StringBuilder s = new StringBuilder();
    for(int i = 0; i < data.length; i += 2)
      s.append(i == 0 ? "" : ":").append(data[i]).append(',').append(data[i + 1]);
    return s.toString();
  }
}
