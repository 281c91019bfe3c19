package com.selvevio.artfund.network.retrofit;

import org.codehaus.jackson.annotate.JsonProperty;

/** Error body of the API: {"error": code, "error_description": text}. */
public class RestError {

    public String error;

    @JsonProperty("error_description")
    public String errorDescription;
}
