/*
 * An empty class that declares no fields, methods or constructors.
 */
package org.lanlador.com.bean;

public class NativeCustomAd {
}
