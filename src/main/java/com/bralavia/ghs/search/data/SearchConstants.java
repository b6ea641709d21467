package com.bralavia.ghs.search.data;

/**
 * Category values sent as the "category" parameter of a search request.
 */
public interface SearchConstants {

    String courseCategory = "course";
    String promoteCategory = "promote";
    String consultCategory = "consult";
    String offerCategory = "offer";

    // HTML snippet that renders the second argument in the colour given by the first
    String htmlColorFormat = "<font color='%s'>%s</font>";
}
