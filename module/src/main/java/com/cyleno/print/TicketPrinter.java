/*
 * Prints lottery playslips through Java 2D by marking boxes on pre-printed forms. The constructor
 * reads the whole layout from the lottery configuration: ticket origins on the page, optional
 * bonus origins, box size and spacing, shaded rectangles, box grids and units. The print system
 * uses this class both as the Pageable and as the Printable for every page. getNumberOfPages
 * splits the inclusive range from..to over the configured positions, and print fills one ticket
 * per position. It reuses one Ticket object and one box shape, and the setters must be called
 * before printing starts.
 */
package com.cyleno.print;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.ConfigurationException;
import com.cyleno.exception.InvalidPropertyValueException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.panel.PanelBoxOffsets;
import ver4.com.cyleno.util.ErrorLogger;
import ver4.com.cyleno.util.PropertyNames;
import com.cyleno.util.ReadonlyProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TicketPrinter extends BackgroundPrinter implements Printable, Pageable, PropertyNames {

    /** XOR-encoded strings, decoded once at class load */
    private static final String[] STRINGS;

    static {
        // Each entry is decoded once into STRINGS; the entries serve as configuration keys and
        // message ids, looked up by index throughout the class.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for ( int i=0 ; i<encoded.length ; ++i )
            STRINGS[i] = decode( encoded[i] );
    }

    /**
     * Each character is XORed with one of five fixed values chosen by its position modulo 5, so
     * applying the function twice returns the input; the result is interned.
     */
    private static String decode( String encoded ) {
        char[] chars = encoded.toCharArray();
        for ( int i=0 ; i<chars.length ; ++i ) {
            int key;
            switch ( i % 5 ) {
                case 0: key = 67; break;
                case 1: key = 49; break;
                case 2: key = 107; break;
                case 3: key = 9; break;
                default: key = 32; break;
            }
            chars[i] = (char)( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    //////////////////////////////////////////////////////////////

                /** position of the page number text */
    Point2D origin = new Point2D.Double();
                /** page number is drawn rotated when true */
    boolean landscape = true;
                /** coordinates for playslip area */
    List positions = new ArrayList();
                /** coordinates for bonus playslip area */
    Map bonusPositions = new HashMap();
                /** base width of a panel box */
    double ticketWidth;
                /** base height of a panel box */
    double ticketHeight;
                /** x distance between two numbers */
    double columnSpacing;
                /** y distance between two numbers */
    double rowSpacing;

    /**
     * Per-cell steps for the bonus panel after the constructor divides the configured span; each
     * falls back to the main panel step when not configured.
     */
    double bonusColumnSpacing;
    double bonusRowSpacing;
    /**
     * Offset from a ticket origin to its bonus panel, used only when no explicit bonus position
     * exists for that slot.
     */
    double powerBallOffsetX;
    double powerBallOffsetY;
                /** first ticket index, starting with 0 */
    long from;
                /** last ticket index */
    long to;
                /** print a test page with every box marked */
    boolean testOnly;
                /** print page numbers */
    boolean printPageNumbers;
    /**
     * Extra shift in page units (mm or inches), applied after unit scaling and before any
     * rotation.
     */
    double marginCorrectionX;
    double marginCorrectionY;
                /** vertical shift applied before rotating the page */
    double rotationOffsetY;
                /** List of PrintRow instances */
    List playslips;
                /** List of PrintRow instances */
    List panelOptions;
                /** shape of box */
    RectangularShape box;
                /** color of box */
    Paint fillPaint = Color.black;
                /** columns of the number panel */
    int panelColumns;
    /**
     * Rows of the number panel, used for column-first layout and to turn the configured row span
     * into a per-row step.
     */
    int panelRows;
                /** columns of the bonus panel */
    int bonusPanelColumns;
    /**
     * Rows of the bonus panel, read only for power-ball lotteries.
     */
    int bonusPanelRows;

                /** ticket currently being printed */
    Ticket ticket;

                /** for page numbers  */
    Font font;
                /** printer setting parameter */
    int playslipOrientation = PageFormat.PORTRAIT;// 1

    //////////////////////////////////////////////////////////////

                /** number boxes are laid out row by row */
    private boolean rowFirst;
    /**
     * Layout order for bonus boxes, like rowFirst but for the bonus panel.
     */
    private boolean bonusRowFirst;
                /** true if millimeters */
    private boolean metricUnits = true;
                /** draw boxes as ellipses instead of rectangles */
    private boolean ellipseBoxes = true;
                /** mark boxes with a cross instead of filling them */
    private boolean crossedBoxes = true;
                /** offsets applied to the box positions of numbers */
    private PanelBoxOffsets panelOffsets;
    /**
     * Offsets for bonus values, set only for power-ball lotteries and used only by drawBonusPanel.
     */
    private PanelBoxOffsets bonusPanelOffsets;
    /**
     * Absolute rectangles filled on every page, in page units.
     */
    private final List shadedBoxes = new ArrayList( 50 );
    /**
     * Configured BoxGrid entries, drawn on every page after the tickets; entries that fail to load
     * are left out.
     */
    private final List boxGrids = new ArrayList( 50 );

    //////////////////////////////////////////////////////////////

    public TicketPrinter( PrinterJob job ) throws ConfigurationException {
        // The job is handed to BackgroundPrinter, and print cancels that job when a cancel is
        // requested.
        super( job );

        Lottery.get().reloadCustomProperties();

        Lottery lottery = Lottery.get();

        // ticket positions on the page
        int count;
        // Ticket positions are mandatory and use 1-based property indices, so i=0 reads entry 1.
        count = lottery.getMandatoryInt( STRINGS[10] );
        for ( int i=0 ; i<count ; ++i ) {

            // origin
            double x = readIndexedDouble( lottery, i+1, STRINGS[12] );
            double y = readIndexedDouble( lottery, i+1, STRINGS[22] );
            Point2D p = new Point2D.Double();
            p.setLocation( x, y );
            positions.add( p );

            // bonus playslips
            try {
                // Bonus coordinates are optional per position: if either read throws, no entry is
                // stored and print places the bonus panel at the ticket origin plus the power-ball
                // offset instead.
                x = readIndexedDouble( lottery, i+1, STRINGS[13] );
                y = readIndexedDouble( lottery, i+1, STRINGS[9] );
                p = new Point2D.Double();
                p.setLocation( x, y );
                bonusPositions.put( new Integer(i), p );
            } catch ( Throwable ex ) {
            }
        }

        // print the shaded area
        count = lottery.getInt( STRINGS[15], 0 );
        // Shaded rectangles are optional; with the count defaulting to 0 the loop is skipped.
        for ( int i=0 ; i<count ; ++i ) {

            double x = readIndexedDouble( lottery, i+1, STRINGS[7] );
            double y = readIndexedDouble( lottery, i+1, STRINGS[23] );
            double w = readIndexedDouble( lottery, i+1, STRINGS[20] );
            double h = readIndexedDouble( lottery, i+1, STRINGS[32] );
            shadedBoxes.add( new Rectangle2D.Double( x, y, w, h ) );
        }

        count = lottery.getInt( STRINGS[26], 0 );
        for ( int i=0 ; i<count ; ++i ) {

            // fromProperties returns null for incomplete entries or a count below 1, so only
            // usable grids are kept.
            BoxGrid box = BoxGrid.fromProperties( lottery, i+1 );
            if( box != null )
                boxGrids.add( box );
        }

        // read other parameters
        if( Lottery.get().isPowerBallLottery() ) {
            powerBallOffsetX = readDouble( lottery, STRINGS[16] );
            powerBallOffsetY = readDouble( lottery, STRINGS[6] );
        }
        // A missing or non-numeric value here aborts construction with a ConfigurationException.
        ticketWidth = readDouble( lottery, STRINGS[30] );
        ticketHeight = readDouble( lottery, STRINGS[28] );
        columnSpacing = readDouble( lottery, STRINGS[19] );
        rowSpacing = readDouble( lottery, STRINGS[17] );
        rotationOffsetY = readDouble( lottery, STRINGS[24] );
        ellipseBoxes = lottery.getBoolean( STRINGS[29] );
        crossedBoxes = lottery.getBoolean( STRINGS[25] );
        panelColumns = Lottery.get().getPanelColumnsCount();
        panelRows = Lottery.get().getPanelRowsCount();

        // Page-number position, in the same units as the rest of the layout.
        origin.setLocation(
                readDouble( lottery, STRINGS[5] ),
                readDouble( lottery, STRINGS[31] )
              );
        landscape = lottery.getMandatory( STRINGS[14] ).equalsIgnoreCase( STRINGS[11] );
        rowFirst  = lottery.getBoolean( STRINGS[3] );
        panelOffsets = PanelBoxOffsets.get( false );

        if( Lottery.get().isPowerBallLottery() ) {
            bonusRowFirst = lottery.getBoolean( STRINGS[4] );
            bonusPanelColumns = lottery.getMandatoryInt( STRINGS[21] );
            bonusPanelRows = Lottery.get().getBonusPanelRowsCount();
            bonusPanelOffsets = PanelBoxOffsets.get( true );

            // -1 marks the spacing as not configured; dividing -1 by the step count keeps it
            // negative, so the fallback check further down still catches it.
            bonusColumnSpacing = readOptionalDouble( lottery, STRINGS[8], -1 );
            bonusRowSpacing = readOptionalDouble( lottery, STRINGS[2], -1 );

            // configured spacing spans the whole panel
            if( bonusPanelColumns > 1 )
                bonusColumnSpacing /= bonusPanelColumns - 1;
            if( bonusPanelRows > 1 )
                bonusRowSpacing /= bonusPanelRows - 1;
        }

        // The configured spacing covers the whole panel, so it is turned into a per-cell step: for
        // example 40 across 5 columns gives 10 per column. A panel with one column keeps the raw
        // value.
        if( panelColumns > 1 )
            columnSpacing /= panelColumns - 1;
        if( panelRows > 1 )
            rowSpacing /= panelRows - 1;

        // This runs after the main spacing has been divided, so an unset bonus spacing takes over
        // the per-cell step and not the full-panel span.
        if( bonusColumnSpacing < 0 )
            bonusColumnSpacing = columnSpacing;
        if( bonusRowSpacing < 0 )
            bonusRowSpacing = rowSpacing;

        if( ellipseBoxes )
                    box = new Ellipse2D.Double();
        else
                    box = new Rectangle2D.Double();
        // Only the size matters here, at 70% of the cell size, for example 7 by 7 for a 10 by 10
        // ticket cell. drawPanelBox moves the frame to each cell while keeping this size.
        box.setFrame( 0 ,0 ,ticketWidth*.7 ,ticketHeight*.7 );

        // A single Ticket is reused for every position; print passes it to getTicketAt for each
        // ticket index.
        ticket = Lottery.get().createTicket();
        font = new Font( STRINGS[18], Font.PLAIN, 3 );

        // measurement units
        String s = lottery.get( STRINGS[33], STRINGS[27] );
        // The default value is the same string as the metric value, so a missing key means
        // millimeters.
        metricUnits = 0==s.compareToIgnoreCase(STRINGS[27]);
        if( !metricUnits ) {
            // The font is scaled by 1/25.4 so it keeps the same physical size in inch units: 3 mm
            // becomes 3*2.8346 = 8.5 pt, and 3*0.03937*72 is also 8.5 pt.
            AffineTransform xform

                    = new AffineTransform();
            final double INCH = 0.03937007874015748;
            xform.scale( INCH ,INCH );
            font = font.deriveFont( xform );
        }
    }

    //////////////////////////////////////////////////////////////

    @Override
    public int print( Graphics graphics, PageFormat pageFormat, int pageIndex ) throws PrinterException {
        boolean returnValue = false;

        // abort if asked by user
        if ( isCancelRequested() ) {
            // Cancelling the job and returning NO_SUCH_PAGE ends printing at this page.
            job.cancel();
            returnValue = true;
        } else {

            Graphics2D g2 = (Graphics2D)graphics;

            // set origin to printable area and measurement units
            Paper paper = pageFormat.getPaper();
            // The transforms stack in order: move to the imageable corner in points, scale so one
            // unit is a millimeter or an inch, then apply the margin correction in those units.
            g2.translate( paper.getImageableX() ,paper.getImageableY() );
                                            g2.transform( unitScale() );

            g2.translate( marginCorrectionX ,marginCorrectionY  );

            boolean rotate = (playslipOrientation==PageFormat.LANDSCAPE);
            // For landscape playslips a point (x,y) ends up at (y, rotationOffsetY - x). With an
            // offset of 200, the point (50,30) prints at (30,150), so the offset brings content
            // rotated above the page back onto it.
            if( rotate ) {
                g2.translate( 0, rotationOffsetY );
                                                g2.rotate( Math.toRadians( -90 ) );
                                                }

            // mark selected playslip options
            for ( int itk=0, count=playslips.size() ; itk<count ; itk++ ) {
                // Playslip options use absolute page coordinates and are drawn once per page, not
                // once per ticket.
                PrintRow playslip = (PrintRow)playslips.get( itk );
                if( playslip.selected || testOnly )
                    drawPanelBox( g2, playslip.x ,playslip.y );
            }

            // set playslip origin
            if( testOnly ) {
                // Test mode overwrites the range fields, so a later real print must set from and
                // to again.
                from = 0;
                to = positions.size();
            }
            // Each page holds positions.size() tickets: with from=0 and 3 positions, page 2 starts
            // at ticket 6.
            long first = from + positions.size() * pageIndex;

            // print playslips
            for ( int itk=0, count=positions.size() ; itk<count && first + itk <= to ; itk++ ) {

                if( !testOnly ) {
                    try {
                        // In test mode no ticket is loaded; drawTicketNumbers then marks every
                        // value instead of the ticket's numbers.
                        TicketPackage.get().getTicketAt( first + itk ,ticket );
                    } catch ( ApplicationException ex ) {
                        ErrorLogger.log( ex );

                        // A load failure is logged and rethrown as a PrinterException, which stops
                        // the page.
                        throw new PrinterException( Messages.getString( STRINGS[0] ) );
                    }
                }

                drawTicketNumbers( g2, ticket, (Point2D)positions.get(itk) );
                if( Lottery.get().isPowerBallLottery() ) {
                    // An explicit bonus position takes precedence; otherwise the bonus panel is
                    // placed relative to this ticket's origin.
                    Point2D offset = (Point2D)bonusPositions.get(new Integer(itk));
                    if( offset==null ) {
                        offset = new Point2D.Double();
                        Point2D p = (Point2D)positions.get(itk);
                        offset.setLocation( p.getX() + powerBallOffsetX, p.getY() + powerBallOffsetY );
                    }
                    drawTicketBonus( g2, ticket, offset );
                }
            }

            // print other areas filled with black
            for ( int i=0 ; i<shadedBoxes.size() ; ++i ) {
                g2.fill( (Rectangle2D.Double)shadedBoxes.get( i ) );
            }
            for ( int i=0 ; i<boxGrids.size() ; ++i )
                ((BoxGrid)boxGrids.get(i)).draw( g2 );


            // page number text
            String pageNumber;
            if( testOnly )
                pageNumber = Messages.getString( STRINGS[1] );
            else {
                // Numbers are shown 1-based: tickets 6..8 appear as 7 and 9. The last one is
                // capped at to on a partly filled page.
                pageNumber = String.valueOf( first+1 );
                long last = first + positions.size() - 1;
                if( last > to )
                    last = to;
                pageNumber += "" +String.valueOf( last+1 );
            }

            Font old = g2.getFont();
            g2.setFont( font );

            if( printPageNumbers || testOnly ) {
                // When landscape is false the text is drawn in the current frame, which is already
                // rotated for landscape playslips.
                if( !landscape ) {
                    // draw page number horizontally
                    g2.drawString( pageNumber, (float)origin.getX() ,(float)origin.getY() );
                } else if( playslipOrientation==PageFormat.PORTRAIT ) {
                    // Rotating by -90 maps (-y, x) back to (x, y), so the text starts at the
                    // configured origin and runs upward. The matching +90 rotation undoes it.
                    g2.rotate( Math.toRadians( -90 ) );
                    g2.drawString( pageNumber, -(float)origin.getY() ,(float)origin.getX() );
                    g2.rotate( Math.toRadians( 90 ) );
                } else {
                    // The +90 rotation cancels the playslip rotation while drawing, and the paired
                    // -90 restores the transform afterwards.
                    g2.rotate( Math.toRadians( 90 ) );
                    g2.drawString( pageNumber, (float)origin.getY() ,-(float)origin.getX() );
                    g2.rotate( Math.toRadians( -90 ) );
                }
            }

            g2.setFont( old );
        }

        return returnValue ? NO_SUCH_PAGE : PAGE_EXISTS;
    }

    /**
     * Builds the device scale for the chosen unit: 72/25.4 = 2.8346 points per millimeter, or 72
     * points per inch.
     */
    AffineTransform unitScale() {
        AffineTransform transform = new AffineTransform();
        if( metricUnits ) {
            final double POINTS_PER_MILIMETER = 2.834645669291339;
            transform.scale( POINTS_PER_MILIMETER ,POINTS_PER_MILIMETER );
        } else {
            final double POINTS_PER_INCH = 72;
            transform.scale( POINTS_PER_INCH ,POINTS_PER_INCH );
        }

        return transform;
    }

    //////////////////////////////////////////////////////////////

    @Override
    public int getNumberOfPages() {
        // Ceiling division of the inclusive range: from=0 and to=9 give 10 tickets; with 3
        // positions that is 3 full pages plus 1 partial, so 4. positions must not be empty, or the
        // modulo throws ArithmeticException.
        long pages;
        if( testOnly )
            pages = 1;
        else {
            pages = (to-from+1)/positions.size();
            if( (to-from+1)%positions.size()>0 )
                ++pages;
            // The result is capped so the cast to int cannot wrap for very large ranges.
            if( pages>Integer.MAX_VALUE )
                pages = Integer.MAX_VALUE;
        }

        return (int)pages;
    }


    @Override
    public PageFormat getPageFormat( int pageIndex ) throws IndexOutOfBoundsException {

        // The same format is returned for every page index. It is built from the default printer
        // job, not from the job given to the constructor.
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat = printerJob.defaultPage();

        Paper paper = pageFormat.getPaper();
        // Asking for the whole sheet as imageable area makes layout coordinates measured from the
        // paper corner; validatePage may shrink the area to what the printer supports.
        paper.setImageableArea( 0 ,0 ,paper.getWidth() ,paper.getHeight() );
        pageFormat.setPaper( paper );
        pageFormat.setOrientation( PageFormat.PORTRAIT );
        pageFormat = printerJob.validatePage( pageFormat );

        return pageFormat;
    }

    //////////////////////////////////////////////////////////////

    @Override
    public Printable getPrintable( int pageIndex ) throws IndexOutOfBoundsException {

        // The one instance draws every page; print picks the tickets from pageIndex.
        return this;
    }

    //////////////////////////////////////////////////////////////

    double readDouble( ReadonlyProperties lottery, String key ) throws ConfigurationException {
        // A value that is present but not numeric is reported with its key and raw text as
        // InvalidPropertyValueException.
        String s = lottery.getMandatory( key );
        double result = 0;
        try {
            result = Double.parseDouble( s );
        } catch ( NumberFormatException e ) {
            throw new InvalidPropertyValueException( key ,s );
        }

        return result;
    }

    /**
     * The default is used only when the key is absent; a present but unparsable value still fails
     * rather than falling back.
     */
    double readOptionalDouble( ReadonlyProperties lottery, String key, double def ) throws ConfigurationException {
        double result = def;
        if( lottery.has( key ) ) {
            String s = lottery.get( key );
            try {
                result = Double.parseDouble( s );
            } catch ( NumberFormatException e ) {
                throw new InvalidPropertyValueException( key ,s );
            }
        }

        return result;
    }

    /**
     * Static so that the nested static BoxGrid can use it too; ix selects the numbered entry of an
     * indexed property.
     */
    static double readIndexedDouble( ReadonlyProperties lottery, int ix, String key ) throws ConfigurationException {
        String s = lottery.getMandatory( ix, key );
        double result = 0;
        try {
            result = Double.parseDouble( s );
        } catch ( NumberFormatException e ) {
            throw new InvalidPropertyValueException( key ,s );
        }

        return result;
    }

    //////////////////////////////////////////////////////////////

    public void setFrom( long from ) {
        this.from = from;
    }

    public void setPrintPageNumbers( boolean printPageNumbers ) {
        this.printPageNumbers = printPageNumbers;
    }

    public void setTestOnly( boolean testOnly ) {
        this.testOnly = testOnly;
    }

    public void setTo( long to ) {
        this.to = to;
    }

    public void setMarginCorrectionX( double x ) {
        this.marginCorrectionX = x;
    }

    public void setMarginCorrectionY( double y ) {
        this.marginCorrectionY = y;
    }

    /**
     * Playslip rows are drawn at absolute page positions, marked when selected or in test mode.
     */
    public void setPlayslipOptions( List list ) {
        this.playslips = list;
    }

    //////////////////////////////////////////////////////////////

    void drawPanelBox( Graphics2D g2, double xRelative, double yRelative ) {
        // center the box in its cell
                    box.setFrame(
                xRelative + (columnSpacing - box.getWidth())*.5,
                yRelative + (rowSpacing - box.getHeight())*.5,
                box.getWidth(),box.getHeight() );
            // The cross runs between points inset 10% from each edge: for a 7-wide box the lines
            // start 0.7 in and span 5.6. The stroke set here stays on g2 after the call.
            if( crossedBoxes ) {
                    Line2D line = new Line2D.Double();
                    g2.setStroke( new BasicStroke( 1f, BasicStroke.CAP_ROUND  ,BasicStroke.JOIN_ROUND ) );
                    double x = box.getWidth();
                    double y = box.getHeight();
                    double x0 = box.getX() + x*.1;
                    double y0 = box.getY() + y*.1;
                    double x1 = x0 + x*.8;
                    double y1 = y0 + y*.8;
                    line.setLine( x0 ,y0 ,x1 ,y1 );
                    g2.draw( line );
                    line.setLine( x1 ,y0 ,x0 ,y1 );
                    g2.draw( line );
            } else {
                // Filled boxes use fillPaint; the paint stays set on g2 afterwards, so later fills
                // on the page also use it.
                g2.setPaint( fillPaint );
                    g2.fill( box );
            }
    }

    /**
     * Draws into the given ticket origin; drawPanelBox moves the shared box frame on each call.
     */
    void drawTicketNumbers( Graphics2D g2, Ticket ticket, Point2D origin ) {

        int count = ticket.getTicketNumberCount();

        if( testOnly ) {
            for ( int i=Lottery.get().getMinNumber()
                  ; i <= Lottery.get().getMaxNumber()
                  ; ++i )
                drawNumberPanel( g2, i, origin );
        } else {
            // Masked positions are skipped, so they leave no mark on the slip.
            for ( int p=0 ; p<count ; ++p )
                if( !ticket.isMaskedAt( p ) )
                    drawNumberPanel( g2, ticket.getNumberAt( p ), origin );
        }

        // selected panel options
        for ( int i=0, size=panelOptions.size() ; i<size ; ++i ) {
            // Panel options are offsets from this ticket's origin, so they repeat at every ticket
            // position.
            PrintRow a = (PrintRow)panelOptions.get( i );
            if( a.selected || testOnly )
                drawPanelBox( g2, origin.getX() + a.x ,origin.getY() + a.y );
        }
    }

    void drawTicketBonus( Graphics2D g2, Ticket ticket, Point2D origin ) {

        int count = ticket.getBonusNumberCount();

        // Test mode marks every bonus value from min to max, so the whole bonus panel is shown.
        if( testOnly ) {
            for ( int i=Lottery.get().getMinBonus() ; i<=Lottery.get().getMaxBonus() ; ++i )
                drawBonusPanel( g2, i, origin );
        } else {
            for ( int i=0 ; i<count ; ++i )
                drawBonusPanel( g2, ticket.getBonusAt( i ), origin );
        }
    }

    /**
     * Turns a number into a grid cell. For row-first layout with 10 columns, value 12 and offset 0
     * give index 11, so column 1 and row 1. For column-first layout with 7 rows, the same index
     * gives column 1 and row 4.
     */
    void drawNumberPanel( Graphics2D g2, int value, Point2D origin ) {
        int panelIndex = panelOffsets.getOffset( value );
        int ix ,iy;
        if( rowFirst ) {
            // panelColumns (or panelRows in the other branch) must be non-zero, otherwise the
            // integer division throws ArithmeticException.
            ix = (value-1+panelIndex) %panelColumns;
            iy = (value-1+panelIndex)/panelColumns;
        } else {
            ix = (value-1+panelIndex) /panelRows;
            iy = (value-1+panelIndex) %panelRows;
        }

        drawPanelBox( g2, ix * columnSpacing + origin.getX(), iy * rowSpacing + origin.getY() );
    }

    void drawBonusPanel( Graphics2D g2, int value, Point2D origin ) {
        // Same cell mapping as drawNumberPanel, using the bonus panel's columns, rows, offsets and
        // per-cell steps.
        int panelIndex = bonusPanelOffsets.getOffset( value );

        int ix ,iy;
        if( bonusRowFirst ) {
            ix = (value-1+panelIndex) %bonusPanelColumns;
            iy = (value-1+panelIndex)/bonusPanelColumns;
        } else {
            ix = (value-1+panelIndex) /bonusPanelRows;
            iy = (value-1+panelIndex) %bonusPanelRows;
        }

        drawPanelBox( g2 ,ix * bonusColumnSpacing + origin.getX() ,iy * bonusRowSpacing + origin.getY() );
    }

    /**
     * PageFormat.LANDSCAPE makes print rotate the playslip frame; any other value leaves it
     * unrotated.
     */
    public void setPlayslipOrientation( int playslipOrientation ) {
        this.playslipOrientation = playslipOrientation;
    }

    /**
     * Must be set before printing; drawTicketNumbers iterates this list for every ticket.
     */
    public void setPanelOptions( List panelOptions ) {
        this.panelOptions = panelOptions;
    }

    //////////////////////////////////////////////////////////////

    /** a row of equally spaced filled boxes */
    private static class BoxGrid {

        /** XOR-encoded strings, decoded once at class load */
        private static final String[] KEYS;

        static {
            // The decoded KEYS name the seven indexed properties of one grid, looked up by index
            // in fromProperties.
            String[] encoded = { "", "", "", "", "", "", "" };
            KEYS = new String[encoded.length];
            for ( int i=0 ; i<encoded.length ; ++i )
                KEYS[i] = decode( encoded[i] );
        }

        /**
         * Same scheme as the outer decode, with its own five values.
         */
        private static String decode( String encoded ) {
            char[] chars = encoded.toCharArray();
            for ( int i=0 ; i<chars.length ; ++i ) {
                int key;
                switch ( i % 5 ) {
                    case 0: key = 72; break;
                    case 1: key = 89; break;
                    case 2: key = 64; break;
                    case 3: key = 49; break;
                    default: key = 92; break;
                }
                chars[i] = (char)( chars[i] ^ key );
            }
            return new String( chars ).intern();
        }

        double originX;
        double originY;
        double width;
        double height;
        double stepX;
        double stepY;
        int count;

        /**
         * Returns null instead of throwing when any value is missing or invalid, so the
         * constructor can skip bad entries.
         */
        static BoxGrid fromProperties( ReadonlyProperties properties, int index ) {
            BoxGrid result = new BoxGrid();

            try {
            result.originX = readIndexedDouble( properties ,index, KEYS[5] );
            result.originY = readIndexedDouble( properties ,index, KEYS[6] );
            result.width = readIndexedDouble( properties ,index, KEYS[0] );
            result.height = readIndexedDouble( properties ,index, KEYS[4] );
            result.stepX = readIndexedDouble( properties ,index, KEYS[2] );
            result.stepY = readIndexedDouble( properties ,index, KEYS[3] );
            // The count is parsed as a double and truncated, so 3.9 gives 3 boxes.
            result.count = (int)readIndexedDouble( properties ,index, KEYS[1] );

            if( result.count < 1 ) result = null;

            } catch( Exception e ) {
                result = null;
            }

            return result;
        }

        /**
         * Fills count rectangles, each shifted by i steps from the origin: with stepX 5, box 2
         * starts 10 units to the right.
         */
        void draw( Graphics2D g2 ) {
            for( int i=0 ; i<count ; ++i ) {
                g2.fill( new Rectangle2D.Double( originX + i*stepX, originY + i*stepY,
                    width, height ) );
            }
        }
    }
}
