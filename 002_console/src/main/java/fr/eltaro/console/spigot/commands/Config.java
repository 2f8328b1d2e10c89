/*
 * Lists the editable configuration keys, each carrying a description, a usage hint shown to
 * players, and a sample value whose runtime class marks the kind of value the key expects: the
 * literal 0 boxes to Integer for the interval and duration keys, and true boxes to Boolean for the
 * on/off keys.
 */
package fr.eltaro.console.spigot.commands;

public enum Config {TIMES_REFRESH_INTEGERS_GUI ("Refresh interval of the GUI","<Ticks (0.05s) in positive integer>",0),
    TIMES_REFRESH_INTEGERS_CHAT ("Refresh interval of the console chat","<Ticks (0.05s) in positive integer>",0),
    TIMES_REFRESH_BOOLEANS_TPS ("Does the plugin have to calculate TPS ?","<Boolean value (§atrue§e/§cfalse§e)>",true),
    TIMES_REFRESH_BOOLEANS_RAM ("Does the plugin have to calculate RAM used ?","<Boolean value (§atrue§e/§cfalse§e)>",true),
    TIMES_REFRESH_BOOLEANS_PING ("Does the plugin have to calculate server ping ?","<Boolean value (§atrue§e/§cfalse§e)>",true),
    TIMES_LOADING_TIMINGS ("The time during which the plugin will calculate the timings once the watch is clicked","<Seconds in integer>",0),
    TIMES_LOADING_DEBUG ("The time during which the plugin will debug the server once the map is clicked","<Seconds in integer>",0);

    private String desc;
    private String usage;
    /**
     * Holds only a sample, not the stored setting, so callers can compare its class rather than
     * its value.
     */
    private Object type;

    Config(String desc, String usage, Object type){
        this.desc = desc;
        this.usage = usage;
        this.type = type;
    }

    public String getDescription(){
        return desc;
    }

    public String getSyntax(){
        return usage;
    }

    public Object getValueType(){
        return type;
    }
}
