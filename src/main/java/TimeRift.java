/**
 * TimeRift plugin
 * 
 */
public class TimeRift extends ThreadedPlugin {

    /**
     * One listener instance is registered for both the arm-swing and block-right-click hooks, and
     * each handler routes to riftRemote.
     */
    public final Listener listener = new Listener();
    private static boolean watchFeature;
    private static boolean lockTime;
    private static long specificTime;
    private static long riftInterval;
    /**
     * Times are ticks within a FULL cycle of 24000. OFFSET moves the day and night targets 1000
     * ticks past DAY and NIGHT.
     */
    private static final long DAY = 0, NIGHT = 13000, FULL = 24000, OFFSET = 1000;
    private static final int WATCH = 347;

    public TimeRift() {
        super("TimeRift", 1.2F, "timerift");
    }

    @Override
    public void initializeExtra() {
        specificTime = config.getLong("default-time", DAY);
        // Passing true here opens the rift at once, announcing it and applying the default-time
        // value read just above.
        setTimerift(config.getBoolean("start-with-server", false));
        etc.getLoader().addListener(PluginLoader.Hook.ARM_SWING, listener, this, PluginListener.Priority.MEDIUM);
        etc.getLoader().addListener(PluginLoader.Hook.BLOCK_RIGHTCLICKED, listener, this, PluginListener.Priority.MEDIUM);
    }

    @Override
    public void reloadConfig() {
        // The default is FULL / 4 = 6000 ticks. riftRemote also reuses this value as the step
        // added to the current time.
        riftInterval = config.getLong("in-game-rift-interval", FULL / 4);
        setInterval(riftInterval);
        watchFeature = config.getBoolean("watch-controls-rift", true);
    }

    @Override
    public void enableExtra() {
        etc.getInstance().addCommand("/rift", "[Time:day:night] - Loops specified time.");
    }

    @Override
    public void disableExtra() {
        setTimerift(false);
        etc.getInstance().removeCommand("/rift");
    }

    /**
     * While locked, each run writes specificTime back, so the clock keeps snapping to that value.
     * This method and setTimerift share the same lock on lockTime.
     */
    @Override
    synchronized public void doWork() {
        if (lockTime) {
            etc.getServer().setRelativeTime(specificTime);
        }
    }

    @Override
    public boolean extraCommand(Player player, String[] split) {
        if (player.canUseCommand("/rift") && split[0].equalsIgnoreCase("/rift")) {
            if (split.length == 2 && !split[1].isEmpty()) {
                try {
                    // Long.decode also accepts hex or "#" prefixes and a sign. For example, "/rift
                    // 6000" locks at 6000, and no range check is applied.
                    specificTime = Long.decode(split[1]);
                    setTimerift(true);
                } catch (NumberFormatException e) {
                    // When the argument is not numeric, "day" gives 0 + 1000 = 1000 and "night"
                    // gives 13000 + 1000 = 14000. Any other word closes the rift.
                    if (split[1].equalsIgnoreCase("day")) {
                        specificTime = DAY + OFFSET;
                        setTimerift(true);
                    } else if (split[1].equalsIgnoreCase("night")) {
                        specificTime = NIGHT + OFFSET;
                        setTimerift(true);
                    } else {
                        setTimerift(false);
                    }
                }
            } else {
                setTimerift(false);
            }
            return true;
        } else if (player.canUseCommand("/time") && split[0].equalsIgnoreCase("/time") && split.length == 2 && !split[1].isEmpty() && !split[1].equals("check")) {
            setTimerift(false);
        }
        return false;
    }

    /**
     * Opening an open rift re-applies specificTime with a different message. Closing a closed rift
     * does nothing and sends no message.
     */
    synchronized private void setTimerift(boolean open) {
        if (open) {
            if (!lockTime) {
                etc.getServer().messageAll("§dA rift opens!");
                etc.getServer().setRelativeTime(specificTime);
                lockTime = true;
            } else {
                etc.getServer().messageAll("§5The rift mysteriously shifts!");
                etc.getServer().setRelativeTime(specificTime);
            }
        } else if (lockTime) {
            etc.getServer().messageAll("§9The rift vanishes!");
            lockTime = false;
        }
    }

    private boolean riftRemote(Player player, boolean close) {
        if (watchFeature && player.canUseCommand("/rift") && player.getItemInHand() == WATCH) {
            if (!close) {
                // Example: current time 20000 + interval 6000 = 26000, which wraps to 2000.
                specificTime = etc.getServer().getRelativeTime() + riftInterval;
                if (specificTime >= FULL) {
                    specificTime -= FULL;
                }
                setTimerift(true);
            } else {
                setTimerift(false);
            }
        }
        // Always false, and onBlockRightClick passes this straight back to the hook.
        return false;
    }

    public class Listener extends PluginListener {

        @Override
        public void onArmSwing(Player player) {
            // A swing while holding item WATCH steps the rift forward, while a right-click on a
            // block closes it.
            riftRemote(player, false);
        }

        @Override
        public boolean onBlockRightClick(Player player, Block blockClicked, int itemInHand) {
            return riftRemote(player, true);
        }
    }
}
