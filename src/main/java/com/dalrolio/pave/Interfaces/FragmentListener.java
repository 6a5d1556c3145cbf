/*
 * Declares an empty interface with no methods to implement.
 */
package com.dalrolio.pave.Interfaces;

public interface FragmentListener {
}
