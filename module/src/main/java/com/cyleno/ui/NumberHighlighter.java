/*
 * Holds one flag per lottery number, indexed by the number itself, and reports changes both to
 * highlight listeners and to the dependency manager. A shared default instance follows the current
 * lottery's highest number. Tables registered as synchronization listeners are told when to switch
 * between the default instance and their own. Listeners get a per-number event from setHighlight
 * and switchHighlight, one bulk event from highlightNumbers and addHighlightNumbers, and a removal
 * event from clear.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The numbers highlighted on the older program's tables and panels; ready (for the buttons that
 * depend on it) while any number is highlighted. Tables share the default one while they synchronize
 * their highlights.
 */
public class NumberHighlighter implements DataComponent {

	/**
	 * A table that switches between the shared and its own highlighter.
	 */
	public interface SynchronizationListner {
		void switchInstance();
	}

	private static NumberHighlighter theDefault;
	private static final ArrayList syncListeners = new ArrayList();

	private final boolean[] highlighted;
	private final ArrayList listeners = new ArrayList();

	public NumberHighlighter(int maxNumber) {
		// One slot more than maxNumber so that each number can be its own index; for example, 49
		// gives 50 slots.
		highlighted = new boolean[maxNumber + 1];
	}

	public static NumberHighlighter getDefault() {
		// Rebuilt when the lottery's highest number changes, for example from 49 to 45; the new
		// instance starts with no highlights and no listeners.
		if (null == theDefault || theDefault.highlighted.length != Lottery.get().getMaxNumber() + 1) {
			theDefault = new NumberHighlighter(Lottery.get().getMaxNumber());
		}
		return theDefault;
	}

	public static void addSynchronizationListener(SynchronizationListner l) {
		syncListeners.add(l);
	}

	public static void notifySynchronizationChange() {
		for (int i = 0; i < syncListeners.size(); i++) {
			((SynchronizationListner)syncListeners.get(i)).switchInstance();
		}
	}

	public void addListener(NumberHighlightListener l) {
		listeners.add(l);
	}

	public void removeListener(NumberHighlightListener l) {
		listeners.remove(l);
	}

	public boolean getHighlight(int number) {
		return number >= 0 && number < highlighted.length && highlighted[number];
	}

	public void setHighlight(int number, boolean highlight) {
		// No range check here, unlike getHighlight: number must lie within 0..maxNumber.
		highlighted[number] = highlight;
		for (int i = 0; i < listeners.size(); i++) {
			((NumberHighlightListener)listeners.get(i)).numberHighlighted(number, highlight);
		}
		fireDataContentChanged();
	}

	public void switchHighlight(int number) {
		setHighlight(number, !highlighted[number]);
	}

	/**
	 * Highlights just the given numbers.
	 */
	public void highlightNumbers(int[] numbers) {
		// Cleared without an event; the single bulk event from addHighlightNumbers covers both
		// steps.
		Arrays.fill(highlighted, false);
		addHighlightNumbers(numbers);
	}

	public void addHighlightNumbers(int[] numbers) {
		for (int i = 0; i < numbers.length; i++) {
			// Numbers outside the range are skipped.
			if (numbers[i] >= 0 && numbers[i] < highlighted.length) {
				highlighted[numbers[i]] = true;
			}
		}
		changed();
	}

	public boolean[] getHighlightedNumbers() {
		return highlighted.clone();
	}

	public void clear() {
		Arrays.fill(highlighted, false);
		for (int i = 0; i < listeners.size(); i++) {
			((NumberHighlightListener)listeners.get(i)).highlightRemoved();
		}
		fireDataContentChanged();
	}

	public boolean isReady() {
		for (int i = 0; i < highlighted.length; i++) {
			if (highlighted[i]) {
				return true;
			}
		}
		return false;
	}

	public void fireDataContentChanged() {
		ComponentDependencyManager.get().dataContentChanged(this);
	}

	private void changed() {
		for (int i = 0; i < listeners.size(); i++) {
			((NumberHighlightListener)listeners.get(i)).numberHighlightChanged();
		}
		fireDataContentChanged();
	}
}
