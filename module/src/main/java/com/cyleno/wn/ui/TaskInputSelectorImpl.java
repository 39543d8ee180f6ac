/*
 * Chooses the task input selector for winning-number tasks. If the winning-number tickets have the
 * same main number count as the current lottery, the standard selector is returned. Otherwise this
 * class wraps a DefaultTaskInputSelector whose random-number and full-wheel generators use the
 * winning numbers' ticket factory. The wrapper forwards every call to that delegate and shares its
 * PropertyChangeSupport with it. If there is no winning-numbers instance, an inert selector is
 * returned instead. getTicketFactory applies the same count rule to pick a ticket factory.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.api.TaskInputSelector;
import com.cyleno.ui.impl.DefaultTaskInputSelector;
import com.cyleno.ui.impl.TicketGenerators;
import com.cyleno.wn.WinningNumbersImpl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.openide.util.Cancellable;

public class TaskInputSelectorImpl extends TaskInputSelector {

	private final DefaultTaskInputSelector                delegate;
	/**
	 * The source of this support is the wrapper, and it is handed to the delegate in the
	 * constructor. As a result, listeners added here receive the delegate's property events with
	 * the wrapper as source.
	 */
	private final PropertyChangeSupport                   propSupport = new PropertyChangeSupport(this);

	private TaskInputSelectorImpl(DefaultTaskInputSelector delegate) {
		this.delegate = delegate;
		this.delegate.setPropertySupport(propSupport);
	}

	public static TaskInputSelector createDefault(String title) {
		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
		// With no winning numbers, the selector is inert. Input is disabled, run only returns a
		// Cancellable that reports success, the stream provider is null, setStreamProvider does
		// nothing and the component is empty.
		if (null == wn) {
			return new TaskInputSelector() {
				@Override public boolean isInputEnabled() {	return false; }
				@Override public Cancellable run(TaskExecutor<StreamTaskAccessor> task, TaskListener callback) throws IllegalStateException {
					return new Cancellable() {@Override public boolean cancel() { return true;}};}
				@Override public CustomizableStreamProvider getStreamProvider() { return null; }
				@Override public void setStreamProvider(CustomizableStreamProvider provider) throws NullPointerException { }
				@Override public JComponent getComponent() { return new JComponent(){};	}
				@Override public void addPropertyChangeListener(PropertyChangeListener l) { }
				@Override public void removePropertyChangeListener(PropertyChangeListener l) { } 
			};
		}
		/*
		Use the winning numbers ticket factory when its main number count differs from the lottery's
		*/
		TicketConfig    wnConfig  = wn.getTicketConfig();
		TicketConfig    pkgConfig = Lottery.getCurrent().getTicketConfig();
		// For example, if both configs have 6 main numbers, the ordinary lottery selector is used.
		// If the winning numbers have 5 and the lottery has 6, the custom generators below are
		// used.
		if(wnConfig.getMainNumberCount() == pkgConfig.getMainNumberCount())
			return TaskInputSelector.createDefault(title);
		
		ArrayList<CustomizableStreamProvider.Factory> factories = new ArrayList<CustomizableStreamProvider.Factory>(2);
		factories.add(TicketGenerators.randomNumbersFactory(wn.getTicketFactory()));
		factories.add(TicketGenerators.fullWheelFactory(wn.getTicketFactory()));

		return new TaskInputSelectorImpl(
				DefaultTaskInputSelector.create(title, factories));
	}


	@Override
	public boolean isInputEnabled() { return delegate.isInputEnabled(); }
	@Override
	public Cancellable run(TaskExecutor<StreamTaskAccessor> task, TaskListener callback) { return delegate.run(task, callback); }
	@Override
	public CustomizableStreamProvider getStreamProvider() { return delegate.getStreamProvider(); }
	@Override
	public void setStreamProvider(CustomizableStreamProvider provider) { delegate.setStreamProvider(provider); }
	/**
	 * The delegate itself is the Swing component, so it is returned directly.
	 */
	@Override
	public JComponent getComponent() { return delegate; }
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) { propSupport.addPropertyChangeListener(l); }
	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) { propSupport.removePropertyChangeListener(l); }

	public JTextComponent getDescriptionField() { return delegate.getDescriptionField(); }
	public JButton getSelectButton() { return delegate.getSelectButton(); }

	/**
	 * This follows the same main-number-count rule as createDefault, but returns the ticket
	 * factory instead of a selector.
	 */
	public static TicketFactory getTicketFactory() {
		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
		/*
		Use the winning numbers ticket factory when its main number count differs from the lottery's
		*/
		TicketConfig    wnConfig  = wn.getTicketConfig();
		TicketConfig    pkgConfig = Lottery.getCurrent().getTicketConfig();
		// When the counts are equal, the lottery's own factory is used. When they differ, for
		// example 5 against 6, the winning numbers' factory is used.
		if(wnConfig.getMainNumberCount() == pkgConfig.getMainNumberCount())
			return Lottery.getCurrent().getTicketFactory();
		else
			return wn.getTicketFactory();
	}
}
