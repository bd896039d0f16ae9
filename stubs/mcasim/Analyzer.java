// A simulated analyzer used by the stand-ins for the maker's native drivers (stubs/).
// Settings: mca.devices, mca.devices.file, mca.source, mca.clock (see the README).
package mcasim;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.*;

public class Analyzer {
  static final int CHANNELS = 16384;
  static final String DEFAULTS = "DETV 300;DETF 511;VOLT 0;CVGN 2;CSGN 0;FNGN 0;LLDR 20;"
      + "ULDR 1000;PSLT 0;PSRT 0;PINT 0,0;MODE 0;DWLL 10;PPAS 0;EPAS 0;VPOL 1;IPOL 0;SHAP 1;"
      + "STAB 0;SFAC 50;SCOE 0;ROIW 80;ROIA 80;ACQU 0;IRAM 0";
  private static final Map<String, Analyzer> analyzers = new HashMap<String, Analyzer>();

  private final String name;
  private final Map<String, String> registers = new HashMap<String, String>();
  private final long[] counts = new long[CHANNELS];
  private final int[] roi = new int[CHANNELS];
  private final Random random = new Random();
  private double[] rate = new double[0];
  private double total_rate, live_time, real_time, sim_time;
  private long last_update = System.nanoTime();
  private boolean opcode_loaded;

  private Analyzer(String name){
    this.name = name;
    for(String r : DEFAULTS.split(";"))
      registers.put(r.substring(0, 4), r.substring(5));
    if(name.startsWith("UCS20")){  // its driver answers one gain entry lower; fine voltage centre 128
      registers.put("CVGN", "1");
      registers.put("DETF", "128");
    }
  }

  public static String[] listDevices(){
    List<String> names = deviceNames();
    String[] list = new String[names.size()];
    for(int i = 0; i < list.length; i++){
      int owner = lockOwner(names.get(i));
      boolean in_use = owner > 0 && owner != processId() && isProcessActive(owner);
      list[i] = (in_use ? "*" : "") + names.get(i);
    }
    return list;
  }

  public static synchronized Analyzer open(String name){
    if(name == null) return null;
    if(name.startsWith("*")) name = name.substring(1);
    if(!deviceNames().contains(name)) return null;
    Analyzer a = analyzers.get(name);
    if(a == null){
      a = new Analyzer(name);
      analyzers.put(name, a);
    }
    try{
      FileWriter w = new FileWriter(lockFile(name));
      w.write(Integer.toString(processId()));
      w.close();
    }
    catch(Exception e){}
    return a;
  }

  public void close(){
    if(lockOwner(name) == processId())
      lockFile(name).delete();
  }

  public synchronized boolean command(String cmd){
    if(cmd == null || !(cmd = cmd.trim()).matches("(?s)[A-Z]{4}( .*)?")) return false;
    update();
    String key = cmd.substring(0, 4), value = cmd.length() > 4 ? cmd.substring(5).trim() : "";
    if(key.equals("ERAS")) Arrays.fill(counts, 0);
    else if(key.equals("ELLT")) live_time = parse(value)[0];
    else if(key.equals("ELRT")) real_time = parse(value)[0];
    else if(key.equals("LDOC") || key.equals("LDFW")) opcode_loaded = true;
    else if(key.equals("JRAM")){ if(opcode_loaded) registers.put("IRAM", "1"); }
    else if(key.equals("SROI")){
      double[] v = parse(value);
      if(v.length < 3) return false;
      for(int c = Math.max(0, (int) v[0]); c <= Math.min(CHANNELS - 1, (int) v[1]); c++)
        roi[c] = (int) v[2];
    }
    else if(!value.isEmpty()){
      if(key.equals("ACQU") && value.equals("1") && !acquiring()) loadSource();
      registers.put(key, value);
    }
    return true;
  }

  public synchronized String query(String q){
    if(q == null) return null;
    q = q.trim();
    if(q.endsWith("?")) q = q.substring(0, q.length() - 1);
    if(!q.matches("[A-Z]{4}")) return null;
    update();
    String v = registers.containsKey(q) ? registers.get(q) : "0";
    if(q.equals("ELLT")) v = String.format(Locale.US, "%.2f", live_time);
    if(q.equals("ELRT")) v = String.format(Locale.US, "%.2f", real_time);
    if(q.equals("GTMP")) v = Long.toString(Math.round(250 + 30 * Math.sin(sim_time * Math.PI / 1800)));
    return q + " " + v;
  }

  public synchronized long[] readChannels(int start, int end){
    update();
    start = Math.max(0, start);
    end = Math.min(CHANNELS - 1, end);
    long[] data = new long[Math.max(0, 2 * (end - start + 1))];
    for(int c = start; c <= end; c++){
      data[2 * (c - start)] = counts[c];
      data[2 * (c - start) + 1] = roi[c];
    }
    return data;
  }

  public static int processId(){
    return Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
  }

  public static boolean isProcessActive(int pid){
    return new File("/proc/" + pid).exists();
  }

  // Advances the simulated clock by the wall time since the last call; while acquiring, counts
  // accumulate until a live time, real time or ROI-integral preset is reached.
  private void update(){
    long now = System.nanoTime();
    double dt = (now - last_update) / 1e9 * setting("mca.clock", 1);
    last_update = now;
    sim_time += dt;
    if(!acquiring()) return;
    double live_part = 1 - total_rate / (total_rate + 20000);
    double preset_live = parse(registers.get("PSLT"))[0], preset_real = parse(registers.get("PSRT"))[0];
    double real = real_time + dt, live = live_time + dt * live_part;
    if(preset_real > 0 && real >= preset_real){ live -= (real - preset_real) * live_part; real = preset_real; }
    if(preset_live > 0 && live >= preset_live){ real -= (live - preset_live) / live_part; live = preset_live; }
    accumulate(Math.max(0, live - live_time));
    real_time = real;
    live_time = live;
    double[] pint = parse(registers.get("PINT"));
    if((preset_real > 0 && real >= preset_real) || (preset_live > 0 && live >= preset_live)
        || (pint.length > 1 && pint[1] > 0 && sum((int) pint[0]) >= pint[1]))
      registers.put("ACQU", "0");
  }

  // Source channel c lands at c * gain, split between the two nearest channels; DETF moves it.
  private void accumulate(double dlive){
    boolean ucs20 = name.startsWith("UCS20");
    double fine = parse(registers.get("DETF"))[0];
    double gain = ucs20 ? 1 - (fine - 128) / 2000.0 : 1 + (fine - 511) / 2000.0;
    for(int c = 0; c < rate.length; c++){
      double x = c * gain, frac = x - Math.floor(x);
      int low = (int) Math.floor(x);
      if(low >= 0 && low < CHANNELS) counts[low] += poisson(rate[c] * dlive * (1 - frac));
      if(low + 1 >= 0 && low + 1 < CHANNELS) counts[low + 1] += poisson(rate[c] * dlive * frac);
    }
  }

  private long poisson(double mean){
    if(mean <= 0) return 0;
    if(mean > 30) return Math.max(0, Math.round(mean + Math.sqrt(mean) * random.nextGaussian()));
    double limit = Math.exp(-mean), p = random.nextDouble();
    long k = 0;
    while(p > limit){ p *= random.nextDouble(); k++; }
    return k;
  }

  // The sum of the counts in the channels of ROI r.
  private long sum(int r){
    long s = 0;
    for(int c = 0; c < CHANNELS; c++)
      if(roi[c] == r) s += counts[c];
    return s;
  }

  private boolean acquiring(){
    return "1".equals(registers.get("ACQU"));
  }

  private void loadSource(){
    List<Double> rates = new ArrayList<Double>();
    for(String line : lines(System.getProperty("mca.source", "stubs/source_spectrum.txt")))
      if(!line.isEmpty() && !line.startsWith("#") && rates.size() < CHANNELS)
        rates.add(parse(line)[0]);
    rate = new double[rates.size()];
    total_rate = 0;
    for(int c = 0; c < rate.length; c++)
      total_rate += rate[c] = rates.get(c);
  }

  private static double[] parse(String text){
    String[] parts = (text == null ? "0" : text).split(",");
    double[] v = new double[parts.length];
    for(int i = 0; i < parts.length; i++){
      try{ v[i] = Double.parseDouble(parts[i].trim()); }
      catch(NumberFormatException e){ v[i] = 0; }
    }
    return v;
  }

  private static double setting(String key, double fallback){
    try{ return Double.parseDouble(System.getProperty(key)); }
    catch(Exception e){ return fallback; }
  }

  private static List<String> lines(String path){
    List<String> lines = new ArrayList<String>();
    try{
      for(String line : Files.readAllLines(new File(path).toPath()))
        lines.add(line.trim());
    }
    catch(Exception e){}
    return lines;
  }

  private static List<String> deviceNames(){
    String file = System.getProperty("mca.devices.file");
    List<String> names = file != null ? lines(file)
        : new ArrayList<String>(Arrays.asList(System.getProperty("mca.devices", "UCS30 1001").split(",")));
    List<String> list = new ArrayList<String>();
    for(String n : names)
      if(!n.trim().isEmpty()) list.add(n.trim());
    return list;
  }

  private static File lockFile(String name){
    File dir = new File(System.getProperty("java.io.tmpdir"), "mca-sim");
    dir.mkdirs();
    return new File(dir, name);
  }

  private static int lockOwner(String name){
    List<String> text = lines(lockFile(name).getPath());
    try{ return Integer.parseInt(text.get(0)); }
    catch(Exception e){ return -1; }
  }
}
