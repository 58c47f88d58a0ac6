/*
 * Empty common supertype for the JSON response parsers; it declares no members.
 */
package com.norroza.android.sdk.advertising.parser;

public abstract class AbstractResponse {
}
