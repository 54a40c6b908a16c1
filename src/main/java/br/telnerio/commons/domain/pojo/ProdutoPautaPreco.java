/*
 * Holds a product's price in one price list for one branch: the price and quantity, four
 * commission values, a base-price percentage, the id of the last derived price applied, two
 * timestamps and an inactive flag. Each field is read and written through its own pair of
 * accessors, and nothing here computes one field from another.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ProdutoPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoFilial;
    private Long idFilial;
    private Long idPauta;
    private String nomePauta;
    /**
     * Price, quantity and the four commission fields start at BigDecimal.ZERO, so a new object
     * reads zero rather than null. The setters accept null as given, so zero is only the starting
     * value.
     */
    private BigDecimal preco = BigDecimal.ZERO;
    private BigDecimal quantidade = BigDecimal.ZERO;
    private Long idProduto;
    private BigDecimal comissao = BigDecimal.ZERO;
    private BigDecimal comissaoAVista = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazo = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacao = BigDecimal.ZERO;
    /**
     * Starts null and is only stored here; no method reads or changes it on its own.
     */
    private Long idUltimoPrecoDerivadoAplicado;
    /**
     * Unlike the price and commission fields it has no default, so it stays null until
     * setPercentualPrecoBase runs.
     */
    private BigDecimal percentualPrecoBase;
    /**
     * Both LocalDateTime fields carry no time zone and start null. They change only through their
     * own setters, so setting a new price does not touch dataAlteracaoPreco.
     */
    private LocalDateTime dataImpEtiquetaPreco;
    private LocalDateTime dataAlteracaoPreco;
    /**
     * A primitive, so it is false on every new object.
     */
    private boolean inativo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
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

    public Long getIdUltimoPrecoDerivadoAplicado() {
        return idUltimoPrecoDerivadoAplicado;
    }

    public void setIdUltimoPrecoDerivadoAplicado(Long valor) {
        idUltimoPrecoDerivadoAplicado = valor;
    }

    public BigDecimal getPercentualPrecoBase() {
        return percentualPrecoBase;
    }

    public void setDataImpEtiquetaPreco(LocalDateTime valor) {
        dataImpEtiquetaPreco = valor;
    }

    public void setDataAlteracaoPreco(LocalDateTime valor) {
        dataAlteracaoPreco = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setPercentualPrecoBase(BigDecimal valor) {
        percentualPrecoBase = valor;
    }

    public LocalDateTime getDataImpEtiquetaPreco() {
        return dataImpEtiquetaPreco;
    }

    public LocalDateTime getDataAlteracaoPreco() {
        return dataAlteracaoPreco;
    }

    public boolean isInativo() {
        return inativo;
    }
}
