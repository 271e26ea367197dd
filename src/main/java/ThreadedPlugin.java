/**
 * Base for plugins with a settings file, commands and a worker that runs doWork() each interval.
 */
public abstract class ThreadedPlugin extends Plugin {

    /**
     * Loaded once, when the plugin is constructed, from a file named configName plus
     * ".properties". It is protected so subclasses can read it.
     */
    protected PropertiesFile config;
    private final String title;
    /**
     * The worker reads this before each sleep. It starts at zero, so setInterval belongs before
     * enable.
     */
    private long intervalMillis;
    private Thread worker;

    public ThreadedPlugin(String name, float version, String configName) {
        title = name + " " + version;
        config = new PropertiesFile(configName + ".properties");
    }

    public abstract void initializeExtra();
    public abstract void reloadConfig();
    public abstract void enableExtra();
    public abstract void disableExtra();
    public abstract void doWork();

    /** True when the command was handled, so that it goes no further. */
    public abstract boolean extraCommand(Player player, String[] split);

    public void setInterval(long interval) {
        intervalMillis = interval;
    }

    @Override
    public void enable() {
        reloadConfig();
        enableExtra();
        // The loop sleeps before it calls doWork, so the first call comes one interval after
        // enable. doWork runs on this thread, not the caller's. An interrupt that arrives during
        // doWork ends the loop at the next sleep, which throws at once.
        worker = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(intervalMillis);
                    doWork();
                }
            } catch (InterruptedException e) {
            }
        });
        worker.start();
        System.out.println(title + " enabled");
    }

    @Override
    public void disable() {
        // Only enable sets worker, so disable must follow enable. The interrupt does not wait for
        // the thread to stop, so a doWork call may still be running while disableExtra runs.
        worker.interrupt();
        disableExtra();
    }

    @Override
    public void initialize() {
        initializeExtra();
        // Commands reach extraCommand only after initialize has registered this listener. Its
        // return value is passed straight back to the loader.
        etc.getLoader().addListener(PluginLoader.Hook.COMMAND, new PluginListener() {
            @Override
            public boolean onCommand(Player player, String[] split) {
                return extraCommand(player, split);
            }
        }, this, PluginListener.Priority.MEDIUM);
    }
}
