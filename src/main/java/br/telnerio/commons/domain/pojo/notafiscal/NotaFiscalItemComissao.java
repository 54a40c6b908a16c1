/*
 * Plain data holder linking an idRepresentante to an idNotaFiscalItem and carrying four separate
 * BigDecimal amounts. Every accessor reads or writes its field directly, with no validation,
 * defaults or derived values, so every field stays null until its setter runs.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class NotaFiscalItemComissao extends AbstractPojo {

    /**
     * Pinned serialization version, so adding or removing fields does not change the class's
     * stream identity the way a computed value would.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRepresentante;
    private Long idNotaFiscalItem;
    /**
     * The four amounts are independent: none is computed from the others here, and each BigDecimal
     * keeps whatever scale the caller gave it.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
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
}
