package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

public class CTeXMLSimplificado {

    private InformacaoCTeSimplificado informacaoCTeSimplificado;

    public InformacaoCTeSimplificado getInformacaoCTeSimplificado() {
        return informacaoCTeSimplificado;
    }
}
