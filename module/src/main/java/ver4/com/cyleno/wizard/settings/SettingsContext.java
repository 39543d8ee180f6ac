package ver4.com.cyleno.wizard.settings;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import ver4.com.cyleno.LotteryInfo;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.util.ErrorLogger;
import ver4.com.cyleno.util.PropertyDefaults;
import ver4.com.cyleno.util.PropertyManager;
import ver4.com.cyleno.util.PropertyNames;
import ver4.com.cyleno.util.ReadonlyProperties;
import ver4.com.cyleno.util.UtilFactory;

/** A data holder for Settings data. Combines the game-specific settings
 * with the application's default settings.
 * SettingsContext first looks at its own settings before checking the defaults
 * for a property value.
 */
public class SettingsContext implements PropertyNames {
    
    public PropertyManager settings;
    public PropertyDefaults defaults;
    public LotteryInfo descriptor;
    
    private boolean playslipSetupOnly = false;
    private boolean extendedSetupOnly = false;

    
    /** Create a new Context with no properties in it */
    public SettingsContext() {
        defaults = Main.get().getDefaultSettings();
        settings = new PropertyManager(new Properties());
    }
    
    /** Create a new Context with the given properties in it */
    public SettingsContext(Properties properties) {
        defaults = Main.get().getDefaultSettings();
        settings = new PropertyManager(properties);
    }
    
    /** Create a new Context including the config file of the given lottery */
    public SettingsContext(LotteryInfo lottery) throws ApplicationException {
        defaults = Main.get().getDefaultSettings();
        
        Properties properties = null;
        try {
            InputStream input = new FileInputStream(lottery.getConfigFile());
            try {
                properties = new Properties();
                properties.load(input);
            }
            finally {
                input.close();
            }
        }
        catch (IOException ioE) {
            // Any read failure of the config file surfaces as FileSystemErrorException.
            throw new FileSystemErrorException(ioE);
        }
        
        // Label definitions and counts are looked up in the loaded file first, then in the
        // application defaults, before the labels are added to the same Properties.
        PropertyManager pm = new PropertyManager(properties, null, defaults);
        SettingsContext.addDefaultLabels(properties, pm);

        settings = new PropertyManager(properties);
        this.descriptor = lottery;
    }
    
    public boolean isPlayslipSetupOnly() {
        return this.playslipSetupOnly;
    }
    
    public boolean isExtendedSetupOnly() {
        return this.extendedSetupOnly;
    }
    
    /** @return Does this Context edit an existing lottery, or does it contain properties only? */
    public boolean isEditing() {
        // The descriptor is set only by the lottery constructor, so the other two constructors
        // never edit.
        return (null != this.descriptor);
    }

    
    //
    // public retrieval methods
    //
    
    /** Look up the current value of a property.
     * @param propertyName Name of the property to look up
     * @return Current value as a string.
     */
    public String get(String propertyName) {
        // Game-specific settings take precedence, and defaults are only a fallback.
        if (this.settings.has(propertyName))
            return this.settings.get(propertyName);
        return this.defaults.get(propertyName);
    }
    /** 
     * Look up the current value of a property.
     * @param propertyName Name of the property to look up
     * @return Current value parsed as an int.
     */
    public int getInt(String propertyName) {
        if (this.settings.has(propertyName))
            return this.settings.getInt(propertyName);
        return this.defaults.getInt(propertyName);
    }
    /** 
     * Look up the current value of a property.
     * @param propertyName Name of the property to look up
     * @return Current value parsed as a boolean
     */
    public boolean getBoolean(String propertyName) {
        if (this.settings.has(propertyName))
            return this.settings.getBoolean(propertyName);
        return this.defaults.getBoolean(propertyName);
    }
    /** 
     * Look up the current value of a property.
     * @param propertyName Name of the property to look up
     * @return Current value parsed as a Color
     */
    public Color getColor(String propertyName) {
        if (this.settings.has(propertyName))
            return this.settings.getColor(propertyName);
        return this.defaults.getColor(propertyName);
    }
    /** 
     * Look up the current value of a property.
     * @param propertyName Name of the property to look up
     * @return Current value parsed as a float
     */
    public float getFloat(String propertyName) {
        // The stored text is parsed directly, so a non-numeric value throws NumberFormatException.
        if (this.settings.has(propertyName))
            return Float.parseFloat(this.settings.get(propertyName));
        return this.defaults.getFloat(propertyName);
    }
    
    /** Lookup the value of an indexed property
     * @param propertyName Type of the property to look up
     * @param propertyIndex Index of the property 
     * @return Current value as a string
     */
    public String get(String propertyName, int propertyIndex) {
        // The game settings are keyed by the full indexed name, while the defaults receive the
        // name and index separately.
        String indexedName = PropertyManager.makeIndexedName(propertyIndex, propertyName);
        if (this.settings.has(indexedName))
            return this.settings.get(indexedName);
        else
            return this.defaults.get(propertyName, propertyIndex);
    }
    /** Lookup the value of an indexed property
     * @param propertyName Type of the property to look up
     * @param propertyIndex Index of the property 
     * @return Current value parsed as an int
     */
    public int getInt(String propertyName, int propertyIndex) {
        String indexedName = PropertyManager.makeIndexedName(propertyIndex, propertyName);
        if (this.settings.has(indexedName))
            return this.settings.getInt(indexedName);
        else
            return this.defaults.getInt(propertyName, propertyIndex);
    }
    /** Lookup the value of an indexed property
     * @param propertyName Type of the property to look up
     * @param propertyIndex Index of the property 
     * @return Current value parsed as a color
     */
    public Color getColor(String propertyName, int propertyIndex) {
        String indexedName = PropertyManager.makeIndexedName(propertyIndex, propertyName);
        if (this.settings.has(indexedName))
            return this.settings.getColor(indexedName);
        else
            return this.defaults.getColor(propertyName, propertyIndex);
    }
    /** Lookup the value of an indexed property
     * @param propertyName Type of the property to look up
     * @param propertyIndex Index of the property 
     * @return Current value parsed as a float
     */
    public float getFloat(String propertyName, int propertyIndex) {
        String indexedName = PropertyManager.makeIndexedName(propertyIndex, propertyName);
        if (this.settings.has(indexedName))
            return Float.parseFloat(this.settings.get(indexedName));
        else
            return this.defaults.getFloat(propertyName, propertyIndex);
    }
    /** Lookup the current value of an indexed property
     * @param propertyName Type of the property to look up
     * @param propertyIndex Index of the property 
     * @return Current value parsed as a boolean
     */
    public boolean getBoolean(String propertyName, int propertyIndex) {
        String indexedName = PropertyManager.makeIndexedName(propertyIndex, propertyName);
        if (this.settings.has(indexedName))
            return this.settings.getBoolean(indexedName);
        else
            return this.defaults.getBoolean(propertyName, propertyIndex);
    }
    
    
    /**
     * Update basic ticket properties based on how many numbers and bonus numbers are being used
     * and the maximum allowed values.
     * 
     */
    public void updateBasicProperties() {
        //
        // create dynamic properties based on ticket setup 
        //
        int ticketBonusCount = this.settings.getInt("lotto.bonus.count");
        // These values are read from the game settings only, with no fallback to defaults, so the
        // keys must already be present there.
        int ticketNumberCount = this.settings.getInt("lotto.ticket.count");
        int wnBonusCount = this.settings.getInt("wn.bonus.count");
        int wnNumberCount = this.settings.getInt("wn.ticket.count");
        int maxNum = this.settings.getInt("lotto.number.max");
        int maxBonus = this.settings.getInt("lotto.bonus.max");
        
        //
        // numbers/masking properties
        //
        if (100 - ticketNumberCount > maxNum && 100 - ticketNumberCount > maxBonus) {
            this.settings.set("lotto.number.mask.min", 100 - ticketNumberCount);
            this.settings.set("lotto.number.mask.max", 99);
        }
        else {  // masks start at 200 to avoid conflict with regular numbers
            this.settings.set("lotto.number.mask.min", 200);
            this.settings.set("lotto.number.mask.max", 200 + ticketNumberCount - 1);
        }
        
        //
        // column widths and gaps
        //
        int extraWidth = 0;
        // Three-digit numbers need wider cells, and the same extra 10 is added to every width
        // below except the fixed ones.
        if (maxNum > 99)
            extraWidth = 10;

        // ticket table column widths
        removeExcessProperties("ticket.table.column.width", ticketNumberCount + ticketBonusCount + 1);
        // Index 1 is set before the loop, and add() skips present keys, so the loop cannot replace
        // this value.
        add(PropertyManager.makeIndexedName(1, "ticket.table.column.width"), 20 + extraWidth);
        for (int i = 0; i < ticketNumberCount + ticketBonusCount + 1; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "ticket.table.column.width");
            // The bonus test comes before the i == 0 test, so with no regular numbers and at least
            // one bonus, the first loop column gets the bonus width.
            if (ticketBonusCount > 0  && i == ticketNumberCount)  // bonus number present and i is at bonus
                add(propName, this.defaults.getInt("ticket.table.column.width") + 10 + extraWidth);
            else if (i == 0)
                add(propName, 20);
            else                                  // regular number
                add(propName, this.defaults.getInt("ticket.table.column.width") + extraWidth);
        }
        
        // ticket X gaps
        removeExcessProperties("ticket.edit.gap_x", ticketNumberCount + ticketBonusCount);
        add(PropertyManager.makeIndexedName(1, "ticket.edit.gap_x"), 20);
        for (int i = 0; i < ticketNumberCount + ticketBonusCount; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "ticket.edit.gap_x");
            if (ticketBonusCount > 0  && i == ticketNumberCount)  // bonus number present and i is at bonus
                add(propName, this.defaults.getInt("ticket.edit.gap_x") + 10);
            else if (0 == i)
                add(propName, 20);
            else                                  // regular number
                add(propName, this.defaults.getInt("ticket.edit.gap_x"));
        }
        
        // ticket edit sizes
        removeExcessProperties("ticket.edit.width", ticketNumberCount + ticketBonusCount);
        for (int i = 0; i < ticketNumberCount + ticketBonusCount; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "ticket.edit.width");
            add(propName, this.defaults.getInt("ticket.edit.width") + extraWidth);
        }
        
        // wn ticket table column widths
        removeExcessProperties("wn.ticket.table.column.width", wnNumberCount + wnBonusCount + 1 + 1);
        add(PropertyManager.makeIndexedName(1, "wn.ticket.table.column.width"), 110);
        for (int i = 0; i < wnNumberCount + wnBonusCount + 1 + 1; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "wn.ticket.table.column.width");
            if (wnBonusCount > 0  && i == wnNumberCount)        // bonus number present and i is at bonus
                add(propName, this.defaults.getInt("wn.ticket.table.column.width") + 10 + extraWidth);
            else if (i == wnNumberCount + wnBonusCount + 1)  // last column
                add(propName, 2 * this.defaults.getInt("wn.ticket.table.column.width"));
            else   
                add(propName, this.defaults.getInt("wn.ticket.table.column.width") + extraWidth);
        }
        
        // wn ticket editing gaps
        removeExcessProperties("wn.ticket.edit.gap_x", wnNumberCount + wnBonusCount);
        add(PropertyManager.makeIndexedName(1, "wn.ticket.edit.gap_x"), 0);
        for (int i = 0; i < wnNumberCount + wnBonusCount; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "wn.ticket.edit.gap_x");
            if (wnBonusCount > 0  && i == wnNumberCount)  // bonus number present and i is at bonus
                add(propName, this.defaults.getInt("wn.ticket.edit.gap_x") + 10);
            else if (0 == i)
                add(propName, 0);
            else                                  // regular number
                add(propName, this.defaults.getInt("wn.ticket.edit.gap_x"));
        }
        
        // wn ticket editing widths
        removeExcessProperties("wn.ticket.edit.width", wnNumberCount + wnBonusCount);
        for (int i = 0; i < wnNumberCount + wnBonusCount; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "wn.ticket.edit.width");
            add(propName, this.defaults.getInt("wn.ticket.edit.width") + extraWidth);
        }

        // bonus colour values
        removeExcessProperties("wn.ticket.table.visual.bonus.color", wnBonusCount);
        for (int i = 0; i < wnBonusCount; i++) {
            String propName = PropertyManager.makeIndexedName(1 + i, "wn.ticket.table.visual.bonus.color");
            add(propName, this.defaults.getColor("wn.ticket.table.visual.bonus.color"));
        }
        
        // panel button sizes
        if (maxNum > 99)
            add("panel.button.width", this.defaults.getInt("panel.button.width") + 5);
        
        // dynamic file extensions
        this.settings.set("file.temp.suffix", ".tmp" + String.valueOf(ticketNumberCount) + String.valueOf(maxNum));
        
        // The extension is the two counts joined as text. For example, 6 numbers up to 49 give
        // "649", which yields ".tmp649" above and "649,ticket649" here.
        String fileExt = String.valueOf(ticketNumberCount) + String.valueOf(maxNum);
        this.settings.set("file.type.extensions.ticket.default", fileExt + ",ticket" + fileExt);
        
        // Winning-number files use wnNumberCount with the same maxNum. For example, 7 and 49 give
        // "wn749,wn".
        fileExt = String.valueOf(wnNumberCount) + String.valueOf(maxNum);
        this.settings.set("file.type.extensions.wn.default", "wn" + fileExt + ",wn");
    }
    
    /** Update WN properties based on number of draw days and draws */
    public void updateWNProperties() {

        //
        // create dynamic properties based on day and draw setup 
        //
        int dayCount = this.settings.getInt("wn.day.count");
        int drawCount = this.settings.getInt("wn.draw.count");
        
        //
        // create date and draw-day labels
        //
        boolean useWeekNumbers = this.settings.getBoolean("wn.use.week_numbers");
        String longPattern;
        String shortPattern;
        
        if (useWeekNumbers) {
            // With week numbers, the long and short descriptions use the same pattern.
            longPattern = "%WEEK%/%LONG_YEAR%";
            shortPattern = "%WEEK%/%LONG_YEAR%";
        }
        else {
            longPattern = "%LONG_DATE%";
            shortPattern = "%SHORT_DATE%";
        }
        
        // add labels for draw/day, if appropriate
        if (drawCount > 1) {
            // Draw labels are appended before day labels, so this order fixes their order in the
            // description text.
            shortPattern += " %SHORT_DRAW%";
            longPattern += " %LONG_DRAW%";
        }
        if (dayCount > 1) {
            shortPattern += " %SHORT_DAY%";
            longPattern += " %LONG_DAY%";
        }

        this.settings.set("wn.pattern.description.long", longPattern);
        this.settings.set("wn.pattern.description.short", shortPattern);
        
        // update date patterns
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG);
        this.settings.set("wn.pattern.date.long", sdf.toPattern());
        
        sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
        this.settings.set("wn.pattern.date.short", UtilFactory.fixDateFormatPattern(sdf.toPattern()));
        
        // The start-date pattern is fixed and does not follow the locale.
        this.settings.set("wn.pattern.date.start", "dd.MM.yyyy");
        
        // day labels and draw names
        removeExcessProperties("wn.day.label.long", 0);
        removeExcessProperties("wn.day.label.short", 0);
        updateDrawDayLabels();
        // Draw labels are only trimmed above drawCount, so labels that already exist for draws
        // 1..drawCount are kept, and only new draws get generated names.
        removeExcessProperties("wn.draw.label.short", drawCount);  // remove excess
        removeExcessProperties("wn.draw.label.long", drawCount);
        updateDrawNameLabels();
    }
    
    /**
     * Update draw day labels based on wn.days.of.week property
     */
    public void updateDrawDayLabels() {
        Calendar c = Calendar.getInstance();
        c.setLenient(false);
        // Day names come from the default locale, in short ("EE") and full ("EEEE") form.
        DateFormat shortFormat = new SimpleDateFormat("EE");
        DateFormat longFormat = new SimpleDateFormat("EEEE");
        
        // update day labels (short and long) based on wn.days.of.week property
        String daysOfWeek = this.settings.get("wn.days.of.week");
        // Each character must be a digit that is a Calendar.DAY_OF_WEEK value (1 = Sunday .. 7 =
        // Saturday). For example, "26" yields Monday and Friday as labels 1 and 2. Because the
        // calendar is not lenient, an out-of-range digit makes getTime() throw
        // IllegalArgumentException.
        for (int i = 0; i < daysOfWeek.length(); i++) {
            char day = daysOfWeek.charAt(i);
            int num = Character.digit(day, 10);
            c.set(Calendar.DAY_OF_WEEK, num);
            
            String shortLabel = shortFormat.format(c.getTime());
            String longLabel = longFormat.format(c.getTime());
            String propertyName = PropertyManager.makeIndexedName(i + 1, "wn.day.label.short");
            add(propertyName, shortLabel);
            propertyName = PropertyManager.makeIndexedName(i + 1, "wn.day.label.long");
            add(propertyName, longLabel);
        }
    }
    
    /**
     * Update draw name labels based on wn.draw.count property
     */
    public void updateDrawNameLabels() {
        int drawCount = this.settings.getInt("wn.draw.count");
        
        for (int i = 0; i < drawCount; i++) {
            // short name first
            String label = Messages.formatEx("wn.draw.label.short", i + 1, new Integer(i + 1));
            if (null == label)
                label = Messages.format("wn.draw.label.short", new Integer(i + 1));
            String propertyName = PropertyManager.makeIndexedName(i + 1, "wn.draw.label.short");
            add(propertyName, label);
            
            // then long name
            label = Messages.formatEx("wn.draw.label.long", i + 1, new Integer(i + 1));
            if (null == label)
                label = Messages.format("wn.draw.label.long", new Integer(i + 1));
            propertyName = PropertyManager.makeIndexedName(i + 1, "wn.draw.label.long");
            add(propertyName, label);
        }
    }
    
    /** Directly save the current properties to disk 
     * @exception IOException Problem writing properties file
     */
    public void save(String name) throws IOException {
        File dataDir = FileManager.getDataDir();
        File myDir = new File(dataDir, name);
        // The folder must be creatable or already be a directory, even when editing writes to the
        // lottery's own config file instead.
        if ((myDir.exists() && !myDir.isDirectory()) || (!myDir.exists() && !myDir.mkdir()))
            throw new IOException(Messages.format("SettingsContext.Err_Create_Folder", myDir.getAbsolutePath()));
        
        File settingsFile;
        
        if (isEditing())
            settingsFile = this.descriptor.getConfigFile();
        else
            settingsFile = new File(myDir, name + ".properties");
        
        // An existing settings file is truncated and rewritten in full.
        PrintWriter writer = new PrintWriter(new FileOutputStream(settingsFile));
        // The section order and the set of properties written come from the defaults, so keys
        // present only in the game settings are not saved.
        List sections = this.defaults.getSections(true);
        for (int i = 0; i < sections.size(); i++) {
            String sectionId = (String) sections.get(i);
            saveSection(writer, sectionId);
        }
        writer.close();
    }
    
    
    private void saveSection(PrintWriter writer, String sectionId) {
        List properties = this.defaults.getSectionPropertyTypes(sectionId);
        
        // An empty section writes no header at all.
        if (properties.isEmpty())
            return;
        
        writer.println("#############################################################################");
        writer.println("#");
        
        writer.print("# ");
        String label = Messages.getPropertySectionLabel(sectionId);
        writer.println(null == label ? sectionId : label);
        
        writer.println("#");
        writer.println("#############################################################################");
        writer.println();
        
        int index;
        
        nextProperty:
        for (int i = 0; i < properties.size(); i++) {
            PropertyType p = (PropertyType) properties.get(i);
            
            // properties of level 20 are not written
            if (p.getLevel() == PropertyType.EXPERT_LEVEL)
                continue;

            // Indexed values are written from index 1 upward and stop at the first missing index,
            // so nothing after a gap is saved. An indexed type with no index 1 writes nothing at
            // all. Only the game settings are consulted here, never the defaults.
            if (p.isIndexed()) {    // handle indexed properties
                index = 1;
                while (true) {
                    String propName = PropertyManager.makeIndexedName(index, p.getId());
                    if (!this.settings.has(propName))
                        continue nextProperty;
                    
                    writer.print("# ");
                    label = Messages.getPropertyLabel(p.getId(), index);
                    writer.println(null == label ? p.getId() + "-" + index : label);
                    writer.print(propName);
                    writer.print('=');
                    writer.println(UtilFactory.toUnicodeSafeString(this.settings.get(propName)));
                    writer.println();
                    
                    index++;    // keep going
                }
            }
            
            // this property isn't indexed
            String value = get(p.getId());
            writer.print("# ");
            label = Messages.getPropertyLabel(p.getId());
            writer.println(null == label ? p.getId() : label);
            writer.print(p.getId());
            writer.print('=');
            writer.println(UtilFactory.toUnicodeSafeString(value));
            writer.println();
        }
    }
    
    /** Remove excess properties of an indexed type, where 1 to propertyCount are kept and higher indices are removed
     * @param propertyName Name of the indexed property
     * @param propertyCount Highest index to keep
     */ 
    public void removeExcessProperties(String propertyName, int propertyCount) {
        // Indices 1..propertyCount are kept. Removal starts above them and stops at the first
        // missing index, so a count of 0 clears the whole run unless there is a gap.
        int i = propertyCount + 1;
        while (true) {
            String indexedName = PropertyManager.makeIndexedName(i, propertyName);
            if (this.settings.has(indexedName))
                this.settings.remove(indexedName);
            else
                break;
            i++;
        }
    }
    
    /** 
     * Add a property to the list of SettingsContext changes if it is not already present
     * @param propertyName Property to add
     * @param value Value of the property
     */
    private void add(String propertyName, String value) {
        // Existing values always win, so generated values only fill keys that are absent.
        if (this.settings.has(propertyName))
            return;
        this.settings.set(propertyName, value);
    }
    /** 
     * Add a property to the list of SettingsContext changes if it is not already present
     * @param propertyName Property to add
     * @param value Value of the property
     */
    private void add(String propertyName, int value) {
        if (this.settings.has(propertyName))
            return;
        this.settings.set(propertyName, value);
    }
    /** 
     * Add a property to the list of SettingsContext changes if it is not already present
     * @param propertyName Property to add
     * @param value Value of the property
     */
    private void add(String propertyName, Color value) {
        if (this.settings.has(propertyName))
            return;
        this.settings.set(propertyName, value);
    }
    
    public void setExtendedSetupOnly(boolean extendedOnly) {
        this.extendedSetupOnly = extendedOnly;
    }
    
    public void setPlayslipSetupOnly(boolean playslipOnly) {
        this.playslipSetupOnly = playslipOnly;
    }
    
    /** In case some default labels are needed, add them here.
     * @param props Properties to add labels to.
     * @param defaults Properties providing the match and win definitions and counts
     */
    public static void addDefaultLabels(Properties props, ReadonlyProperties defaults) {
        // This temporary context reads wn.days.of.week and wn.draw.count from props alone, and it
        // requires Main to be initialised for its defaults.
        SettingsContext context = new SettingsContext(props);
        context.updateDrawDayLabels();
        context.updateDrawNameLabels();
        
        // lotto match labels
        String name = PropertyManager.makeIndexedName(1, "ticket.match.label");
        // Match labels are generated all or nothing, only when label 1 is absent. put() then
        // replaces any higher-index labels already there.
        if (null == props.get(name)) {
            int count = defaults.getInt("ticket.match.count");
            for (int i = 0; i < count; i++) {
                String definition = defaults.get(i + 1, "ticket.match.definition");
                try {
                    MatchCombination mc = new MatchCombination(definition);
                    name = PropertyManager.makeIndexedName(i + 1, "ticket.match.label");
                    props.put(name, mc.toString());
                }
                catch (ConfigurationException e) {
                    // A bad definition is logged and its label index is left unset, and the rest
                    // are still generated.
                    ErrorLogger.log(e);
                }
            }
        }
        
        // win numbers match labels
        name = PropertyManager.makeIndexedName(1, "wn.match.label");
        if (null == props.get(name)) {
            int count = defaults.getInt("wn.match.count");
            for (int i = 0; i < count; i++) {
                String definition = defaults.get(i + 1, "wn.match.definition");
                try {
                    MatchCombination mc = new MatchCombination(definition);
                    name = PropertyManager.makeIndexedName(i + 1, "wn.match.label");
                    props.put(name, mc.toString());
                }
                catch (ConfigurationException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        
        // win labels: short and long
        name = PropertyManager.makeIndexedName(1, "wn.win.label.short"); 
        // Only the short label at index 1 is checked, but the long labels are written alongside
        // the short ones.
        if (null == props.get(name)) {
            int count = defaults.getInt("wn.win.count");
            for (int i = 0; i < count; i++) {
                String propertyName = PropertyManager.makeIndexedName(i + 1, "wn.win.label.short");
                String label = Messages.formatEx("wn.win.label.short", i + 1, new Integer(i + 1));
                if (null == label)
                    label = Messages.format("wn.win.label.short", new Integer(i + 1));
                props.put(propertyName, label);
                
                propertyName = PropertyManager.makeIndexedName(i + 1, "wn.win.label.long");
                label = Messages.formatEx("wn.win.label.long", i + 1, new Integer(i + 1));
                if (null == label)
                    label = Messages.format("wn.win.label.long", new Integer(i + 1));
                props.put(propertyName, label);
            }
        }
    }
}
