/*
 * Empty base shared by the banner and video response parsers.
 */
package com.norroza.android.sdk.advertising.parser.response;

import com.norroza.android.sdk.advertising.parser.AbstractResponse;

public abstract class BaseResponseParser extends AbstractResponse {
}
