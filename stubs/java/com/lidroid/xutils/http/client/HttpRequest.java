// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client): the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
