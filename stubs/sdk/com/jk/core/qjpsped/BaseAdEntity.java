// Plain stand-in for the closed ad core SDK of com.jk.core, so the app's code runs.
package com.jk.core.qjpsped;

/** One served ad: its slot and the platform's ad object (for CPC native ads an IMultiAdObject). */
public class BaseAdEntity {

    private final String adPositionId;
    private final Object adObject;

    public BaseAdEntity(String adPositionId, Object adObject) {
        this.adPositionId = adPositionId;
        this.adObject = adObject;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public Object getAdObject() {
        return adObject;
    }
}
