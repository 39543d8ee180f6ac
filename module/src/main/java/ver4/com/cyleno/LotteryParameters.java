package ver4.com.cyleno;

import ver4.com.cyleno.wn.WinningNumbers;
import ver4.com.cyleno.wn.calendar.WnCalendar;

/**
 * Stores different parameters for current lottery instance.
 *
 */
public class LotteryParameters {
    private int minNumber;
    private int maxNumber;
    private int minBonus;
    private int maxBonus;
    private int ticketNumberCount;
    private int wnTicketNumberCount;
    private int ticketBonusCount;
    private int wnTicketBonusCount;
    private boolean dateType;
    private int drawsPerDay;
    private int drawDayCount;

    /**
     * All fields stay zero or false until the setters are called.
     */
    public LotteryParameters() {
    }

    /**
     * Copies the settings from the given lottery. Ticket counts come from the lottery itself,
     * while winning-number counts come from its WinningNumbers.
     */
    LotteryParameters(Lottery l) {
        minNumber = l.getMinNumber();
        maxNumber = l.getMaxNumber();
        minBonus = l.getMinBonus();
        maxBonus = l.getMaxBonus();
        ticketNumberCount = l.getTicketNumberCount();
        ticketBonusCount = l.getBonusNumberCount();
        WinningNumbers wn = l.getWinningNumbers();
        wnTicketNumberCount = wn.getTicketNumberCount();
        wnTicketBonusCount = wn.getBonusNumberCount();

        WnCalendar calendar = l.getCalendar();
        dateType = calendar.usingWeekNumberDates();
        drawsPerDay = calendar.getDrawPerDayCount();
        drawDayCount = calendar.getDayCount();
    }

    /**
     * @return true if parameters are based on current lottery,
     * false otherwise
     */
    public boolean isApplicable() {
        Lottery l = Lottery.get();
        if(minNumber != l.getMinNumber())
            return false;
        if(maxNumber != l.getMaxNumber())
            return false;
        if(minBonus != l.getMinBonus())
            return false;
        if(maxBonus != l.getMaxBonus())
            return false;
        if(ticketNumberCount != l.getTicketNumberCount())
            return false;
        if(ticketBonusCount != l.getBonusNumberCount())
            return false;
        WinningNumbers wn = l.getWinningNumbers();
        if(wnTicketNumberCount != wn.getTicketNumberCount())
            return false;
        if(wnTicketBonusCount != wn.getBonusNumberCount())
            return false;

        WnCalendar calendar = l.getCalendar();
        // dateType holds usingWeekNumberDates(), so true means week-number dates.
        if(dateType != calendar.usingWeekNumberDates())
            return false;
        if(drawsPerDay != calendar.getDrawPerDayCount())
            return false;
        if(drawDayCount != calendar.getDayCount())
            return false;
        return true;
    }

    /**
     * @return - if lottery draw date are bases on date
     * or week
     */
    public boolean isDateType() {
        return dateType;
    }

    public void setDateType(boolean dateType) {
        this.dateType = dateType;
    }

    /**
     * @return - count of days when lottery is drawn
     */
    public int getDrawDayCount() {
        return drawDayCount;
    }

    public void setDrawDayCount(int drawDayCount) {
        this.drawDayCount = drawDayCount;
    }

    /**
     * @return - number of times lottery is drawn per day
     */
    public int getDrawsPerDay() {
        return drawsPerDay;
    }

    public void setDrawsPerDay(int drawsPerDay) {
        this.drawsPerDay = drawsPerDay;
    }

    /**
     * @return maximum bonus available in lottery
     */
    public int getMaxBonus() {
        return maxBonus;
    }

    public void setMaxBonus(int maxBonus) {
        this.maxBonus = maxBonus;
    }

    /**
     * @return maximum number available in lottery
     */
    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    /**
     * @return minimum bonus available in lottery
     */
    public int getMinBonus() {
        return minBonus;
    }

    public void setMinBonus(int minBonus) {
        this.minBonus = minBonus;
    }

    /**
     * @return minimum number available in lottery.
     */
    public int getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    /**
     * @return number of bonus numbers users have to
     * fill
     */
    public int getTicketBonusCount() {
        return ticketBonusCount;
    }

    public void setTicketBonusCount(int ticketBonusCount) {
        this.ticketBonusCount = ticketBonusCount;
    }

    /**
     * @return count of numbers users have to fill
     */
    public int getTicketNumberCount() {
        return ticketNumberCount;
    }

    public void setTicketNumberCount(int ticketNumberCount) {
        this.ticketNumberCount = ticketNumberCount;
    }

    /**
     * @return count of bonus in lottery draw
     */
    public int getWnTicketBonusCount() {
        return wnTicketBonusCount;
    }

    public void setWnTicketBonusCount(int wnTicketBonusCount) {
        this.wnTicketBonusCount = wnTicketBonusCount;
    }

    /**
     * @return count of numbers in lottery draw
     */
    public int getWnTicketNumberCount() {
        return wnTicketNumberCount;
    }

    public void setWnTicketNumberCount(int wnTicketNumberCount) {
        this.wnTicketNumberCount = wnTicketNumberCount;
    }
}
