/*
 * Plain bean holding the two role lists of a signer role, written by the unmarshalling handler
 * through the setters and read back through the getters.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRolesListType;
import com.sydenor.dsp.model.jaxme.info.ClaimedRolesListType;
import com.sydenor.dsp.model.jaxme.info.SignerRoleType;

public class SignerRoleTypeImpl implements SignerRoleType {
    /**
     * Stays null when the corresponding element was absent from the input; the same holds for
     * certifiedRolesList.
     */
    private ClaimedRolesListType claimedRolesList;
    
    private CertifiedRolesListType certifiedRolesList;
    
    public ClaimedRolesListType getClaimedRolesList() {
        return claimedRolesList;
    }

    public void setClaimedRolesList(final ClaimedRolesListType claimedRolesList) {
        this.claimedRolesList = claimedRolesList;
    }

    public CertifiedRolesListType getCertifiedRolesList() {
        return certifiedRolesList;
    }

    public void setCertifiedRolesList(final CertifiedRolesListType certifiedRolesList) {
        this.certifiedRolesList = certifiedRolesList;
    }
    
}
