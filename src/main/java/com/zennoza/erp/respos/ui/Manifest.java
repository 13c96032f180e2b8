/*
 * Declares an empty, final class in the UI package with no members.
 */
package com.zennoza.erp.respos.ui;

public final class Manifest {
}
