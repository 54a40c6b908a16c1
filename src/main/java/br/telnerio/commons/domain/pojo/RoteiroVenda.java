/*
 * Describes one seller's sales route: a start and end date, a TipoRoteiroVenda and the list of
 * RoteiroVendaItem entries. The two dates are stored separately, with no check that dataInicio
 * comes before dataFinal. The item list starts null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.time.LocalDate;
import java.util.List;

public class RoteiroVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVendedor;
    private LocalDate dataInicio;
    private LocalDate dataFinal;
    private TipoRoteiroVenda tipoRoteiroVenda;
    /**
     * Held by reference, so changes made to the passed list show through getItens. The items' own
     * tipoRoteiroVenda is not synchronized with this one.
     */
    @BDTransient
    private List<RoteiroVendaItem> itens;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdVendedor(Long valor) {
        idVendedor = valor;
    }

    public LocalDate getDataInicio() {
        return dataInicio;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public TipoRoteiroVenda getTipoRoteiroVenda() {
        return tipoRoteiroVenda;
    }

    public List<RoteiroVendaItem> getItens() {
        return itens;
    }

    public void setDataInicio(LocalDate valor) {
        dataInicio = valor;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public void setTipoRoteiroVenda(TipoRoteiroVenda valor) {
        tipoRoteiroVenda = valor;
    }

    public void setItens(List<RoteiroVendaItem> valor) {
        itens = valor;
    }
}
