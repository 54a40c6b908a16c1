package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InutilizacaoCTeDistribuicao {

    private InutilizacaoCTe inutilizacaoCTe;
    private RetornoInutilizacaoCTe retornoInutilizacaoCTe;
    private String versao;

    public void setInutilizacaoCTe(InutilizacaoCTe value) {
        this.inutilizacaoCTe = value;
    }

    public void setRetornoInutilizacaoCTe(RetornoInutilizacaoCTe value) {
        this.retornoInutilizacaoCTe = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
