/*
 * Empty subclass of HollywoodActivity that MenuActivity starts to run a chosen applet.
 */
package com.belbera.tomsimbiss;

public class HollywoodDelegate extends HollywoodActivity
{
} // HollywoodDelegate
