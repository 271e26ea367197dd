/*
 * Loads the plugin class named by args[0], enables and then initializes it, and treats each
 * standard-input line as an action: "hold N" sets the held item, "swing" and "click" fire those
 * listeners, other lines go to the command listener, and an unhandled /help lists commands. The
 * time is printed after each line, with the clock advancing one tick per 50 ms.
 */
import java.io.*;
import java.util.*;

/**
 * Stand-in for the hMod server: main() loads the plugin args[0] names and passes it typed actions.
 */
public class Server {

    private long time, setAt = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        Plugin plugin = (Plugin) Class.forName(args[0]).newInstance();
        plugin.enable();
        plugin.initialize();
        Player player = new Player();
        Map<PluginLoader.Hook, PluginListener> hooks = etc.getLoader().listeners;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("hold ")) {
                player.item = Integer.parseInt(line.substring(5));
            } else if (line.equals("swing")) {
                hooks.get(PluginLoader.Hook.ARM_SWING).onArmSwing(player);
            } else if (line.equals("click")) {
                hooks.get(PluginLoader.Hook.BLOCK_RIGHTCLICKED).onBlockRightClick(player, new Block(), player.item);
            } else if (!hooks.get(PluginLoader.Hook.COMMAND).onCommand(player, line.split(" ")) && line.equals("/help")) {
                etc.commands.forEach((command, help) -> System.out.println(command + " " + help));
            }
            System.out.println("Time: " + etc.getServer().getRelativeTime());
        }
        plugin.disable();
    }

    synchronized long getRelativeTime() {
        return (time + (System.currentTimeMillis() - setAt) / 50) % 24000;
    }

    synchronized void setRelativeTime(long time) {
        this.time = time;
        setAt = System.currentTimeMillis();
    }

    void messageAll(String message) {
        System.out.println(message);
    }
}

abstract class Plugin {
    abstract void enable();
    abstract void disable();
    abstract void initialize();
}

class PluginListener {
    enum Priority { MEDIUM }
    void onArmSwing(Player player) {
    }

    boolean onBlockRightClick(Player player, Block block, int item) {
        return false;
    }

    boolean onCommand(Player player, String[] split) {
        return false;
    }
}

class PluginLoader {
    enum Hook { ARM_SWING, BLOCK_RIGHTCLICKED, COMMAND }
    final Map<Hook, PluginListener> listeners = new EnumMap<>(Hook.class);

    void addListener(Hook hook, PluginListener listener, Plugin plugin, PluginListener.Priority priority) {
        listeners.put(hook, listener);
    }
}

class etc {
    private static final Server server = new Server();
    private static final PluginLoader loader = new PluginLoader();
    static final Map<String, String> commands = new LinkedHashMap<>();

    static etc getInstance() {
        return new etc();
    }

    static Server getServer() {
        return server;
    }

    static PluginLoader getLoader() {
        return loader;
    }

    void addCommand(String command, String help) {
        commands.put(command, help);
    }

    void removeCommand(String command) {
        commands.remove(command);
    }
}

class Player {
    int item;
    static List<String> commands = Arrays.asList("/rift", "/time");

    boolean canUseCommand(String command) {
        return commands.contains(command);
    }

    int getItemInHand() {
        return item;
    }
}

class Block {
}

class PropertiesFile extends Properties {
    PropertiesFile(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            load(in);
        } catch (IOException e) {
        }
    }

    long getLong(String key, long value) {
        return Long.parseLong(getProperty(key, "" + value));
    }

    boolean getBoolean(String key, boolean value) {
        return Boolean.parseBoolean(getProperty(key, "" + value));
    }
}
