/*
 * Declares an empty public class with no fields or methods.
 */
package com.hp.roam;

public class DataBindingTriggerClass {
}
