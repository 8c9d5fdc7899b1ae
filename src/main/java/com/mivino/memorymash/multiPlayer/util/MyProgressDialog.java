/*
 * An empty class; it declares no fields or methods.
 */
package com.mivino.memorymash.multiPlayer.util;

public class MyProgressDialog {
}
