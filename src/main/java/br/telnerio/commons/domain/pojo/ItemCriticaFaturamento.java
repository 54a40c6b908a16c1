package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

public class ItemCriticaFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean criticaResolvida;
    private String tipoCritica;
    private String itemCriticaFaturamentoInterface;
    private String descricao;

    public ItemCriticaFaturamento() {
    }

    public ItemCriticaFaturamento(NotaFiscalItem valor1, Produto valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isCriticaResolvida() {
        return criticaResolvida;
    }

    public String getTipoCritica() {
        return tipoCritica;
    }

    public String getItemCriticaFaturamentoInterface() {
        return itemCriticaFaturamentoInterface;
    }

    public String getDescricao() {
        return descricao;
    }
}
