/*
 * Holds a credit limit with the holder's debt and the dependents' debt, a link to a parent limit
 * and flags for releasing overdue amounts and using the parent. The available limit is either an
 * explicit override or derived from the limit and the total debt.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class LimiteCreditoEntidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Money fields start at zero because the getters below do arithmetic on them; setting any of
     * them to null makes those getters throw.
     */
    private BigDecimal limiteCredito = BigDecimal.ZERO;
    private boolean liberarAtrasos;
    private LimiteCreditoEntidade limiteCreditoPai;
    private boolean usarLImiteCreidoPai;
    private BigDecimal divida = BigDecimal.ZERO;
    private BigDecimal dividaDependentes = BigDecimal.ZERO;
    private BigDecimal limiteDisponivel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getLimiteCreditoDisponivel() {
        // An explicit limiteDisponivel wins; otherwise, for example, limit 1000, debt 300 and
        // dependents' debt 200 give 1000 - 500 = 500. The parent limit and usarLImiteCreidoPai are
        // not consulted here.
        return limiteDisponivel != null ? limiteDisponivel : limiteCredito.subtract(getDividaTotal());
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(BigDecimal valor) {
        limiteCredito = valor;
    }

    public BigDecimal getDividaTotal() {
        return divida.add(dividaDependentes);
    }

    public boolean isLiberarAtrasos() {
        return liberarAtrasos;
    }

    public void setLiberarAtrasos(boolean valor) {
        liberarAtrasos = valor;
    }

    public LimiteCreditoEntidade getLimiteCreditoPai() {
        return limiteCreditoPai;
    }

    public void setLimiteCreditoPai(LimiteCreditoEntidade valor) {
        limiteCreditoPai = valor;
    }

    public void setUsarLImiteCreidoPai(boolean valor) {
        usarLImiteCreidoPai = valor;
    }

    public BigDecimal getDivida() {
        return divida;
    }

    public void setDivida(BigDecimal valor) {
        divida = valor;
    }

    public BigDecimal getDividaDependentes() {
        return dividaDependentes;
    }

    public void setDividaDependentes(BigDecimal valor) {
        dividaDependentes = valor;
    }

    public void setLimiteDisponivel(BigDecimal valor) {
        limiteDisponivel = valor;
    }

    public boolean isUsarLImiteCreidoPai() {
        return usarLImiteCreidoPai;
    }

    public BigDecimal getLimiteDisponivel() {
        return limiteDisponivel;
    }
}
