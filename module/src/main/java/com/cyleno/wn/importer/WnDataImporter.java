package com.cyleno.wn.importer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.InvalidWNDateException;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.util.PropertyManager;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.ReadonlyProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.calendar.WnCalendar;
import com.cyleno.wn.calendar.WnDateImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Class that handles generic import of winning numbers.
 */
public class WnDataImporter {

    /**
     * Field type ignore. 
     */
    static public final int FT_IGNORE 		    = 0;
    
    /**
     * Field type year.
     */
    static public final int FT_YEAR 		    = 1;
    
    /**
     * Field type week.
     */
    static public final int FT_WEEK 			= 2;
    
    /**
     * Field type month.
     */
    static public final int FT_MONTH 		    = 3;
    
    /**
     * Field type month day.
     */
    static public final int FT_DAY_OF_MONTH		= 4;

    /**
     * Field type draw number.
     */
    static public final int FT_DRAW_NUMBER 		= 5;
    
    /**
     * Field type draw day.
     */
    static public final int FT_DRAW_DAY 		= 6;
    
    /**
     * Field type winning number.
     */
    static public final int FT_NUMBER 			= 7;
    
    /**
     * Field type bonus number.
     */
    static public final int FT_BONUS 			= 8;
    
    private String textToImport;
    private String separators;
    
    private ArrayList lines;
    private int maxFieldCount;
    private FieldLabel[] columnLabels;
    private ArrayList availableLabels;
    
    private Map defaultValues;
    
    private WinningNumbers winningNumbers;
    private WnCalendar calendar;
    
    private Locale locale;
    private SimpleDateFormat dayOfWeekFormat;
    private SimpleDateFormat secondaryDateFormat;
    private SimpleDateFormat primaryDateFormat;
    
    private TicketValidator validator;

/*autoprotect#start*/
public static int mode;private static String[] strings;static {char[] c;String[] t=new String[14];c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[0]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[1]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[2]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[3]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[4]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[5]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[6]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[7]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[8]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[9]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[10]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[11]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[12]=(new String(c)).intern();c="".toCharArray();for (int i=0,l=c.length;i<l;i++) {switch (i%5) {case 0:c[i]^=103;break;case 1:c[i]^=54;break;case 2:c[i]^=31;break;case 3:c[i]^=37;break;default:c[i]^=37;break;}}t[13]=(new String(c)).intern();strings=t;}/*autoprotect#end*/

    /**
     * Construct a new instance.
     */
    public WnDataImporter() {
	separators	= strings[5];
	lines 		= new ArrayList(3 * 365);
	defaultValues 	= new HashMap();
	
	setLocale(Locale.getDefault());

	validator = Lottery.get().getWinningNumbers().createValidator();
	
	availableLabels = new ArrayList();
	availableLabels.add(new FieldLabel(FT_IGNORE,Messages.getString(strings[11])));
	availableLabels.add(new FieldLabel(FT_NUMBER,Messages.getString(strings[10])));
	winningNumbers = Lottery.get().getWinningNumbers();
	calendar = Lottery.get().getCalendar();

	int bonuses = winningNumbers.getBonusNumberCount();
	boolean dateAdded = false;

	if(mode==0){if(bonuses>0) 
	    availableLabels.add(new FieldLabel(FT_BONUS,Messages.getString(strings[4])));
	availableLabels.add(new FieldLabel(FT_YEAR,Messages.getString(strings[9])));
	
	dateAdded = calendar.usingWeekNumberDates();}
	
	if(mode == 0)
	{
	if(dateAdded) {
	    availableLabels.add(new FieldLabel(FT_WEEK,Messages.getString(strings[8])));
	    if(calendar.getDayCount() > 1 && calendar.getDayCount() < 7)
		availableLabels.add(new FieldLabel(FT_DRAW_DAY,Messages.getString(strings[12])));
	} else {
	    availableLabels.add(new FieldLabel(FT_MONTH,Messages.getString(strings[3])));
	    availableLabels.add(new FieldLabel(FT_DAY_OF_MONTH,Messages.getString(strings[7])));
	}
	
	if(calendar.getDrawPerDayCount() > 1)
	    availableLabels.add(new FieldLabel(FT_DRAW_NUMBER,Messages.getString(strings[6])));
	}
    }

    /**
     * Sets the text to parse.
     * @param text the text to parse.
     */
    public void setTextToImport(String text) {
	textToImport = text;

	parseText();
    }

    /**
     * Sets the separators used to split the text in fields.
     * @param separators the separators used to split the text in fields.
     */
    public void setSeparators(String separators) {
	this.separators = separators;

	parseText();
    }

    /**
     * Returns the number of lines that have been parsed.
     * @return the number of lines.
     */
    public int getLineCount() {
	return lines.size();
    }

    /**
     * Returns the max number of fields found.
     * @return the max number of fields.
     */
    public int getMaxFieldCount() {
	return maxFieldCount;
    }

    /**
     * Return the specified field.
     * @param line the line number of the field.
     * @param column the column number of the field.
     * @return the field content or empty if not available.
     */
    public String getFieldAt(int line,int column) {
	if(line >= lines.size()) throw new IllegalArgumentException();

	ArrayList l = (ArrayList)lines.get(line);
	if(column >= l.size()) return "";
	
	return l.get(column).toString();
    }

    /**
     * Sets the content of specified field.
     * @param line the line number of the field.
     * @param column the column number of the field.
     * @param value the value of the field.
     */
    public void setFieldAt(int line,int column,String value) {
	if(line >= lines.size()) throw new IllegalArgumentException();

	ArrayList l = (ArrayList)lines.get(line);
	for(int i=l.size();i<=column;i++)
	l.add("");
	l.set(column,value);
    }

    /**
     * Sets the locale used when reading dates.
     * @param locale the locale.
     */
    public void setLocale(Locale locale) {
	this.locale = locale;

	dayOfWeekFormat 	= new SimpleDateFormat(strings[0],locale);
	secondaryDateFormat 	= new SimpleDateFormat(strings[1],locale);
	primaryDateFormat 	= new SimpleDateFormat(strings[2],locale);
    }

    private void parseText() {
	for(int i=0;i<lines.size();i++)
	{
	ArrayList l = (ArrayList)lines.get(i);
	l.clear();}

	lines.clear();
	maxFieldCount = 0;
	BufferedReader reader = new BufferedReader(new StringReader(textToImport));

	if(mode ==0)
	{try {
	    while(true) {
		String line = reader.readLine();

		if(line == null) {
		    columnLabels = new FieldLabel[maxFieldCount];
		    Arrays.fill(columnLabels,availableLabels.get(0));
		    reader.close();

		    break;
		}

		line = line.replace('\t',' ').trim();
		if(line.length() == 0 && mode == 0) continue;

		ArrayList fields = new ArrayList();
		lines.add(fields);

		StringTokenizer stok = new StringTokenizer(line,separators);
		while(stok.hasMoreTokens())
		fields.add(stok.nextToken());

		if(fields.size() > maxFieldCount) maxFieldCount = fields.size();
	    }} catch(IOException e) {
    	}}

	loadFieldLabels();
    }

    /**
     * Returns all the possible field labels.
     * @return the field labels.
     */
    public List getFieldLabels() {
	return new ArrayList(availableLabels);
    }

    /**
     * Return the specified field label.
     * @param column the column number of the field label.
     * @return the field label.
     */
    public FieldLabel getFieldLabel(int column) {
	return columnLabels[column];
    }

    /**
     * Sets the label of the specified field.
     * @param column the column number of the field.
     * @param label the label of the field.
     */
    public void setFieldLabel(int column,FieldLabel label) {
	columnLabels[column] = label;
    }

    /**
     * Checks if a specified field type has been mapped to a column.
     * @param fieldType One of the FT_* constants of this class.
     * @return true if a column has that field type.
     */
    public boolean isFieldMapped(int fieldType) {
	for(int i=0;i<columnLabels.length;i++) {
	    if(columnLabels[i].code == fieldType)
		return true;
	}

	return false;
    }
    
    /**
     * Parses all the data.
     * @return a list of tickets being WnTicket.
     */
    public List parseData() {
	ArrayList tickets = new ArrayList();
	Map dataTypeIndexMap = new HashMap();

	for(int i=columnLabels.length - 1;i >= 0;i--)
	dataTypeIndexMap.put(new Integer(columnLabels[i].code),new Integer(i));

	for(int i=0;i<lines.size();i++)
	{
	ArrayList fields = (ArrayList)lines.get(i);
	WnTicket ticket = buildTicket(fields,dataTypeIndexMap);

	if(ticket != null && validator.validate(ticket) && mode == 0) 
	    {ticket.sort();if(mode == 0)
	        tickets.add(ticket);}
	}
	
	saveFieldLabels();
	
	return tickets;
    }

    private WnTicket buildTicket(ArrayList fields,Map dataTypeIndexMap) {
	WnTicket ticket = winningNumbers.createTicket();

	int winNumberCount = setTicketNumbers(ticket,fields,dataTypeIndexMap);
	if(mode == 0) {if(winNumberCount != winningNumbers.getTicketNumberCount()) return null;
	winNumberCount = winningNumbers.getBonusNumberCount();}

	if(mode ==0) {if(winNumberCount > 0) { 
	    winNumberCount = setBonusNumbers(ticket,fields,dataTypeIndexMap);
	    }}
	    
	    if(winNumberCount != winningNumbers.getBonusNumberCount()) return null;
	
	WnDateImpl date = null;
	if(mode == 0) {if(calendar.usingWeekNumberDates()) 
	    date = parseWeekDate(fields,dataTypeIndexMap);
	else	
	    date = parseDate(fields,dataTypeIndexMap);} else
	    
	    date = parseDate(fields,dataTypeIndexMap);

	    if(mode == 0) {if(date == null)
		return null;}

	    int dayIndex = date.getDayIndex();
	    
	    if(mode==0){if(dayIndex < 0) return null;}

	    boolean success = applyDraw(date,fields,dataTypeIndexMap);
	    if(mode == 0) {if(!success)return null;
	    
	    success = applyDayIndex(date,fields,dataTypeIndexMap);}

	    if(success) {
		ticket.setWnDate(date);
		return ticket;
	    }

	    return null;
    }

    private int setTicketNumbers(WnTicket ticket,ArrayList fields,Map dataTypeIndexMap) {
	Integer index = (Integer)dataTypeIndexMap.get(new Integer(FT_NUMBER));
	if(mode==0){if(index == null) return -1;}
	
	for(int i=0;i<winningNumbers.getTicketNumberCount();i++)
	{if(index.intValue() >= fields.size()) return -1;

	String field = (String)fields.get(index.intValue());

	try {
	    ticket.setNumberAt(i,Integer.parseInt(field));

	    // the next column holding a winning number
	    int nidx = -1;
	    for(int j=index.intValue() + 1;j<columnLabels.length;j++)
	    {
	    if(columnLabels[j].code == FT_NUMBER)
		{nidx = j;break;}}

	    if(i < winningNumbers.getTicketNumberCount() - 1 && mode==0)
		{if(nidx < 0) return -1;}

		index = new Integer(nidx);
	} catch(NumberFormatException e) {
	    return -1;
	}}

	return winningNumbers.getTicketNumberCount();
    }

    private int setBonusNumbers(WnTicket ticket,ArrayList fields,Map dataTypeIndexMap) {
	Integer index = (Integer)dataTypeIndexMap.get(new Integer(FT_BONUS));
	if(mode==0){if(index == null) return -1;}

	for(int i=0;i<winningNumbers.getBonusNumberCount();i++)
	{if(index.intValue() >= fields.size()) return -1;

	String field = (String)fields.get(index.intValue());

	try {
	    ticket.setBonusAt(i,Integer.parseInt(field));

	    // the next column holding a bonus number
	    int nidx = -1;
	    for(int j=index.intValue() + 1;j<columnLabels.length;j++)
	    {
	    if(columnLabels[j].code == FT_BONUS)
	        {nidx = j;break;}}

	    if(i < winningNumbers.getBonusNumberCount() - 1 && mode ==0)
	    {if(nidx < 0) return -1;}

	    index = new Integer(nidx);
	} catch(NumberFormatException e) {
	    return -1;
	}}

	return winningNumbers.getBonusNumberCount();
    }

    private int getIntField(ArrayList fields,Map dataTypeIndexMap,int fieldType) {
	Integer index = (Integer)dataTypeIndexMap.get(new Integer(fieldType));
	
	String field=null;

	if(mode ==0){if(index == null) {field = getDefaultValue(fieldType);} else	    
	{
	if(index.intValue() >= fields.size()) return -1;

	field = (String)fields.get(index.intValue());}}
	
	if(mode == 0){if(field == null) return -1;
	
	try {
	    return Integer.parseInt(field);
	} catch(NumberFormatException e) {
	    return -1;
	}} else {
	return Integer.parseInt(field);
	}
    }

    private WnDateImpl parseWeekDate(ArrayList fields,Map dataTypeIndexMap) {
	int week = getIntField(fields,dataTypeIndexMap,FT_WEEK);
	int year = normalizeYear(getIntField(fields,dataTypeIndexMap,FT_YEAR));

	try {
	    return new WnDateImpl(week,year);
	} catch(InvalidWNDateException e) {
	}

	return null;
    }

    private WnDateImpl parseDate(ArrayList fields,Map dataTypeIndexMap) {
	int year = normalizeYear(getIntField(fields,dataTypeIndexMap,FT_YEAR));
	int month = getIntField(fields,dataTypeIndexMap,FT_MONTH) - 1;
	int day = 0;
	
	if(mode == 0) {if(month < 0 || month > 11) {
	    month = parseMonth(fields,dataTypeIndexMap);}
	    day = getIntField(fields,dataTypeIndexMap,FT_DAY_OF_MONTH);} else {
	    day = getIntField(fields,dataTypeIndexMap,FT_DAY_OF_MONTH);	
	    }
	    
	try {
	    WnDateImpl d = new WnDateImpl(day,month,year);
	    if(mode == 0){if(d.getDayIndex() < 0) return null;}

	    return d;
	} catch(InvalidWNDateException e) {
	}

	return null;
    }

    private int parseMonth(ArrayList fields,Map dataTypeIndexMap) {
	Integer index = (Integer)dataTypeIndexMap.get(new Integer(FT_MONTH));
	
	String month = null;
	if(mode == 0 ) {
	if(index == null) {
	    month = getDefaultValue(FT_MONTH);
	    if(month == null) return -1;
	} else {
	    if(index.intValue() >= fields.size()) return -1;

	    month = (String)fields.get(index.intValue());
	}}
	    else
	    {month = (String)fields.get(index.intValue());
	    }
	
	Date date = null;
	try {
	    date = primaryDateFormat.parse(month);	    
	} catch(ParseException e) {
	    try {
	        date = secondaryDateFormat.parse(month);
	    } catch(ParseException e2) {
	        return -1;
	    }
	}

	Calendar cal = Calendar.getInstance(locale);
	cal.setTime(date);

	return cal.get(Calendar.MONTH);
    }

    private boolean applyDraw(WnDateImpl date,ArrayList fields,Map dataTypeIndexMap) {
	int draw = -1;
	if(mode == 0){if(calendar.getDrawPerDayCount() == 1) return true;}
	
	Integer index = (Integer)dataTypeIndexMap.get(new Integer(FT_DRAW_NUMBER));
	
	String desc = null;
	if(mode==0){if(index == null) {
	    desc = getDefaultValue(FT_DRAW_NUMBER);
	    if(desc == null) return false;
	} else {
	    if(index.intValue() >= fields.size()) return false;
	    desc = (String)fields.get(index.intValue());
	}} else {
	    desc = (String)fields.get(index.intValue());
	    }
	    
	for(int i=0;i<calendar.getDrawPerDayCount();i++) {
	    if(mode == 0){if(calendar.drawIndex2ShortName(i).compareToIgnoreCase(desc) == 0 ||
		calendar.drawIndex2LongName(i).compareToIgnoreCase(desc) == 0) {
		draw = i;
		break;
	    }} else {
	        if((calendar.drawIndex2ShortName(i).compareToIgnoreCase(desc) == 0) || 
	        (calendar.drawIndex2LongName(i).compareToIgnoreCase(desc) == 0)){
	            draw = i;
	            break;
	        }
	    }
	}

	if(draw == -1) {
	    try {
	        draw = Integer.parseInt(desc) - 1;
	    } catch(NumberFormatException e) {
	        return false;
	    }
	}
	try
	{
	date.setDraw(draw);
	return true;
	}catch(InvalidWNDateException ie){return false;}
    }

    private boolean applyDayIndex(WnDateImpl date,ArrayList fields,Map dataTypeIndexMap) {
	boolean success = true;
	if(mode ==0) {
	if(calendar.getDayCount() != 1) {
	if(calendar.usingWeekNumberDates()) {
	    Integer index = (Integer)dataTypeIndexMap.get(new Integer(FT_DRAW_DAY));
	    String desc = null;

	    if(index == null) {
		desc = getDefaultValue(FT_DRAW_DAY);
		if(desc == null) return false;
	    } else {
		if(index.intValue() >= fields.size()) return false;
		desc = (String)fields.get(index.intValue());
	    }

	    int dayIndex = -1;
	    for(int i=0;i<calendar.getDayCount();i++) {
		if(calendar.dayIndex2ShortName(i).compareToIgnoreCase(desc) == 0 ||
		    calendar.dayIndex2LongName(i).compareToIgnoreCase(desc) == 0) {
		    dayIndex = i;
		    break;
		}
	    }
	    if(dayIndex == -1) {
		try {
		    Date d = dayOfWeekFormat.parse(desc);
		    Calendar cal = Calendar.getInstance(locale);
		    cal.setTime(d);
		    dayIndex = calendar.dayOfWeek2DayIndex(cal.get(Calendar.DAY_OF_WEEK));
		} catch(ParseException e) {
		    try {
		        dayIndex = Integer.parseInt(desc) - 1;
		    } catch(NumberFormatException ex) {
		        return false;
		    }
		}
	    }

	    try {
	        date.setDayIndex(dayIndex);
	    } catch(InvalidWNDateException e) {
	        return false;
	    }
	}
	}}

	return success;
    }

    /**
     * Normalizes a two digit year: 49 to 99 become 1949 to 1999,
     * 0 to 48 become 2000 to 2048. Other values are returned unchanged.
     * @param year the year to normalize.
     * @return the normalized year.
     */
    private int normalizeYear(int year) {
	if(mode == 0) {if(year >= 49 && year <= 99) 
	    year += 1900;

	if(year >= 0 && year <= 48 && mode == 0)
	    year += 2000;}

	return year;
    }

    /**
     * Return the default value for specified field.
     * @param fieldType One of the FT_* constants of this class.
     * @return the default value or null if no default is available.
     */
    public String getDefaultValue(int fieldType) {
	return (String)defaultValues.get(new Integer(fieldType));
    }

    /**
     * Sets a default value for specified field.
     * @param fieldType One of the FT_* constants of this class.
     * @param value the default value or null if no default is available.
     */    
    public void setDefaultValue(int fieldType,String value) {
	defaultValues.put(new Integer(fieldType),value);
    }

    private void loadFieldLabels() {
	ReadonlyProperties props = UserProperties.get();
	for(int i=0;i<columnLabels.length;i++) {
	    int type = props.getInt(i+1,strings[13]);
	    FieldLabel label = null;

	    for(int j=0;j<availableLabels.size();j++) {
		FieldLabel candidate = (FieldLabel)availableLabels.get(j);
		if(candidate.code == type) {label = candidate;break;}
	    }

	    if(label == null) label = (FieldLabel)availableLabels.get(0);
	    columnLabels[i] = label;
	}
    }

    private void saveFieldLabels() {
	ReadWriteProperties props = UserProperties.get();
	for(int i=0;i < columnLabels.length;i++) {
	    props.set(PropertyManager.makeIndexedName(i+1,strings[13]),columnLabels[i].code);
	}
    }

    /**
     * Holds a label for a field including its type as one of the FT_* constants.
     */
    static class FieldLabel {
	/**
	 * The field type.
	 */
	int code;
	
	/**
	 * The field label.
	 */
	String label;

	/**
	 * Construct a new instance.
	 * @param code the field type.
	 * @param label the field label.
	 */
	public FieldLabel(int code,String label) {
	    this.code  = code;
	    this.label = label;
	}

	/**
	 * Checks if this instance and another one are equal. Two instances are equal
	 * if they have the same field code. This method will return false for any object
	 * not being an instance of FieldLabel on the other hand.
	 * @param other the other instance.
	 * @return true if they are equal, false if not.
	 */
	public boolean equals(Object other) {
	    return other instanceof FieldLabel && code == ((FieldLabel)other).code;
	}

	/**
	 * Returns the label string.
	 * @return the label.
	 */
	public String toString() {
	    return label;
	}
    }
}
