/*
 * Wraps InfNfseInfisc under an infNFSe element. EnvioLoteNfseInfisc writes each instance of this
 * class as an NFS-e element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NfseInfisc {

    @XStreamAlias("infNFSe")
    private InfNfseInfisc InfNFSe;

    public void setInfNFSe(InfNfseInfisc value) {
        this.InfNFSe = value;
    }
}
