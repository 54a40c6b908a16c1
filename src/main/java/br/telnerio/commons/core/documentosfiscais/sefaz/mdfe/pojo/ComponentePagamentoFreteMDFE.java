package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.math.BigDecimal;

public class ComponentePagamentoFreteMDFE {

    private String descricao;
    private String tipo;
    private BigDecimal valor;

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
