// A stand-in for the maker's native UCS30 driver: it drives a simulated analyzer (mcasim).
package ucs30interface;

import mcasim.Driver;

public class Main extends Driver {
  public Main(){ super("UCS30"); }

  public String[] findUCS30(){ return list(); }

  public String[] getAllUCS30s(){ return list(); }

  public boolean openMCA(String name){ return open(name); }

  public void closeMCA(){ close(); }
}
