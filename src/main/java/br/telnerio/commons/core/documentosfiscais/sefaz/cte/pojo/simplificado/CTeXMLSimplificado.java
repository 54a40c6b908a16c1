package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;

public class CTeXMLSimplificado extends CTeXML {

    private InformacaoCTeSimplificado informacaoCTeSimplificado;

    public InformacaoCTeSimplificado getInformacaoCTeSimplificado() {
        return informacaoCTeSimplificado;
    }

    public void setInformacaoCTeSimplificado(InformacaoCTeSimplificado value) {
        this.informacaoCTeSimplificado = value;
    }
}
