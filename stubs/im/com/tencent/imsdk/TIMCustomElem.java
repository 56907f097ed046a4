package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's custom element: the app's own payloads (location, picture, voice link). */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
