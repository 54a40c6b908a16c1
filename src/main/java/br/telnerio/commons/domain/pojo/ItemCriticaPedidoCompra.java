/*
 * Represents one issue raised while preparing a purchase order, tied to the object that caused it:
 * a requisition item, a price-quotation item or a replenishment summary, stored as AbstractPojo.
 * Each constructor stores the key, the description, the TipoCriticaPedidoCompra and that object.
 * The issue starts unsolved and with no solution text until setSolucionada and setSolucao record
 * how it was handled.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

public class ItemCriticaPedidoCompra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean solucionada;
    private String descricaoCritica;
    /**
     * Stored as a plain AbstractPojo, so callers must test its runtime type to get back the
     * requisition item, quotation item or replenishment summary that was passed in.
     */
    private AbstractPojo objetoOriginal;
    private String solucao;
    /**
     * chave identifies the issue for callers; nothing here checks it for null or uniqueness.
     */
    private String chave;
    private TipoCriticaPedidoCompra tipo;

    public ItemCriticaPedidoCompra() {
    }

    /**
     * The three constructors differ only in the static type of objetoOriginal, so a call that
     * passes a bare null for it must cast to select one.
     */
    public ItemCriticaPedidoCompra(String chave, String descricaoCritica, String tipoCritica, TipoCriticaPedidoCompra tipo, RequisicaoCompraItem objetoOriginal) {
        this.chave = chave;
        this.descricaoCritica = descricaoCritica;
        this.tipo = tipo;
        this.objetoOriginal = objetoOriginal;
    }

    public ItemCriticaPedidoCompra(String chave, String descricaoCritica, String tipoCritica, TipoCriticaPedidoCompra tipo, TomadaPrecoItem objetoOriginal) {
        this.chave = chave;
        this.descricaoCritica = descricaoCritica;
        this.tipo = tipo;
        this.objetoOriginal = objetoOriginal;
    }

    public ItemCriticaPedidoCompra(String chave, String descricaoCritica, String tipoCritica, TipoCriticaPedidoCompra tipo, ResumoReposicaoProdutoEmpresa objetoOriginal) {
        this.chave = chave;
        this.descricaoCritica = descricaoCritica;
        this.tipo = tipo;
        this.objetoOriginal = objetoOriginal;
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

    /** Tipo da critica (CFOP, produto...), usado para escolher a solucao. */
    public TipoCriticaPedidoCompra getTipoCritica() {
        return tipo;
    }

    /** Texto da critica (fornecedor e produto criticados). */
    public String getDescricaoCritica() {
        return descricaoCritica;
    }

    public AbstractPojo getObjetoOriginal() {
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
