package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class RetornoInutilizacaoCTe {

    private InformacaoInutilizacaoCTe informacaoInutilizacaoCTe;
    private String xmlDistribuicao;

    public InformacaoInutilizacaoCTe getInformacaoInutilizacaoCTe() {
        return informacaoInutilizacaoCTe;
    }

    public String getXmlDistribuicao() {
        return xmlDistribuicao;
    }
}
