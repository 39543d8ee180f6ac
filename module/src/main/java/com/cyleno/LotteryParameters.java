/*
 * Takes a snapshot of a lottery's number ranges, ticket counts, winning-number counts and draw
 * calendar once, at construction, and never changes it. isApplicable later reads the same eleven
 * values from the lottery returned by Lottery.get() and reports whether every one still matches.
 * Anything tied to this snapshot can use that to tell whether it still fits the current lottery.
 */
package com.cyleno;

import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.calendar.WnCalendar;

/**
 * The numbers, counts and calendar of a lottery that settings made for it depend on.
 */
public class LotteryParameters {

	private final int minNumber;
	private final int maxNumber;
	private final int minBonus;
	private final int maxBonus;
	private final int ticketNumberCount;
	private final int ticketBonusCount;
	private final int wnTicketNumberCount;
	private final int wnTicketBonusCount;
	private final boolean dateType;
	private final int drawsPerDay;
	private final int drawDayCount;

	/**
	 * Each field comes from the given lottery, its WinningNumbers or its WnCalendar, which are the
	 * same sources isApplicable compares against.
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
	 * @return true if these parameters are the current lottery's
	 */
	public boolean isApplicable() {
		Lottery l = Lottery.get();
		WinningNumbers wn = l.getWinningNumbers();
		WnCalendar calendar = l.getCalendar();
		// A single differing value, for example a changed maximum number, makes the result false.
		return minNumber == l.getMinNumber() && maxNumber == l.getMaxNumber() && minBonus == l.getMinBonus()
				&& maxBonus == l.getMaxBonus() && ticketNumberCount == l.getTicketNumberCount()
				&& ticketBonusCount == l.getBonusNumberCount() && wnTicketNumberCount == wn.getTicketNumberCount()
				&& wnTicketBonusCount == wn.getBonusNumberCount() && dateType == calendar.usingWeekNumberDates()
				&& drawsPerDay == calendar.getDrawPerDayCount() && drawDayCount == calendar.getDayCount();
	}
}
