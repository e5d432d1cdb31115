package com.telteria.wilddogauth.common;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonHelpers {

    private static final ObjectMapper mapper = new ObjectMapper();

    /** The mapper that writes and reads the stored session. */
    public static ObjectMapper getMapper() {
        return mapper;
    }
}
