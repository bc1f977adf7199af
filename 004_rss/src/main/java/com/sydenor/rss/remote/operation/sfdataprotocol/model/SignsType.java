package com.sydenor.rss.remote.operation.sfdataprotocol.model;

/**
 * Формируемая подпись.
 */
public interface SignsType {

    /**
     * Getting data identifier data.
     */
    String getIdData();

    /**
     * Setting data identifier data.
     */
    void setIdData(String _idData);

    /**
     * Getting the data to be signed.
     */
    byte[] getDatasigned();

    /**
     * Setting the data to be signed.
     */
    void setDatasigned(byte[] _datasigned);

    /**
     * Getting signature.
     */
    byte[] getSign();

    /**
     * Setting signature.
     */
    void setSign(byte[] _sign);


}
