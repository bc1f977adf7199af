package com.sydenor.rss.remote.operation.sfdataprotocol.model;

/**
 * Контейнер для хранения сертификата пользователя
 *
 */

public interface StoreType {

    /**
     * Getting store type.
     */
    String getStoretype();

    /**
     * Setting store type.
     */
    void setStoretype(String _storetype);

    /**
     * Getting store.
     */
    byte[] getStore();

    /**
     * Setting store.
     */
    void setStore(byte[] _store);

    /**
     * Getting label
     */
    String getLabel();

    /**
     * Setting label
     */
    void setLabel(String _label);

    /**
     * Getting container password
     */
    String getPassStore();

    /**
     * Setting container password
     */
    void setPassStore(String passstore);

    /**
     * Getting pin
     */
    String getPin();

    /**
     * Setting pin
     */
    void setPin(String _pin);


}
