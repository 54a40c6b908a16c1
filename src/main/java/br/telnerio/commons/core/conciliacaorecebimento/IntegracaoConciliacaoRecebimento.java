package br.telnerio.commons.core.conciliacaorecebimento;

import br.telnerio.commons.core.sistema.Sessao;

public class IntegracaoConciliacaoRecebimento {

    private Sessao parametro1;
    private String comboOperadora;

    public IntegracaoConciliacaoRecebimento() {
    }

    public IntegracaoConciliacaoRecebimento(Sessao valor1) {
        this.parametro1 = valor1;
    }

    public String getComboOperadora() {
        return comboOperadora;
    }

    public void setComboOperadora(String comboOperadora) {
        this.comboOperadora = comboOperadora;
    }

    public Sessao getParametro1() {
        return parametro1;
    }
}
