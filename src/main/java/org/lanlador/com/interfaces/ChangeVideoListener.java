/*
 * A marker interface that declares no methods.
 */
package org.lanlador.com.interfaces;

public interface ChangeVideoListener {
}
