/*
 * Fiscal balance tied to one incoming invoice item through idNotaFiscalItemEntrada, with its list
 * of SaldoFiscalBaixa write-offs. The list is marked BDTransient, starts null and is held by
 * reference. Each SaldoFiscalBaixa points back through idSaldoFiscal, which nothing here keeps in
 * step with this id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class SaldoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscalItemEntrada;
    @BDTransient
    private List<SaldoFiscalBaixa> baixas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscalItemEntrada() {
        return idNotaFiscalItemEntrada;
    }

    public void setIdNotaFiscalItemEntrada(Long valor) {
        idNotaFiscalItemEntrada = valor;
    }

    public List<SaldoFiscalBaixa> getBaixas() {
        return baixas;
    }

    public void setBaixas(List<SaldoFiscalBaixa> valor) {
        baixas = valor;
    }
}
