/*
 * Stand-in for JNative's Type (no registry here serves JNative): the return
 * type of a function, VOID until the caller sets it.
 */
package org.xvolks.jnative;

public enum Type {
	VOID, INT
}
