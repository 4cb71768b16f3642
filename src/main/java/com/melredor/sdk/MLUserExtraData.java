package com.melredor.sdk;

import java.util.Map;

/**
 * Role data for submitExtraData, keys: eventName (createRole, upgrade, enterGame), roleId, roleName,
 * roleLevel, serverId, serverName, roleCTime (milliseconds).
 */
public class MLUserExtraData {
    private Map<String, String> mapUserExtraData;

    public MLUserExtraData(Map<String, String> mapUserExtraData) {
        this.mapUserExtraData = mapUserExtraData;
    }

    public Map<String, String> getMapUserExtraData() {
        return mapUserExtraData;
    }
}
