/*
 * Stores one history entry for a client's credit limit: the base and special limit values, the
 * special release flag and dates, the inclusion date, the responsible user by id and by name, and
 * both idFormaPgmto and a separate idFormaPgmtoEspecial. Its fields repeat those of
 * LimiteCreditoFormaPgmto, apart from the user name and the second payment-form id, and it carries
 * no available credit or debt figures. Every value is stored as its setter receives it, with
 * nothing validated or derived.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class LimiteCreditoHistorico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCliente;
    private BigDecimal valorLimiteCredito;
    private LocalDate dataInclusao;
    private BigDecimal valorLimiteCreditoEspecial;
    /**
     * Primitive flag, false until set; unlike the BigDecimal and date fields it can never be null.
     */
    private boolean liberacaoEspecial;
    private LocalDate dataLiberacaoEspecialInicial;
    private LocalDate dataLiberacaoEspecialFinal;
    private Long idUsuarioResponsavel;
    /**
     * Kept beside idUsuarioResponsavel and set on its own, so the stored name is whatever the
     * caller passed, not something looked up from the id.
     */
    private String usuarioResponsavel;
    private Long idFormaPgmto;
    private Long idFormaPgmtoEspecial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setValorLimiteCredito(BigDecimal valor) {
        valorLimiteCredito = valor;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    public void setValorLimiteCreditoEspecial(BigDecimal valor) {
        valorLimiteCreditoEspecial = valor;
    }

    public void setLiberacaoEspecial(boolean valor) {
        liberacaoEspecial = valor;
    }

    public void setDataLiberacaoEspecialInicial(LocalDate valor) {
        dataLiberacaoEspecialInicial = valor;
    }

    public void setDataLiberacaoEspecialFinal(LocalDate valor) {
        dataLiberacaoEspecialFinal = valor;
    }

    public void setIdUsuarioResponsavel(Long valor) {
        idUsuarioResponsavel = valor;
    }

    public void setUsuarioResponsavel(String valor) {
        usuarioResponsavel = valor;
    }

    public void setIdFormaPgmto(Long valor) {
        idFormaPgmto = valor;
    }

    public void setIdFormaPgmtoEspecial(Long valor) {
        idFormaPgmtoEspecial = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public BigDecimal getValorLimiteCredito() {
        return valorLimiteCredito;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public BigDecimal getValorLimiteCreditoEspecial() {
        return valorLimiteCreditoEspecial;
    }

    public boolean isLiberacaoEspecial() {
        return liberacaoEspecial;
    }

    public LocalDate getDataLiberacaoEspecialInicial() {
        return dataLiberacaoEspecialInicial;
    }

    public LocalDate getDataLiberacaoEspecialFinal() {
        return dataLiberacaoEspecialFinal;
    }

    public Long getIdUsuarioResponsavel() {
        return idUsuarioResponsavel;
    }

    public String getUsuarioResponsavel() {
        return usuarioResponsavel;
    }

    public Long getIdFormaPgmto() {
        return idFormaPgmto;
    }

    public Long getIdFormaPgmtoEspecial() {
        return idFormaPgmtoEspecial;
    }
}
