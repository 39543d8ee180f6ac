/*
 * A Swing panel that lets the user pick draws and serves as both provider factory and provider.
 * Each provider made by createStreamProvider keeps a link to the factory instance, stores its last
 * valid draw filter there and starts from it, so a new provider opens with the previous selection.
 * It yields no tickets at all, and the selection is read through getDrawFilter.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.api.DrawSelector;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.util.NbBundle;

class FakeDrawStreamProvider extends CustomizableStreamProvider implements CustomizableStreamProvider.Factory {
    
    private final DrawSelector drawSelector;
    private DrawFilter lastFilter;
    
    public FakeDrawStreamProvider() {
        this(null);
    }

    /**
     * factory is null for the no-arg constructor; otherwise it is the instance whose remembered
     * filter is preloaded here and updated on later changes.
     */
    public FakeDrawStreamProvider(final FakeDrawStreamProvider factory) {
        this.drawSelector = ControlsFactory.createExtendedDrawSelector();
        if(null != factory && null != factory.lastFilter) {
            drawSelector.setDrawFilter(factory.lastFilter);
        }
        drawSelector.addPropertyChangeListener(new PropertyChangeListener() {
            public @Override void propertyChange(PropertyChangeEvent evt) {
                if("selectedDraws".equals(evt.getPropertyName())) {
                    boolean valid = isValidStream();
                    // Passing the negation as the old value keeps old and new different, so the
                    // change event is always delivered rather than dropped as unchanged.
                    firePropertyChange("validTicketInputStream", !valid, valid);
                    // Only valid, non-empty selections are remembered on the factory.
                    if(valid && null != factory) {
                        factory.lastFilter = drawSelector.getDrawFilter();
                    }
                }
            }
        });
        setLayout(new BorderLayout());
        add(drawSelector.getComponent(),BorderLayout.CENTER);
    }

    public @Override String getDisplayName() {
        return NbBundle.getMessage(FakeDrawStreamProvider.class,"Lbl_WINNING_NUMBERS");
    }

    public @Override CustomizableStreamProvider createStreamProvider() {
        return new FakeDrawStreamProvider(this);
    }

    public @Override boolean isValidStream() {
        return null != drawSelector.getSelectedDraws() && !drawSelector.getSelectedDraws().isEmpty();
    }

    public @Override TicketInputStream createStream(TaskController controller) throws IOException {
        // This provider yields no tickets, so both stream methods reject the call; the selection
        // is available only through getDrawFilter.
        throw new IllegalStateException();
    }

    public @Override boolean isBatchInputSupported() {
        return false;
    }

    public @Override BatchTicketInputStream createBatchStream(TaskController controller) throws IOException {
        throw new IllegalStateException();
    }

    public @Override TicketFilterFactory getTicketFilterFactory() {
        return null;
    }

    public @Override long getTicketCount() {
        // No ticket count is offered; -1 is returned instead of a count.
        return -1;
    }
    
    public @Override String getDescription() {
        return drawSelector.getDrawFilter().toString();
    }
    
    DrawFilter getDrawFilter() {
        return drawSelector.getDrawFilter();
    }
    
    void setDrawFilter(DrawFilter filter) {
        drawSelector.setDrawFilter(filter);
    }
    
}
