/*
 * Creates the lexicon for the honPlantControllerHMI module once, when the class loads, and returns
 * that same instance to every caller.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import javax.baja.util.Lexicon;

/**
 * Holds the HMI module lexicon.
 */
public final class HonPlantControllerHMILexicon {

    private static final Lexicon LEXICON = Lexicon.make("honPlantControllerHMI");

    private HonPlantControllerHMILexicon() {
        // Util
    }

    public static Lexicon getLexicon() {
        return LEXICON;
    }
}
