package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class CTeXMLNormal extends CTeXML {

    private InformacaoCTe informacaoCTe;

    public InformacaoCTe getInformacaoCTe() {
        return informacaoCTe;
    }

    public void setInformacaoCTe(InformacaoCTe value) {
        this.informacaoCTe = value;
    }
}
