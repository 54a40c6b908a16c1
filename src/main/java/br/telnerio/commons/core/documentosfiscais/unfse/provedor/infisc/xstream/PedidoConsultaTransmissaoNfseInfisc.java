package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class PedidoConsultaTransmissaoNfseInfisc {

    private Object CNPJ;
    private String ChaveAcesso;
    private String Xmlns;

    public void setCNPJ(Object value) {
        this.CNPJ = value;
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
