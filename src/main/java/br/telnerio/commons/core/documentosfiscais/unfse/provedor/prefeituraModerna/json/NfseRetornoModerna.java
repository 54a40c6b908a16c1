package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class NfseRetornoModerna {

    private Object message;
    private Object responseCode;
    private Object dadosNfse;
    private String xmlAutorizado;

    public Object getMessage() {
        return message;
    }

    public Object getResponseCode() {
        return responseCode;
    }

    public Object getDadosNfse() {
        return dadosNfse;
    }

    public String getXmlAutorizado() {
        return xmlAutorizado;
    }

    public void setXmlAutorizado(String value) {
        this.xmlAutorizado = value;
    }
}
