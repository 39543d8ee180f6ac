/*
 * Opens the analyzer wizard either from a ticket stream provider or from an explicit list of
 * draws. Both entry points build an AnalyzerInputImpl and pass it to WizardIterator.startWizard.
 * The stream path first wraps the provider in ProviderImpl so that it fits the
 * CustomizableStreamProvider type the input expects. ProviderImpl forwards stream creation, batch
 * support, the filter factory, the ticket count and the description to the wrapped provider, and
 * reports its stream as always valid. The @ServiceProvider annotation registers the class so that
 * lookups for AnalyzerService find it.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketInputStreamProvider;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.AnalyzerService;

import java.io.IOException;
import java.util.List;

import org.openide.util.Parameters;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = AnalyzerService.class)
public class AnalyzerServiceImpl extends AnalyzerService {

    public void openAnalyzer(TicketInputStreamProvider streamProvider) {
        // Fails fast on a null provider, before any wizard state is built.
        Parameters.notNull("streamProvider", streamProvider);
        
        final AnalyzerInputImpl input =
                AnalyzerInputImpl.create(new ProviderImpl(streamProvider));
        WizardIterator.startWizard(input);
    }

    /**
     * The description is not checked, so it may be null; InputSetup.describe then falls back to
     * its other branches.
     */
    public void openAnalyzer(List<Draw> draws, DrawFilter filter, String description) {
        Parameters.notNull("draws", draws);
        Parameters.notNull("filter", filter);
        
        final AnalyzerInputImpl input =
                AnalyzerInputImpl.create(draws, filter, description);
        
        WizardIterator.startWizard(input);
    }

    /**
     * Adapts a plain TicketInputStreamProvider to CustomizableStreamProvider by delegating each
     * call to the wrapped provider.
     */
    private static class ProviderImpl extends CustomizableStreamProvider {
        private final TicketInputStreamProvider streamProvider;
        
        public ProviderImpl(TicketInputStreamProvider streamProvider){
            this.streamProvider = streamProvider;
        }
        
        @Override
        public boolean isValidStream() {
            // Always true, so InputSetup.isValid accepts the input as soon as this wrapper is set
            // as the stream provider.
            return true;
        }

        public TicketInputStream createStream(TaskController controller) throws IOException {
            return streamProvider.createStream(controller);
        }

        public boolean isBatchInputSupported() {
            return streamProvider.isBatchInputSupported();
        }

        public BatchTicketInputStream createBatchStream(TaskController controller) throws IOException {
            return streamProvider.createBatchStream(controller);
        }

        public TicketFilterFactory getTicketFilterFactory() {
            return streamProvider.getTicketFilterFactory();
        }

        public long getTicketCount() {
            return streamProvider.getTicketCount();
        }

        @Override
        public String getDescription() {
            return streamProvider.getDescription();
        }

    }
}
