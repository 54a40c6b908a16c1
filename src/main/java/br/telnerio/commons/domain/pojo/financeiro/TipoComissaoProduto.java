/*
 * Commission rule for one product directly under a TipoComissao. idProduto selects the product,
 * the four rates apply to it, and idTipoComissao links back to the parent. codigoProduto and
 * nomeProduto are stored beside the id as plain text. Unlike its sibling rules, it exposes
 * idTipoComissao through a getter.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TipoComissaoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Nullable, and not checked against codigoProduto or nomeProduto.
     */
    private Long idProduto;
    /**
     * Nullable rates without defaults, in the same four variants as TipoComissao.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private String codigoProduto;
    private String nomeProduto;
    private Long idTipoComissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public Long getIdTipoComissao() {
        return idTipoComissao;
    }

    public void setIdTipoComissao(Long valor) {
        idTipoComissao = valor;
    }
}
