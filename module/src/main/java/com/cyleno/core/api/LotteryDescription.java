/*
 * Immutable description of a lottery made of six strings, checked at construction so that the type
 * is non-empty and the other five are non-null. Code outside the package builds it through create,
 * which delegates to the package-private constructor. It renders itself as a one-line plain-text
 * summary or as an HTML snippet using localized labels from the class's resource bundle. equals
 * and hashCode both cover all six fields, so equal descriptions hash alike.
 */
package com.cyleno.core.api;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Basic information about the lottery. Lottery description serves as 
 * information object, which is used both when creating new lottery and showing
 * information about it. LotteryDescription is tied with Lottery, i.e. will
 * only exist if the Lottery is present and the descriptions cannot contradict.
 *
 */
public class LotteryDescription {
    private final String lotteryType;
    private final String displayName;
    private final String longDescription;
    private final String url;
    private final String country;
    private final String author;

    LotteryDescription(String lotteryType, String displayName, 
    String longDescription, String url,  String country, String author) {
        // notEmpty rejects both null and empty strings for the type, while the remaining fields
        // only need to be non-null, so empty strings are allowed for them.
        Parameters.notEmpty("lotteryType", lotteryType);
        Parameters.notNull("displayName", displayName);
        Parameters.notNull("longDescription", longDescription);
        Parameters.notNull("url", url);
        Parameters.notNull("country", country);
        Parameters.notNull("author", author);
        
        this.lotteryType = lotteryType;
        this.displayName = displayName;
        this.longDescription = longDescription;
        this.url = url;
        this.author = author;
        this.country = country;
    }

    /**
     * Static entry point for callers outside this package, taking the same arguments in the same
     * order as the constructor.
     */
    public static LotteryDescription create(String lotteryType, 
    String displayName, String longDescription, String url,  String country, 
    String author) {
        return new LotteryDescription(lotteryType, displayName,
            longDescription, url,  country, author);
    }

    public String getAuthor() {
        return author;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    public String getLotteryType() {
        return lotteryType;
    }
    
    @Override
    public String toString() {
        // Builds type, name label, display name, description label and long description joined by
        // single spaces; url, country and author are left out.
        StringBuilder res = new StringBuilder();
        res.append(getLotteryType());
        res.append(' ');
        res.append(NbBundle.getMessage(LotteryDescription.class, "Lbl_Name"));
        res.append(' ');
        res.append(getDisplayName());
        res.append(' ');
        res.append(NbBundle.getMessage(LotteryDescription.class, "Lbl_Description"));
        res.append(' ');
        res.append(getLongDescription());
        return res.toString();
    }

    /**
     * The url appears twice, once as the link target and once as its visible text, between blank
     * lines that separate it from the description and the country.
     */
    public String toHtmlDescription() {
        StringBuilder res = new StringBuilder();
        res.append("<html>");
        res.append(getLongDescription());
        res.append("<br/><br/><a href=\"");
        res.append(getUrl());
        res.append("\">");
        res.append(getUrl());
        res.append("</a><br /><br/><i>");
        // The country label comes from the bundle and is shown in italics, followed by the country
        // value outside the italic span.
        res.append(NbBundle.getMessage(LotteryDescription.class, "LBL_Country"));
        res.append(" </i>");
        res.append(getCountry());
        return res.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requiring the exact same class means an instance is never equal to an instance of a
        // subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LotteryDescription other = (LotteryDescription) obj;
        // Each field is compared by reference first, which also covers two nulls, then falls back
        // to String.equals; any differing field makes the descriptions unequal.
        if (this.lotteryType != other.lotteryType && (this.lotteryType == null || !this.lotteryType.equals(other.lotteryType))) {
            return false;
        }
        if (this.displayName != other.displayName && (this.displayName == null || !this.displayName.equals(other.displayName))) {
            return false;
        }
        if (this.longDescription != other.longDescription && (this.longDescription == null || !this.longDescription.equals(other.longDescription))) {
            return false;
        }
        if (this.url != other.url && (this.url == null || !this.url.equals(other.url))) {
            return false;
        }
        if (this.country != other.country && (this.country == null || !this.country.equals(other.country))) {
            return false;
        }
        if (this.author != other.author && (this.author == null || !this.author.equals(other.author))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 7 and folds in each field's hash with multiplier 59, in the same field order
        // as equals, using 0 for a null field.
        int hash = 7;
        hash = 59 * hash + (this.lotteryType != null ? this.lotteryType.hashCode() : 0);
        hash = 59 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        hash = 59 * hash + (this.longDescription != null ? this.longDescription.hashCode() : 0);
        hash = 59 * hash + (this.url != null ? this.url.hashCode() : 0);
        hash = 59 * hash + (this.country != null ? this.country.hashCode() : 0);
        hash = 59 * hash + (this.author != null ? this.author.hashCode() : 0);
        return hash;
    }
}
