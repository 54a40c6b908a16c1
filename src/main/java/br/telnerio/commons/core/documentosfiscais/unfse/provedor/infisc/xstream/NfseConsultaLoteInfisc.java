/*
 * One note entry in a batch-consultation reply, read only through getters. getMotivos returns null
 * when the reply had no motivos element, so check it before reading its messages.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NfseConsultaLoteInfisc {

    @XStreamAlias("chvAcessoNFS-e")
    private String ChvAcessoNFSe;
    @XStreamAlias("sit")
    private String Sit;
    @XStreamAlias("motivos")
    private MotivosInfisc Motivos;

    public String getChvAcessoNFSe() {
        return ChvAcessoNFSe;
    }

    public String getSit() {
        return Sit;
    }

    public MotivosInfisc getMotivos() {
        return Motivos;
    }
}
