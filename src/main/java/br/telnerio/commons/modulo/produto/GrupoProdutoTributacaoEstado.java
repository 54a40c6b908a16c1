/*
 * Pojo adding a product group's per-state ICMS data to AbstractTributacaoEstado: the group id, a
 * tax situation kept both as a free string and as a CstSNICMS value, and the rate and FCP rate.
 */
package br.telnerio.commons.modulo.produto;

import br.telnerio.commons.domain.pojo.AbstractTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;

import java.math.BigDecimal;

/**
 * Tributação de ICMS por estado de um grupo de produto; copiada para os produtos do grupo.
 */
public class GrupoProdutoTributacaoEstado extends AbstractTributacaoEstado {

    private static final long serialVersionUID = 1L;

    private Long idGrupoProduto;
    /**
     * tributacao and tributacaoSN are independent fields. Nothing here keeps them consistent or
     * requires either one.
     */
    private String tributacao;
    private CstSNICMS tributacaoSN;
    /**
     * Both rates are BigDecimal with no scale or range check in this class, and may be null.
     */
    private BigDecimal aliquota;
    private BigDecimal aliquotaFcp;

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    public CstSNICMS getTributacaoSN() {
        return tributacaoSN;
    }

    public void setTributacaoSN(CstSNICMS valor) {
        tributacaoSN = valor;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    public void setAliquotaFcp(BigDecimal valor) {
        aliquotaFcp = valor;
    }
}
