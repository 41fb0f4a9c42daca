/*
 * Two int constants in a holder class that cannot be instantiated.
 */
package com.melmeria;

public final class R$array {
           public static final int voice_set_title_arr = 2130903076;
           public static final int voice_set_val_arr = 2130903077;
           
           private R$array() {}
       }
