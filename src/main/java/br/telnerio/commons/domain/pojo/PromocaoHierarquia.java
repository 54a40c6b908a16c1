/*
 * Holds one product-hierarchy entry of a promotion, with the same value, percentage and quota
 * fields as the family and product entries. As a PromocaoDetalhe it answers getCodigoDetalhe with
 * hierarquia and getNome with nomeHierarquia. codigo is a separate field, read by getCodigo. All
 * fields are plain state set through setters.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PromocaoHierarquia extends PromocaoDetalhe {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPromocao;
    private Long idHierarquia;
    private String codigo;
    private String nomeHierarquia;
    /**
     * valor, percentual and quota start null. Only PromocaoProduto gives percentual a zero
     * default.
     */
    private BigDecimal valor;
    private BigDecimal percentual;
    private BigDecimal quota;
    private String hierarquia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String valor) {
        nomeHierarquia = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public BigDecimal getQuota() {
        return quota;
    }

    public String getHierarquia() {
        return hierarquia;
    }

    public void setHierarquia(String valor) {
        hierarquia = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public void setQuota(BigDecimal valor) {
        quota = valor;
    }

    /**
     * Returns hierarquia rather than codigo, so the detail code and getCodigo can differ for the
     * same entry.
     */
    @Override
    public String getCodigoDetalhe() {
        return hierarquia;
    }

    @Override
    public String getNome() {
        return nomeHierarquia;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }
}
