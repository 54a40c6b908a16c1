package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoConsultaMDFENaoEncerrado {

    private String chaveMDFE;
    private ProtocoloMDFE protocoloMDFE;

    public String getChaveMDFE() {
        return chaveMDFE;
    }

    public ProtocoloMDFE getProtocoloMDFE() {
        return protocoloMDFE;
    }
}
