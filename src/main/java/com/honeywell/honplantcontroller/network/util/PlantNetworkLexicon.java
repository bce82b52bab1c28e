package com.honeywell.honplantcontroller.network.util;

import javax.baja.util.Lexicon;

/**
 * PlantNetworkLexicon is a helper class.
 * Contains a private constructor.
 * Includes a static method to create a Lexicon class at runtime and return it
 *
 * */
public final class PlantNetworkLexicon {

    /**
     * Built once when the class loads and shared by every caller.
     */
    private static final Lexicon LEXICON = Lexicon.make(PlantNetworkLexicon.class);

    /**
     * Private constructor
     */
    private PlantNetworkLexicon() {
    }

    /**
     * returns the Lexicon object created at runtime
     */
    public static Lexicon getLexicon() {
        return LEXICON;

    }
}
