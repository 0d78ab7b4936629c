// Stand-in for versionchecklib (not served by any registry): how the version URL is requested.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod { GET, POST }
