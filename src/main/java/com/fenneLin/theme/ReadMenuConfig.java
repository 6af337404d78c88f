/*
 * Holds the reading menu's channel items in two lists, main and secondary, loaded lazily from
 * Config under "readmenu_v2" and saved back as one JSON list. getChannels must run before save,
 * because save reads both lists. release runs save, then drops the singleton, so the next
 * getInstance starts empty and reloads. The lists returned by getChannels are the live fields, so
 * any edits callers make are what release later persists. A static table maps integer ids to
 * drawable resources.
 */
package com.fenneLin.theme;

import com.aerfa.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReadMenuConfig {
    public static ReadMenuConfig instance;
    public static Map<Integer, Integer> iconResources;
    public List<DataMeta.ChannelItem> mainChannels;
    private final String configKey;
    public List<DataMeta.ChannelItem> secondaryChannels;

    static {
        ReadMenuConfig.iconResources = new HashMap<>();
        ReadMenuConfig.iconResources.put(new Integer(1), new Integer(R.drawable.tool_powersave));
        ReadMenuConfig.iconResources.put(new Integer(2), new Integer(R.drawable.tool_rev));
        ReadMenuConfig.iconResources.put(new Integer(3), new Integer(R.drawable.tool_find));
        ReadMenuConfig.iconResources.put(new Integer(5), new Integer(R.drawable.tool_palette));
        ReadMenuConfig.iconResources.put(new Integer(6), new Integer(R.drawable.tool_readpref));
        ReadMenuConfig.iconResources.put(new Integer(8), new Integer(R.drawable.tool_content));
        ReadMenuConfig.iconResources.put(new Integer(9), new Integer(R.drawable.sc_gravity));
        ReadMenuConfig.iconResources.put(new Integer(10), new Integer(R.drawable.tool_autoread));
        ReadMenuConfig.iconResources.put(new Integer(13), new Integer(R.drawable.tool_comment));
        ReadMenuConfig.iconResources.put(new Integer(14), new Integer(R.drawable.tool_batchdown));
    }

    public ReadMenuConfig() {
        super();
        this.configKey = "readmenu_v2";
    }

    /**
     * Ids without an entry, such as 4 or 7, give 0.
     */
    public static int getIconResource(int id) {
        Integer resource = ReadMenuConfig.iconResources.get(Integer.valueOf(id));
        if(resource != null) {
            return ((int)resource);
        }

        return 0;
    }

    public static ReadMenuConfig getInstance() {
        if(ReadMenuConfig.instance == null) {
            ReadMenuConfig.instance = new ReadMenuConfig();
        }

        return ReadMenuConfig.instance;
    }

    public static void release() {
        if(ReadMenuConfig.instance != null) {
            ReadMenuConfig.instance.save();
            ReadMenuConfig.instance = null;
        }
    }

    private void save() {
        Type type = new ChannelListSaveToken(this).getType();
        List<DataMeta.ChannelItem> channels = new ArrayList<>();
        // Main items are written before secondary ones; loading splits them again by group id, so
        // the order within each group survives a round trip.
        channels.addAll(this.mainChannels);
        channels.addAll(this.secondaryChannels);
        Config.PutString("readmenu_v2", MyApplication.gson.toJson(channels, type));
    }

    public final List<DataMeta.ChannelItem> getChannels(int group) {
        if(this.mainChannels != null) {
            // Group 0 selects the main list; any other value selects the secondary list.
            List<DataMeta.ChannelItem> channels = group == 0 ? this.mainChannels : this.secondaryChannels;
            return channels;
        }

        String json = Config.GetString("readmenu_v2", null);
        if(json == null) {
            // Nothing is stored yet: both lists get fixed defaults that are saved at once, so
            // later loads take the JSON path.
            this.mainChannels = new ArrayList<>();
            this.mainChannels.add(new DataMeta.ChannelItem(0, 2, ""));
            this.mainChannels.add(new DataMeta.ChannelItem(0, 1, ""));
            this.secondaryChannels = new ArrayList<>();
            this.secondaryChannels.add(new DataMeta.ChannelItem(1, 5, ""));
            this.secondaryChannels.add(new DataMeta.ChannelItem(1, 6, ""));
            this.secondaryChannels.add(new DataMeta.ChannelItem(1, 8, ""));
            this.secondaryChannels.add(new DataMeta.ChannelItem(1, 10, ""));
            this.save();
        }
        else {
            Type type = new ChannelListLoadToken(this).getType();
            List<DataMeta.ChannelItem> items = MyApplication.gson.fromJson(json, type);
            this.mainChannels = new ArrayList<>();
            this.secondaryChannels = new ArrayList<>();
            for(DataMeta.ChannelItem item : items) {
                // Items with group id 0 go to the main list, and every other group id goes to the
                // secondary list.
                if(item.iGroupId == 0) {
                    this.mainChannels.add(item);
                }
                else {
                    this.secondaryChannels.add(item);
                }
            }
        }

        return group == 0 ? this.mainChannels : this.secondaryChannels;
    }
}
