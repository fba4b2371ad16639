/*
 * Holds a location, its type and a time as strings and renders them as a JSON object with the keys
 * location, type and time.
 */
package com.ixvevo.entities;

import org.json.JSONObject;

public class TimedLocationType {
    String location;
    String locationType;
    String locationTime;

    public TimedLocationType(String location, String locationType, String locationTime){
        this.location = location;
        this.locationTime = locationTime;
        this.locationType= locationType;
    }

    public String getJson(){
        // Fallback text that is returned when building the JSONObject throws, since the catch
        // below leaves it unchanged.
        String json ="{\"location\":\"\", \"time\":\"\", \"type\"}";

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("location", this.location);
            jobj.put("type", this.locationType);
            jobj.put("time", this.locationTime);

            json = jobj.toString();
        }
        catch(Exception e) {

        }

        return json;
    }
}
