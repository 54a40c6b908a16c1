package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

public class ItemCriticaPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean solucionada;
    private String tipoCritica;
    private TomadaPrecoItem objetoOriginal;
    private String solucao;
    private String chave;

    public ItemCriticaPedidoCompra() {
    }

    public ItemCriticaPedidoCompra(String valor1, String valor2, String valor3, TipoCriticaPedidoCompra valor4, RequisicaoCompraItem valor5) {
        this.tipoCritica = valor1;
        this.solucao = valor2;
        this.chave = valor3;
        // TODO p10 ctor valor4
        // TODO p10 ctor valor5
    }

    public ItemCriticaPedidoCompra(String valor1, String valor2, String valor3, TipoCriticaPedidoCompra valor4, TomadaPrecoItem valor5) {
        this.tipoCritica = valor1;
        this.solucao = valor2;
        this.chave = valor3;
        // TODO p10 ctor valor4
        this.objetoOriginal = valor5;
    }

    public ItemCriticaPedidoCompra(String valor1, String valor2, String valor3, TipoCriticaPedidoCompra valor4, ResumoReposicaoProdutoEmpresa valor5) {
        this.tipoCritica = valor1;
        this.solucao = valor2;
        this.chave = valor3;
        // TODO p10 ctor valor4
        // TODO p10 ctor valor5
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isSolucionada() {
        return solucionada;
    }

    public void setSolucionada(boolean valor) {
        solucionada = valor;
    }

    public String getTipoCritica() {
        return tipoCritica;
    }

    public TomadaPrecoItem getObjetoOriginal() {
        return objetoOriginal;
    }

    public String getSolucao() {
        return solucao;
    }

    public void setSolucao(String valor) {
        solucao = valor;
    }

    public String getChave() {
        return chave;
    }
}
