package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class RetornoCTe {

    private CTeXML cteXML;

    public CTeXML getCteXML() {
        return cteXML;
    }

    public void setCteXML(CTeXML value) {
        this.cteXML = value;
    }
}
