/*
 * Fetches the floors of one building with an authenticated GET and maps the reply straight into a
 * list of BuildingFloor with the shared Jackson mapper; the reply is expected to be a top-level
 * JSON array. load stores the building id first because getLink substitutes it into the link
 * template. It returns an empty list when offline, when the body is null or when mapping fails.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.BuildingFloor;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LoadBuildingFloorsService extends ConnectionService{
    private String buildingId;

    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_BUILDING_FLOORS_LINK;
        return link.replace(Constants.ID_PARAMETER_KEY, buildingId);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getParams() {
        return null;
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<NVP>();
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(
                    Constants.SERVER_TOKEN,
                    UserWrapper.getLoggedUser().getSessionToken()));
        }
        return encodeParams(paramsValues);
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean isJson() {
        return false;
    }

    public List<BuildingFloor> load(String id) {
        buildingId = id;
        List<BuildingFloor> buildingFlors = new ArrayList<BuildingFloor>();
        if (ValvilorApplication.isNetworkAvailable()) {

            try {
                String response = getResponse();

                if (null != response) {
                    // The body is mapped as a whole, so a reply wrapped in an object rather than a
                    // bare array raises an IOException and leaves the empty list.
                    buildingFlors = Utils.MAPPER.readValue(response.toString(),
                            new TypeReference<List<BuildingFloor>>() {
                            });
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return buildingFlors;
    }
}
