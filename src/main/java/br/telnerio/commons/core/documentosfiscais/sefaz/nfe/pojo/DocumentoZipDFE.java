package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class DocumentoZipDFE {

    private NfeDistribuicao nFE;
    private Object objeto;
    private String xml;

    public NfeDistribuicao getNFE() {
        return nFE;
    }

    public Object getObjeto() {
        return objeto;
    }

    public String getXml() {
        return xml;
    }
}
