package ver4.com.cyleno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Writes a version-4 lottery folder as the version-4 readers parse it: a 6/49 lottery with one
 * drawn bonus, drawn on Wednesday and Saturday, with a one-ticket playslip, and its draws in the
 * binary or the CSV format.
 * The file leaves out the keys a v4 lottery takes from the application defaults.
 */
public final class V4LotteryFolder {

    private V4LotteryFolder() {
    }

    public static File write(File dir, boolean csvDraws) throws IOException {
        dir.mkdirs();
        String wnFile = csvDraws ? "draws.csv" : "test.wn";
        PrintWriter p = new PrintWriter(new File(dir, "lotto.properties"), "ISO-8859-1");
        p.println("lottery.name=Test Lotto 6/49");
        p.println("lottery.description=Six of forty-nine");
        p.println("lottery.origin=Testland");
        p.println("lotto.number.min=1\nlotto.number.max=49\nlotto.bonus.min=1\nlotto.bonus.max=49");
        p.println("lotto.ticket.count=6\nlotto.bonus.count=0\nwn.ticket.count=6\nwn.bonus.count=1");
        p.println("panel.count.columns=10\nbonus.panel.count.columns=10");
        p.println("ticket.match.count=2\nticket.match.definition.1=6+0\nticket.match.definition.2=5+0");
        p.println("wn.win.count=2\nwn.win.definition.1=6+0\nwn.win.definition.2=5+1");
        p.println("wn.match.count=2\nwn.match.definition.1=6+0\nwn.match.definition.2=5+1");
        p.println("wn.use.week_numbers=false\nwn.day.count=2\nwn.days.of.week=47\nwn.draw.count=1");
        p.println("wn.draw.label.short.1=Main & \"late\"\nwn.date.start=01.01.2020");
        p.println("wn.file=" + wnFile);
        p.println("playslip.defined=true\nplayslip.units=mm\nplayslip.width=80\nplayslip.checkmark.cross=true");
        p.println("playslip.pagenumbers.x=5\nplayslip.pagenumbers.y=5\nplayslip.pagenumbers.orientation=horizontal");
        p.println("playslip.square.width=4\nplayslip.square.height=3\nplayslip.panel.xwidth=45\nplayslip.panel.xheight=24");
        p.println("playslip.panel.count=1\nplayslip.panel.x.1=10\nplayslip.panel.y.1=20");
        p.println("playslip.option.count=1\nplayslip.option.label.1=Extra\nplayslip.option.x.1=60\nplayslip.option.y.1=10");
        p.close();
        if (csvDraws) {
            PrintWriter w = new PrintWriter(new File(dir, wnFile), "ISO-8859-1");
            w.println("# year, month, day, numbers, bonus");
            w.println("2020,1,1,1,2,3,4,5,6,7");
            w.println("2020;1;4;10;11;12;13;14;15;16");
            w.close();
        } else {
            OutputStream out = new FileOutputStream(new File(dir, wnFile));
            // flags (1 skipped, 2 hidden), draw, day index, year lo, year hi, month (0-based), day, week
            out.write(new byte[] {0, 0, 0, (byte) 0xE4, 7, 0, 1, 1, 1, 2, 3, 4, 5, 6, 7});
            out.write(new byte[] {0, 0, 1, (byte) 0xE4, 7, 0, 4, 1, 10, 11, 12, 13, 14, 15, 16});
            out.write(new byte[] {2, 0, 0, (byte) 0xE4, 7, 0, 8, 2, 20, 21, 22, 23, 24, 25, 26});
            out.write(new byte[] {1, 0, 1, (byte) 0xE4, 7, 0, 11, 2, 1, 2, 3, 4, 5, 6, 7});
            out.close();
        }
        return dir;
    }
}
