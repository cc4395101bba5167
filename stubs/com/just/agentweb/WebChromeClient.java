// Stands in for com.just.agentweb.WebChromeClient of the AgentWeb library (not served): the chrome
// client the app hands to AgentWeb, which passes progress and title on to it after updating its indicator.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
