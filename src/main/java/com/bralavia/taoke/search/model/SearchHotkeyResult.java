/*
 * Holds the hot search keywords of /search/hotkey as plain strings.
 */
package com.bralavia.taoke.search.model;

import java.util.List;

/**
 * Answer of /search/hotkey.
 */
public class SearchHotkeyResult {

    public List<String> keywords;

}
