package com.baidu.traffic.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

/** The carrier of a mobile number and the traffic card faces offered for it. */
public class MobileTrafficFaceResponse implements IBeanResponse {
    public String carrier;
    public Face[] faces;

    public static class Face {
        public String id;
        public String name;
        /** In fen. */
        public String price;
    }

    @Override
    public boolean checkResponseValidity() {
        return faces != null;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
