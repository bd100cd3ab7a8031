/*
 * Holds a URL pattern with an optional HTTP method and tests requests against both; a null method
 * accepts a request with any method.
 */
package com.jallebex.entity.security;

import org.springframework.http.HttpMethod;

public class Url extends Resource {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private HttpMethod httpMethod;

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public boolean match(String url, HttpMethod httpMethod) {
        // The pattern must match the whole url, because String.matches anchors at both ends;
        // braces become literal, and every other character keeps its regex meaning.
        if (match(url) && (this.httpMethod == null || this.httpMethod.equals(httpMethod))) {
            return true;
        }
        return false;
    }

    /**
     * Matches the url against the stored pattern, treating braces literally.
     */
    private boolean match(String url) {
        return url.matches(getValue().replace("{", "\\{").replace("}", "\\}"));
    }

}
