/*
 * Declares the MainActivity class with no members or superclass.
 */
package net.almetor.app.ui.home;

public class MainActivity {
}
