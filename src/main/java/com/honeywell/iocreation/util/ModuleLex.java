/*
 * Gives static access to this module's lexicon, loaded once when the class initialises, and to the
 * module's name.
 */
package com.honeywell.iocreation.util;

import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

public class ModuleLex
{
   //////////////////////////////////////////////////
   // LEXICON
   //////////////////////////////////////////////////
   
   Lexicon getLex() { return lex; }
   
   public static String getModuleName()
   {
      return Sys.getModuleForClass(ModuleLex.class).getModuleName();
   }
   
   /**
    * Returns the lexicon text for key, or d when the lexicon has no entry for it.
    */
   public static String get(String key, String d)
   {
      return lex.get(key, d);
   }
   
   ///////////////////////////////////////////////////////////////////////////
   // Fields
   ///////////////////////////////////////////////////////////////////////////

   private static Lexicon lex = Lexicon.make(ModuleLex.class);
}
