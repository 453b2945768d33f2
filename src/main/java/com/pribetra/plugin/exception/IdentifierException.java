/*
 * Checked, message-less signal that a source gave no identifier.
 */
package com.pribetra.plugin.exception;

public class IdentifierException extends Exception {
}
