/*
 * Enumerates the 5-number subsets of a ticket's numbers whose numbers are all marked usable, maps
 * each number through combinationNumbers, and lets a subclass fill in zero to three further
 * numbers not already in the subset. Each completed combination is ranked by indexMapper into the
 * shared combinations counters. With signatureMatches true, updateCoverage raises those counters
 * and returns how many reached matchCount. With false, it only tallies in signature.flags how many
 * combinations are still below matchCount. The loops, fillers and index methods share the base
 * class's combo, restCombo, completeCombo and usedRemainingNumbers buffers, so one instance
 * handles one signature at a time.
 */
package com.cyleno.coverage.minimizer;

import java.util.Arrays;

abstract class AbstractCoverageCounter extends BaseMinimizer {

    /**
     * Update number coverage.<br>
     * 
     * @param signature
     *            - Ticket signature.
     * @param signatureMatches
     *            - true to cover the combinations, false to only count the
     *            uncovered ones.
     */
    protected int updateCoverage(final TicketSignature signature, final boolean signatureMatches) {
        int coveredCount = 0;
        int p0;

        if (!signatureMatches) {
            // mapIndex adds one to flags for each uncovered combination, so the tally must start
            // from zero for this signature.
            signature.flags = 0;
        }

        // First number used in the combination.
        for (p0 = 0; p0 < ticketSize - 4; p0++) {
            combo[0] = signature.numbers[p0];
            final boolean p0Used = useNumber[combo[0]];

            if (p0Used) {
                // The raw ticket number is looked up in useNumber first and only then replaced by
                // its mapped value. Later steps read only the mapped value.
                combo[0] = combinationNumbers[combo[0]];
            } else {
                continue;
            }

            // Second number used in the combination.
            for (int p1 = p0 + 1; p1 < ticketSize - 3; p1++) {
                combo[1] = signature.numbers[p1];
                final boolean p1Used = useNumber[combo[1]];

                if (p1Used) {
                    combo[1] = combinationNumbers[combo[1]];
                } else {
                    continue;
                }

                // Third number used in the combination.
                for (int p2 = p1 + 1; p2 < ticketSize - 2; p2++) {
                    combo[2] = signature.numbers[p2];
                    final boolean p2Used = useNumber[combo[2]];

                    if (p2Used) {
                        combo[2] = combinationNumbers[combo[2]];
                    } else {
                        continue;
                    }

                    // Fourth number used in the combination.
                    for (int p3 = p2 + 1; p3 < ticketSize - 1; p3++) {
                        combo[3] = signature.numbers[p3];
                        final boolean p3Used = useNumber[combo[3]];

                        if (p3Used) {
                            combo[3] = combinationNumbers[combo[3]];
                        } else {
                            continue;
                        }

                        // Fifth number used in the combination.
                        for (int p4 = p3 + 1; p4 < ticketSize; p4++) {
                            combo[4] = signature.numbers[p4];
                            final boolean p4Used = useNumber[combo[4]];

                            if (!p4Used) {
                                continue;
                            }
                            combo[4] = combinationNumbers[combo[4]];

                            // If all numbers for the combination are used, we
                            // count the combinations of the remaining numbers.
                            Arrays.fill(usedRemainingNumbers, false);
                            usedRemainingNumbers[combo[0]] = true;
                            usedRemainingNumbers[combo[1]] = true;
                            usedRemainingNumbers[combo[2]] = true;
                            usedRemainingNumbers[combo[3]] = true;
                            usedRemainingNumbers[combo[4]] = true;

                            // The fillers return 0 when only counting, so coveredCount grows only
                            // in the covering pass.
                            coveredCount += fillRemainingNumbers(signature, signatureMatches);
                        }
                    }
                }
            }
        }
        return coveredCount;
    }

    protected void mapIndex(final TicketSignature signature) {
        mergeArrays();
        // mergeArrays runs first because rank reads completeCombo, which must reflect the current
        // combo and restCombo.
        final int index = indexMapper.rank(completeCombo);

        // repeatedCombinations stops a combination from being flagged twice once it has been
        // marked. Combinations already at matchCount are never flagged.
        if (!repeatedCombinations[index]) {
            if (combinations[index] < matchCount) {
                repeatedCombinations[index] = true;
                signature.flags++;
            }
        }
    }

    protected int coverIndex(final TicketSignature signature) {
        mergeArrays();

        final int index = indexMapper.rank(completeCombo);
        if (!repeatedCombinations[index]) {
            if (combinations[index] < matchCount) {
                repeatedCombinations[index] = true;
                // The result is 1 only on the step that brings a counter exactly to matchCount.
                // With matchCount 2, a counter going from 1 to 2 returns 1, and one going from 0
                // to 1 returns 0. Counters already at matchCount are left unchanged.
                return ++combinations[index] == matchCount ? 1 : 0;
            }
        }
        return 0;
    }

    protected abstract int fillRemainingNumbers(TicketSignature signature, boolean signatureMatches);

    /**
     * If all numbers for the combination are used, we count the combinations of
     * the remaining numbers using this class.
     */
    static class ZeroRemainingFiller extends AbstractCoverageCounter {

        /**
         * With no remaining numbers each 5-subset is the whole combination, and this version
         * counts it without consulting repeatedCombinations.
         */
        protected void mapIndex(final TicketSignature signature) {
            mergeArrays();

            final int index = indexMapper.rank(completeCombo);
            if (combinations[index] < matchCount) {
                signature.flags++;
            }
        }

        @Override
        protected int coverIndex(final TicketSignature signature) {
            mergeArrays();

            final int index = indexMapper.rank(completeCombo);
            if (combinations[index] < matchCount) {
                return ++combinations[index] == matchCount ? 1 : 0;
            }
            return 0;
        }

        @Override
        protected int fillRemainingNumbers(final TicketSignature signature, final boolean signatureMatches) {
            // The flag selects between raising counters and merely tallying uncovered combinations
            // in signature.flags.
            if (signatureMatches) {
                return coverIndex(signature);
            } else {
                mapIndex(signature);
            }
            return 0;
        }
    }

    /**
     * If all numbers for the combination are used, we count the combinations of
     * the remaining numbers using this class.
     */
    static class OneRemainingFiller extends AbstractCoverageCounter {

        @Override
        protected int fillRemainingNumbers(final TicketSignature signature, final boolean winner) {
            int coveredCount = 0;

            // Numbers run from 1 to numberCount inclusive. With numberCount 10 and five numbers
            // taken, five single completions are tried for each subset.
            for (int p0 = 1; p0 <= numberCount; p0++) {
                final boolean p0Used = usedRemainingNumbers[p0];
                if (p0Used) {
                    continue;
                }
                restCombo[0] = p0;

                if (winner) {
                    coveredCount += coverIndex(signature);
                } else {
                    mapIndex(signature);
                }
            }
            return coveredCount;
        }
    }

    /**
     * If all numbers for the combination are used, we count the combinations of
     * the remaining numbers using this class.
     */
    static class TwoRemainingFiller extends AbstractCoverageCounter {

        @Override
        protected int fillRemainingNumbers(final TicketSignature signature, final boolean winner) {
            int coveredCount = 0;

            // p0 stops one short of numberCount so p1 always has a larger value. Only ascending
            // unused pairs are produced, C(n-5, 2) per subset.
            for (int p0 = 1; p0 <= numberCount - 1; p0++) {
                final boolean p0Used = usedRemainingNumbers[p0];
                if (p0Used) {
                    continue;
                }
                restCombo[0] = p0;

                for (int p1 = p0 + 1; p1 <= numberCount; p1++) {
                    final boolean p1Used = usedRemainingNumbers[p1];
                    if (p1Used) {
                        continue;
                    }
                    restCombo[1] = p1;

                    if (winner) {
                        coveredCount += coverIndex(signature);
                    } else {
                        mapIndex(signature);
                    }
                }
            }
            return coveredCount;

        }
    }

    /**
     * If all numbers for the combination are used, we count the combinations of
     * the remaining numbers using this class.
     */
    static class ThreeRemainingFiller extends AbstractCoverageCounter {

        @Override
        protected int fillRemainingNumbers(final TicketSignature signature, final boolean winner) {
            int coveredCount = 0;

            // The bounds keep p0 < p1 < p2 ≤ numberCount, so each unused triple appears once in
            // ascending order.
            for (int p0 = 1; p0 <= numberCount - 2; p0++) {
                final boolean p0Used = usedRemainingNumbers[p0];
                if (p0Used) {
                    continue;
                }
                restCombo[0] = p0;

                for (int p1 = p0 + 1; p1 <= numberCount - 1; p1++) {
                    final boolean p1Used = usedRemainingNumbers[p1];
                    if (p1Used) {
                        continue;
                    }
                    restCombo[1] = p1;

                    for (int p2 = p1 + 1; p2 <= numberCount; p2++) {
                        final boolean p2Used = usedRemainingNumbers[p2];
                        if (p2Used) {
                            continue;
                        }
                        restCombo[2] = p2;

                        if (winner) {
                            coveredCount += coverIndex(signature);
                        } else {
                            mapIndex(signature);
                        }
                    }
                }
            }
            return coveredCount;
        }
    }
}
