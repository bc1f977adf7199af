package com.sydenor.rss.remote.operation.sfdataprotocol.model;

/**
 * Результат подготовки данных для формирования подписи.
 */
public interface SfdaType {

    /**
     * Getting SFDA identifier
     * @return the SFDA identifier
     */
    SfdaIdentifierType getSfdaIdentifier();

    /**
     * Setting SFDA identifier
     */
    void setSfdaIdentifier(SfdaIdentifierType identifier);

    /**
     * Returns the prepared-data operation carried alongside the identifier; may be null when the
     * result holds only an error.
     */
    DataPrepareOperationType getDataPrepareOperation();

    void setDataPrepareOperation(DataPrepareOperationType value);

    /**
     * Getting SFDA errors.
     */
    SfdaErrorType getSfdaError();

    /**
     * Setting SFDA errors.
     */
    void setSfdaError(SfdaErrorType _sfdaError);
}
