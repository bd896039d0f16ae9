// The part that the stand-ins for the maker's native drivers share: one opened simulated analyzer.
package mcasim;

import java.util.ArrayList;
import java.util.List;

public class Driver {
  protected Analyzer analyzer;
  private final String[] kinds;

  protected Driver(String... kinds){ this.kinds = kinds; }

  protected boolean ofKind(String name){
    name = name.replaceFirst("^\\*", "");
    for(String k : kinds)
      if(name.startsWith(k)) return true;
    return false;
  }

  // The names of this driver's kinds, in-use ones with a leading '*'; a one-element array holding
  // null if none.
  protected String[] list(){
    List<String> found = new ArrayList<String>();
    for(String d : Analyzer.listDevices())
      if(ofKind(d)) found.add(d);
    return found.isEmpty() ? new String[]{null} : found.toArray(new String[0]);
  }

  protected boolean open(String name){
    close();
    if(name == null || !ofKind(name)) return false;
    analyzer = Analyzer.open(name);
    return analyzer != null;
  }

  protected void close(){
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
