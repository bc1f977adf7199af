/*
 * Defines the contract for the summary of one verification run. It holds document type, date and
 * status as Strings, whether the verification was distributed, and nested errors, warnings and
 * signed references, each as a getter/setter pair.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface VerificationResultType {
    public abstract String getDocumentType();

    public abstract void setDocumentType(String documenttype);

    public abstract String getVerificationDate();

    public abstract void setVerificationDate(String verificationdate);

    public abstract String getVerificationStatus();

    public abstract void setVerificationStatus(String verificationstatus);

    /**
     * A primitive flag, so it always has a value, while the distributed status beside it is a
     * String and can be null.
     */
    public abstract boolean isDistributedVerification();

    public abstract void setDistributedVerification(boolean distributedverification);

    public abstract String getDistributedVerificationStatus();

    public abstract void setDistributedVerificationStatus(String distributedverificationstatus);

    public abstract ErrorsType getErrors();

    public abstract void setErrors(ErrorsType errors);

    public abstract WarningsType getWarnings();

    public abstract void setWarnings(WarningsType warnings);

    public abstract SignedReferencesType getSignedReferences();

    public abstract void setSignedReferences(SignedReferencesType signedreferences);
}
