/*
 * Contract for classes that supply API input parameters and handle the JSON result.
 */
package com.brasavo.soccerquiz.network;

import org.json.JSONObject;

public interface NetworkHelperInterface {
    public abstract String[] getApiInputParams();
    public abstract void apiResultAction(JSONObject jObjData);
}
