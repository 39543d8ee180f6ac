/*
 * Checks how LotteryLoader reads a lottery.xml written into a temporary folder by LotteryXml. Each
 * test builds a definition from a type, an optional doctype and version, and ticket markup, then
 * loads it as a description, as a full lottery, or parses it and builds the ticket config.
 * Rejections are checked by exception type plus a fragment of the message, so that the message
 * names the offending type, version or rule.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import static org.junit.Assert.*;

/**
 * The loader's rules for lottery.xml: validated offline against the DTDs in the layer's entity
 * catalog, type and version checked, bonus ranges matched to pools.
 */
public class LotteryLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LotteryLoader loader = LotteryLoader.getDefault();

    /**
     * Covers both the helper's default doctype and the explicit 1.0 doctype with version "1.0";
     * both must parse and report type Jackpot.
     */
    @Test
    public void definitionsOfWizardAndImporterValidateOffline() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        LotteryDescription d = loader.loadLotteryDescriptionFrom(dir);
        assertEquals("Jackpot", d.getLotteryType());
        assertEquals("Test Jackpot", d.getDisplayName());

        dir = LotteryXml.write(tmp.newFolder(), LotteryXml.DOCTYPE_1_0, "Jackpot", "1.0", LotteryXml.JACKPOT);
        assertEquals("Jackpot", loader.loadLotteryDescriptionFrom(dir).getLotteryType());
    }

    @Test
    public void definitionBreakingTheDtdIsRejected() throws Exception {
        // Appending an element the DTD does not allow makes validation fail during parsing.
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT + "<extra/>");
        try {
            loader.loadLotteryFrom(dir);
            fail();
        } catch (IOException ex) {
            // The full load reports the parse error as an IOException whose cause is the
            // SAXParseException.
            assertTrue(ex.getCause() instanceof SAXParseException);
        }
    }

    @Test
    public void unknownTypeIsUnsupported() throws Exception {
        // A valid Jackpot ticket body under the type name Bingo, so the type check alone causes
        // the rejection.
        File dir = LotteryXml.write(tmp.newFolder(), "Bingo", LotteryXml.JACKPOT);
        try {
            loader.loadLotteryFrom(dir);
            fail();
        } catch (UnsupportedLotteryException ex) {
            assertTrue(ex.getMessage().contains("Bingo"));
        }
    }

    @Test
    public void onlyVersionOneIsSupported() throws Exception {
        File dir = LotteryXml.write(tmp.newFolder(), LotteryXml.DOCTYPE_1_1, "Jackpot", "2.0", LotteryXml.JACKPOT);
        try {
            // Loading only the description is enough to trigger the version check.
            loader.loadLotteryDescriptionFrom(dir);
            fail();
        } catch (UnsupportedLotteryException ex) {
            assertTrue(ex.getMessage().contains("2.0"));
        }
    }

    @Test
    public void folderWithoutDefinitionIsNoLottery() throws Exception {
        // An empty folder has no definition, so the description load gives null instead of
        // throwing, while the full load throws FileNotFoundException.
        File dir = tmp.newFolder();
        assertFalse(loader.isLotteryDir(dir));
        assertNull(loader.loadLotteryDescriptionFrom(dir));
        try {
            loader.loadLotteryFrom(dir);
            fail();
        } catch (FileNotFoundException ex) {
            // expected
        }
    }

    @Test
    public void labelledMainPoolBonusIsAccepted() throws Exception {
        // Two bonus ranges for the two winning bonuses: one drawn from the main pool with label
        // Supplementary, one from a separate pool with id pb.
        String ranges = "<main-range min=\"1\" max=\"45\" single-pool=\"true\"/>"
                + "<bonus-range min=\"1\" max=\"45\" pool=\"main\" label=\"Supplementary\"/>"
                + "<bonus-range min=\"1\" max=\"20\" pool=\"pb\" label=\"Powerball\"/>";
        File dir = LotteryXml.write(tmp.newFolder(), "Powerball",
                LotteryXml.ticket("bet-ticket", 6, 0, "<main-range min=\"1\" max=\"45\" single-pool=\"true\"/>", "")
                + LotteryXml.ticket("winning-ticket", 6, 2, ranges, ""));
        Document doc = loader.parse(dir);
        TicketConfig config = loader.createWnTicketConfig(doc);
        // Both bonus ranges count toward the bonus total, but only the non-main pool is listed as
        // separate and carries its label.
        assertEquals(2, config.getBonusNumberCount());
        assertEquals(Collections.singletonList("pb"), config.getSeparateBonusPoolIds());
        assertEquals("Powerball", config.getBonusPoolLabel("pb"));
    }

    @Test
    public void bonusRangesMustMatchBonusCount() throws Exception {
        // The winning ticket declares 2 bonus numbers but gives only one bonus-range.
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot",
                LotteryXml.ticket("bet-ticket", 6, 0, "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/>", "")
                + LotteryXml.ticket("winning-ticket", 6, 2, "<main-range min=\"1\" max=\"49\" single-pool=\"true\"/>"
                        + "<bonus-range min=\"1\" max=\"49\" pool=\"main\"/>", ""));
        try {
            // Parsing succeeds, so the count mismatch is caught while building the ticket config
            // rather than by the DTD.
            loader.createWnTicketConfig(loader.parse(dir));
            fail();
        } catch (SAXException ex) {
            assertTrue(ex.getMessage().contains("count of bonus numbers"));
        }
    }
}
