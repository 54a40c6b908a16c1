/*
 * Holds one pauta's price entry for a product's price formation: idPauta with its nomePauta, a
 * quantidade, a preco and a percentualAjustado, all null until their setters run.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FormacaoPrecoPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPauta;
    private BigDecimal quantidade;
    private BigDecimal preco;
    /**
     * Name carried beside idPauta; nothing here keeps the two in step.
     */
    private String nomePauta;
    /**
     * Stored independently of preco; changing either leaves the other as it was.
     */
    private BigDecimal percentualAjustado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }

    public void setPercentualAjustado(BigDecimal valor) {
        percentualAjustado = valor;
    }

    public BigDecimal getPercentualAjustado() {
        return percentualAjustado;
    }
}
