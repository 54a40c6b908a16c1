/*
 * Represents one operating-cost account as a code, id, description and its detail entries.
 * getValor totals the details, and carregarPeriodos stores the report's period list before the
 * base class spreads those same details across periods. The list getter creates an empty list on
 * first use, so the sum is zero for an account with no entries.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DRECustoOperacional extends AbstractDRE {

    private String codigoConta;
    private Long idConta;
    private String descricaoConta;
    private List<DREDetalhe> listaValores;
    private List<DREPeriodo> listaPeridoValor;

    public Long getIdConta() {
        return idConta;
    }

    public void setIdConta(Long idConta) {
        this.idConta = idConta;
    }

    public String getDescricaoConta() {
        if(descricaoConta == null) {
            // A missing description is replaced and stored, so later reads return the same
            // fallback.
            descricaoConta = "CONTAS DIVERSAS";
        }
        return descricaoConta;
    }

    public void setDescricaoConta(String descricaoConta) {
        this.descricaoConta = descricaoConta;
    }

    public BigDecimal getValor() {
        return getListaValores().stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public List<DREPeriodo> getListaPeridoValor() {
        return listaPeridoValor;
    }

    public void setListaPeridoValor(List<DREPeriodo> listaPeridoValor) {
        this.listaPeridoValor = listaPeridoValor;
    }

    public List<DREDetalhe> getListaValores() {
        if(listaValores == null) {
            listaValores = new ArrayList<>();
        }
        return listaValores;
    }

    public void setListaValores(List<DREDetalhe> listaValores) {
        this.listaValores = listaValores;
    }

    public void addValor(DREDetalhe valor) {
        getListaValores().add(valor);
    }

    public String getCodigoConta() {
        if(codigoConta == null) {
            codigoConta = "";
        }
        return codigoConta;
    }

    public void setCodigoConta(String codigoConta) {
        this.codigoConta = codigoConta;
    }

    /**
     * The period list is set first, presumably so carregaListaPeriodo can bucket the details into
     * it; reversing the two calls could leave the per-period values built without periods.
     */
    public void carregarPeriodos(List<DREPeriodo> listaPeriodo) {
        this.setListaPeriodo(listaPeriodo);
        this.setListaPeridoValor(super.carregaListaPeriodo(getListaValores()));
    }
}
