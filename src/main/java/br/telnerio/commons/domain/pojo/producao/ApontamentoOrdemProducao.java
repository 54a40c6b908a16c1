/*
 * Records one entry against a production order (date, quantity and a
 * TipoApontamentoOrdemProducao), linked to the order by idOrdemProducao.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.enuns.TipoApontamentoOrdemProducao;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ApontamentoOrdemProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataApontamento;
    /**
     * quantidade is a nullable BigDecimal accepted with no sign or scale checks, whatever the
     * tipoApontamento.
     */
    private BigDecimal quantidade;
    private TipoApontamentoOrdemProducao tipoApontamento;
    /**
     * The order is referenced by id, not by object, so no order is loaded with this record.
     */
    private Long idOrdemProducao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataApontamento() {
        return dataApontamento;
    }

    public void setDataApontamento(LocalDate valor) {
        dataApontamento = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public TipoApontamentoOrdemProducao getTipoApontamento() {
        return tipoApontamento;
    }

    public void setTipoApontamento(TipoApontamentoOrdemProducao valor) {
        tipoApontamento = valor;
    }

    public void setIdOrdemProducao(Long valor) {
        idOrdemProducao = valor;
    }
}
