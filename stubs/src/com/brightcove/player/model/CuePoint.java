// Stand-in for the Brightcove player's CuePoint: where in a video an ad break stands.
package com.brightcove.player.model;

public class CuePoint {
    public enum PositionType { BEFORE, POINT_IN_TIME, AFTER }

    private final PositionType positionType;

    public CuePoint(PositionType positionType) {
        this.positionType = positionType;
    }

    public PositionType getPositionType() {
        return positionType;
    }
}
