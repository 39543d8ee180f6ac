/*
 * Holds the descriptive text of a lottery: name, long description, url, country and author. It is
 * filled from an existing lottery or through the setters, and written as one info element with a
 * child for each value. None of these values depend on the lottery type, so resetting keeps them
 * unchanged.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;

public class DescriptionData extends AbstractConfigData {

    private String name;
    private String description;
    private String url;
    private String country;
    private String author;

    /**
     * Copies the five values from the lottery's description; lot and its description must be
     * non-null.
     */
    static DescriptionData createFrom( Lottery lot ) {

        DescriptionData res = new DescriptionData();

        LotteryDescription ld = lot.getDescription();

        res.name = ld.getDisplayName();
        res.description = ld.getLongDescription();
        res.url = ld.getUrl();
        res.country = ld.getCountry();
        res.author = ld.getAuthor();

        return res;
    }

    @Override
    public String getXMLFragment() {

        StringBuilder buffer = new StringBuilder();

        // info sits at level 1 (four spaces) and its children at level 2 (eight spaces); author is
        // written before country.
        buffer.append( startTag( "info", 1 ) );

        buffer.append( content( "name", name, 2 ) );
        buffer.append( content( "description", description, 2 ) );
        buffer.append( content( "url", url, 2 ) );
        buffer.append( content( "author", author, 2 ) );
        buffer.append( content( "country", country, 2 ) );

        buffer.append( endTag( "info", 1 ) );

        return buffer.toString();
    }

    @Override
    public void resetToDefaults( String lotteryType ) {
        // none of the info entries depend on the lottery type
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor( String author ) {
        this.author = author;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry( String country ) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl( String url ) {
        this.url = url;
    }

}
