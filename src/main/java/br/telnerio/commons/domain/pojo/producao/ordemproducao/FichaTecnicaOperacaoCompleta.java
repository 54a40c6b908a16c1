/*
 * Complete technical sheet: the list of its operations plus cost totals for machines, labor,
 * inputs and the whole. The costs are plain fields with setters and getters, and this class
 * computes none of them. custoTotal equals the sum of the others only if the caller sets it that
 * way.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class FichaTecnicaOperacaoCompleta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<FichaTecnicaOperacao> listaOperacoes;
    private BigDecimal custoMaquinas;
    private BigDecimal custoMaosDeObra;
    private BigDecimal custoInsumos;
    private BigDecimal custoTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<FichaTecnicaOperacao> getListaOperacoes() {
        return listaOperacoes;
    }

    /**
     * Stores the caller's list itself, without copying.
     */
    public void setListaOperacoes(List<FichaTecnicaOperacao> valor) {
        listaOperacoes = valor;
    }

    public BigDecimal getCustoMaquinas() {
        return custoMaquinas;
    }

    public BigDecimal getCustoMaosDeObra() {
        return custoMaosDeObra;
    }

    public BigDecimal getCustoInsumos() {
        return custoInsumos;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public void setCustoInsumos(BigDecimal valor) {
        custoInsumos = valor;
    }

    public void setCustoMaquinas(BigDecimal valor) {
        custoMaquinas = valor;
    }

    public void setCustoMaosDeObra(BigDecimal valor) {
        custoMaosDeObra = valor;
    }

    public void setCustoTotal(BigDecimal valor) {
        custoTotal = valor;
    }
}
