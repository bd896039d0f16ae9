// A stand-in for the maker's native UCS20 driver: it drives a simulated analyzer (mcasim).
package ucs20interface;

import mcasim.Driver;

public class Main extends Driver {
  public Main(){ super("UCS20"); }

  public String[] findUCS20(){ return list(); }

  public String[] getAllUCS20s(){ return list(); }

  public boolean openMCA(String name){ return open(name); }

  public void closeMCA(){ close(); }
}
