/*
 * Represents one chart-of-accounts line of the DRE. It gathers DREDetalhe entries through addValor
 * and sums them on demand in getValor. carregarPeriodos splits those entries across the given
 * periods through AbstractDRE's carregaListaPeriodo. getListaPeriodoValor stays null until
 * carregarPeriodos runs, and details added afterwards appear there only after another call.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Valores do DRE lançados numa conta do plano de contas.
 */
public class DREDespesaOperacional extends AbstractDRE {

    private String codigoConta;
    private Long idConta;
    private String descricaoConta;
    private List<DREDetalhe> listaValores;
    private List<DREPeriodo> listaPeriodoValor;

    public Long getIdConta() {
        return idConta;
    }

    public void setIdConta(Long idConta) {
        this.idConta = idConta;
    }

    public String getCodigoConta() {
        // A null code is replaced once and stored, so this getter never returns null.
        if (codigoConta == null) {
            codigoConta = "";
        }
        return codigoConta;
    }

    public void setCodigoConta(String codigoConta) {
        this.codigoConta = codigoConta;
    }

    public String getDescricaoConta() {
        if (descricaoConta == null) {
            // The description gets the same lazy default, taken from XorStringDecoderB and kept in
            // the field.
            descricaoConta = XorStringDecoderB.decode("");
        }
        return descricaoConta;
    }

    public void setDescricaoConta(String descricaoConta) {
        this.descricaoConta = descricaoConta;
    }

    public BigDecimal getValor() {
        // Null detail values count as zero through DREDetalhe.getValor. For example, details of 10
        // and −3 give 7, and an empty list gives zero.
        return getListaValores().stream().map(DREDetalhe::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public List<DREDetalhe> getListaValores() {
        if (listaValores == null) {
            listaValores = new ArrayList<>();
        }
        return listaValores;
    }

    public void addValor(DREDetalhe valor) {
        getListaValores().add(valor);
    }

    public List<DREPeriodo> getListaPeriodoValor() {
        return listaPeriodoValor;
    }

    public void carregarPeriodos(List<DREPeriodo> listaPeriodo) {
        // Stores the periods in the base class first, then derives the per-period values from this
        // account's details.
        this.setListaPeriodo(listaPeriodo);
        this.listaPeriodoValor = super.carregaListaPeriodo(getListaValores());
    }
}
