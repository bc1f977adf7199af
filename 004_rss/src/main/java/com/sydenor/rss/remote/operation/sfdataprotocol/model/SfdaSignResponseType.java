package com.sydenor.rss.remote.operation.sfdataprotocol.model;

/**
 * Ответ на запрос формирования подписи с ключом SFDA.
 */
public interface SfdaSignResponseType {

    /**
     * Getting SFDA identifier
     */
    SfdaIdentifierType getSfdaIdentifier();

    /**
     * Setting SFDA identifier
     */
    void setSfdaIdentifier(SfdaIdentifierType identifier);

    /**
     * Getting sfda error.
     */
    SfdaErrorType getSfdaError();

    /**
     * Setting sfda error.
     */
    void setSfdaError(SfdaErrorType _sfdaError);
}
