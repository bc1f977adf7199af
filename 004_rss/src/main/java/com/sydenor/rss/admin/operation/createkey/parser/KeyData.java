/*
 * Mutable holder for key settings (size, key parameter, algorithm, algorithm parameter) that
 * CreateKeyParser copies field by field into its request model. Unset fields stay at their
 * defaults: 0 for the size and null for the strings.
 */
package com.sydenor.rss.admin.operation.createkey.parser;

public final class KeyData {
    /**
     * As a short it holds at most 32767, so a size such as 4096 fits.
     */
    private short keySize;
    private String keyParam = null;
    private String algorithm = null;
    private String algorithmParam = null;

    public short getKeySize() {
        return keySize;
    }

    public void setKeySize(short keySize) {
        this.keySize = keySize;
    }

    public String getKeyParam() {
        return keyParam;
    }

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithmParam() {
        return algorithmParam;
    }

    public void setAlgorithmParam(String algorithmParam) {
        this.algorithmParam = algorithmParam;
    }
}
