package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class NfseConsultaLoteInfisc {

    private String ChvAcessoNFSe;
    private Object Sit;
    private MotivosInfisc Motivos;

    public String getChvAcessoNFSe() {
        return ChvAcessoNFSe;
    }

    public Object getSit() {
        return Sit;
    }

    public MotivosInfisc getMotivos() {
        return Motivos;
    }
}
