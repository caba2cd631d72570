package com.alratec.communication.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class OctopusMessageBase
{
    public String toString()
    {
        GsonBuilder builder = new GsonBuilder();
        // Exclude any field without the Expose annotation.
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();

        String result = "";
        try
        {
            result = gson.toJson(this);
        }
        catch (Exception e)
        {
            // if the object is malformed, give json an empty string.
        }
        return result;
    }

    /**
     * Returns null on malformed JSON instead of throwing; callers must cast and null-check the
     * result.
     */
    public static Object buildFromString(String json, Class c)
    {
        GsonBuilder builder = new GsonBuilder();

        // Exclude any field without the Expose annotation.
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson gson = builder.create();

        Object result = null;

        try
        {
            result = gson.fromJson(json, c);
        }
        catch (Exception e)
        {
            // do nothing, if the json is malformed, just return null
        }
        return result;
    }
}
