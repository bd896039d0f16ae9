// A stand-in for the maker's native UCS20 driver: it drives a simulated analyzer (mcasim).
package ucs20interface;

import java.util.ArrayList;
import java.util.List;
import mcasim.Analyzer;

public class Main {
  private Analyzer analyzer;

  public Main(){}

  public String[] findUCS20(){ return getAllUCS20s(); }

  // The UCS20 names, in-use ones with a leading '*'; a one-element array holding null if none.
  public String[] getAllUCS20s(){
    List<String> found = new ArrayList<String>();
    for(String d : Analyzer.listDevices())
      if(d.replaceFirst("^\\*", "").startsWith("UCS20")) found.add(d);
    return found.isEmpty() ? new String[]{null} : found.toArray(new String[0]);
  }

  public boolean openMCA(String name){
    closeMCA();
    if(name == null || !name.replaceFirst("^\\*", "").startsWith("UCS20")) return false;
    analyzer = Analyzer.open(name);
    return analyzer != null;
  }

  public void closeMCA(){
    if(analyzer != null) analyzer.close();
    analyzer = null;
  }

  public boolean issueCommand(String command){
    return analyzer != null && analyzer.command(command);
  }

  public String issueQuery(String query){
    return analyzer == null ? null : analyzer.query(query);
  }

  public long[] readChannels2(int start, int end){
    return analyzer == null ? null : analyzer.readChannels(start, end);
  }

  public int getProcessID(){ return Analyzer.processId(); }

  public static boolean isProcessActive(int pid){ return Analyzer.isProcessActive(pid); }
}
