/*
 * Accumulates pair statistics over a series of tickets and hands them to four presenters. prepare
 * must run first to obtain the DrawAccessor, then analyze runs once per ticket, then finish, then
 * createPresenters. Both long matrices are indexed by number minus minNumber. One counts how often
 * each pair of unmasked numbers occurs together. The other is fed only by tickets the accessor
 * knows as draws: it tracks how many such draws have passed since a pair last appeared, with -1
 * for pairs never seen.
 */
package com.cyleno.stats.numbermatrix;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Presenter;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class MatrixAnalyzer extends Analyzer {

    /**
     * Symmetric count of joint occurrences: cell [a][b] always equals [b][a], and the diagonal
     * stays 0.
     */
    private final long[][] numberMatrix;
    /**
     * Off-diagonal cells grow by one per draw and are reset to 1 when the pair occurs in that
     * draw.
     */
    private final long[][] latestDrawsNumberMatrix;
    private final boolean[][] latestFound;
    private final int minNumber;
    private DrawAccessor da;


    public MatrixAnalyzer(AnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        minNumber = config.getMinNumber();
        int numberRange = config.getNumberRange();
        numberMatrix = new long[numberRange][numberRange];
        latestDrawsNumberMatrix = new long[numberRange][numberRange];
        latestFound = new boolean[numberRange][numberRange];
        for (int i = 0; i < latestFound.length; i++) {
            Arrays.fill(latestFound[i], false);
        }
    }

    @Override
    public void prepare(Lookup l) throws IOException {
        this.da = l.lookup(DrawAccessor.class);
    }

    @Override
    public void analyze(TicketNumbers tn) throws IOException {
        final int size = tn.getMainNumberCount();
        // Only tickets found in the draw accessor update the latest-draws data; da stays null
        // until prepare has run.
        boolean isWnDraw = da.indexOf(tn) >= 0;

        if (isWnDraw) {
            // Ageing every pair first and then resetting this draw's pairs to 1 means a pair found
            // in one draw and absent from the next two analyzed draws ends at 1+1+1 = 3.
            for (int i = 0; i < latestDrawsNumberMatrix.length; i++) {
                for (int j = 0; j < latestDrawsNumberMatrix[i].length; j++) {
                    if (i == j) {
                        continue;
                    }
                    latestDrawsNumberMatrix[i][j] += 1;
                }
            }
        }

        // Each unordered pair of unmasked positions is visited once, because j starts after i;
        // both mirror cells are written so the matrices stay symmetric. Numbers outside minNumber
        // to minNumber+range-1 would index out of bounds.
        for (int i = 0; i < size - 1; i++) {
            if (tn.isMaskedAt(i)) {
                continue;
            }
            final int num1 = tn.getNumberAt(i);
            for (int j = i + 1; j < size; j++) {
                if (tn.isMaskedAt(j)) {
                    continue;
                }
                final int num2 = tn.getNumberAt(j);

                numberMatrix[num1 - minNumber][num2 - minNumber] += 1;
                numberMatrix[num2 - minNumber][num1 - minNumber] += 1;

                if (isWnDraw) {
                    latestDrawsNumberMatrix[num1 - minNumber][num2 - minNumber] = 1;
                    latestDrawsNumberMatrix[num2 - minNumber][num1 - minNumber] = 1;
                    latestFound[num1 - minNumber][num2 - minNumber] = true;
                    latestFound[num2 - minNumber][num1 - minNumber] = true;
                }
            }
        }
    }

    @Override
    public void finish() {
        // Diagonal cells are never marked as found, so they also become -1.
        for (int i = 0; i < latestDrawsNumberMatrix.length; i++) {
            for (int j = 0; j < latestDrawsNumberMatrix[i].length; j++) {
                if (!latestFound[i][j]) {
                    latestDrawsNumberMatrix[i][j] = -1; //flags pairs never drawn together
                }
            }
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public Presenter[] createPresenters() throws IOException {
        TicketConfig config = getTicketConfig();
        // All four presenters receive the arrays this analyzer filled.
        return new Presenter[]{
                    new MatrixPresenter(NbBundle.getMessage(MatrixAnalyzer.class, "Lbl_MATRIX"),
                    config.getMinNumber(),
                    numberMatrix,
                    NbBundle.getMessage(MatrixAnalyzer.class, "Export_NUMBER_MATRIX")),
                    new MatrixPresenter(NbBundle.getMessage(MatrixAnalyzer.class, "Lbl_LATEST_DRAWS"),
                    config.getMinNumber(),
                    latestDrawsNumberMatrix, NbBundle.getMessage(MatrixAnalyzer.class, "Export_LATEST_DRAWS")),
                    new InvertedPresenter(NbBundle.getMessage(MatrixAnalyzer.class, "Lbl_INVERTED"), config,
                    numberMatrix, NbBundle.getMessage(MatrixAnalyzer.class, "Export_INVERTED")),
                    new InvertedPresenter(NbBundle.getMessage(MatrixAnalyzer.class, "Lbl_INVERTED_LATEST"), config,
                    latestDrawsNumberMatrix, NbBundle.getMessage(MatrixAnalyzer.class, "Export_INVERTED_LATEST")),
                };
    }


}
