/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylelix.speed;

public class DataBindingInfo {
}
