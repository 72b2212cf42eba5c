// Stand-in for Facebook's GraphResponse (sign-in service).
package com.facebook;

public class GraphResponse {
    @Override
    public String toString() {
        return "GraphResponse{stand-in}";
    }
}
