// Stands in for com.just.agentweb.WebViewClient of the AgentWeb library (not served): the page client
// the app hands to AgentWeb; AgentWeb's own client (DefaultWebClient) passes each event on to it.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
