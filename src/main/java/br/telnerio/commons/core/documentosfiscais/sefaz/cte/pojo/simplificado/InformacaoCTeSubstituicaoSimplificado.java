package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

public class InformacaoCTeSubstituicaoSimplificado {

    private String chaveCte;
    private int alteracaoTomador;

    public void setChaveCte(String value) {
        this.chaveCte = value;
    }

    public void setAlteracaoTomador(int value) {
        this.alteracaoTomador = value;
    }
}
