/*
 * Carries the values for one bulk change to entities: the regular credit limit and the special
 * credit limit with its start and end validity dates, alongside the list of entity ids. The limits
 * and dates can only be read through this class.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class EntidadeAlteracaoEmMassa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<Long> listaIdsEntidades;
    private BigDecimal limiteCreditoEspecial;
    private BigDecimal limiteCredito;
    private LocalDate validadeInicialCreditoEspecial;
    private LocalDate validadeFinalCreditoEspecial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<Long> getListaIdsEntidades() {
        return listaIdsEntidades;
    }

    public void setListaIdsEntidades(List<Long> valor) {
        listaIdsEntidades = valor;
    }

    public BigDecimal getLimiteCreditoEspecial() {
        return limiteCreditoEspecial;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    public LocalDate getValidadeInicialCreditoEspecial() {
        return validadeInicialCreditoEspecial;
    }

    public LocalDate getValidadeFinalCreditoEspecial() {
        return validadeFinalCreditoEspecial;
    }
}
