/*
 * Describes one line of a product's production cost: a TipoCustoProdutoProducao and a
 * TipoCustoGestao, the product's id, code and name, and a quantity and a value, each with its own
 * count of decimal places. Only id and idCustoProduto have setters, so everything else is fixed by
 * the full constructor. idCustoProduto is always set after construction, since no constructor
 * takes it.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoProdutoProducao;

import java.math.BigDecimal;

public class CustoProdutoProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoCustoProdutoProducao tipo;
    /**
     * Primitive int, so it defaults to 0 with the no-argument constructor and can never be null.
     */
    private int decimaisValor;
    private BigDecimal valor;
    private int decimaisQuantidade;
    private BigDecimal quantidade;
    private Long idCustoProduto;
    private TipoCustoGestao tipoCustoGestao;
    private Long idProduto;
    private String codigoProduto;
    private String nomeProduto;

    /**
     * Leaves every field at its default: null references and 0 for both decimal counts.
     */
    public CustoProdutoProducao() {
    }

    public CustoProdutoProducao(TipoCustoProdutoProducao tipo, TipoCustoGestao tipoCustoGestao, Long idProduto, String codigoProduto,
            String nomeProduto, Integer decimaisQuantidade, Integer decimaisValor, BigDecimal quantidade, BigDecimal valor) {
        this.tipo = tipo;
        this.tipoCustoGestao = tipoCustoGestao;
        this.idProduto = idProduto;
        this.codigoProduto = codigoProduto;
        this.nomeProduto = nomeProduto;
        // The Integer parameters may be null, and unboxing a null would throw, so null becomes 0:
        // decimaisQuantidade null gives 0, while 3 stays 3. quantidade and valor are stored as
        // given, including null.
        this.decimaisQuantidade = decimaisQuantidade == null ? 0 : decimaisQuantidade;
        this.decimaisValor = decimaisValor == null ? 0 : decimaisValor;
        this.quantidade = quantidade;
        this.valor = valor;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCustoProdutoProducao getTipo() {
        return tipo;
    }

    public int getDecimaisValor() {
        return decimaisValor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setIdCustoProduto(Long valor) {
        idCustoProduto = valor;
    }

    public TipoCustoGestao getTipoCustoGestao() {
        return tipoCustoGestao;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Long getIdCustoProduto() {
        return idCustoProduto;
    }
}
