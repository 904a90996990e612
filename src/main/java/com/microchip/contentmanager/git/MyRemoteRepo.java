/*
 * Declares an empty public class with no fields or methods.
 */
package com.microchip.contentmanager.git;

public class MyRemoteRepo {

}
