/*
 * Wrapper that places NfseGrupoIbsCbsIPM under a GrupoIbsCbs element in the NFS-e values tree.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class TributosNfseIbsCbsIPM {

    private NfseGrupoIbsCbsIPM GrupoIbsCbs;

    public void setGrupoIbsCbs(NfseGrupoIbsCbsIPM value) {
        this.GrupoIbsCbs = value;
    }
}
