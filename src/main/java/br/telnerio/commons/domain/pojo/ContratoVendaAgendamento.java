/*
 * Represents one scheduled action on a sales contract or one of its items. It holds the action's
 * type, the scheduled date, the inclusion timestamp, the user, a note, and whether the action has
 * been applied or cancelled. The applied and cancelled flags are independent booleans that start
 * false, and nothing here stops both from being true at once.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAgendamentoContratoVenda;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ContratoVendaAgendamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean aplicado;
    private boolean cancelado;
    private TipoAgendamentoContratoVenda tipo;
    /**
     * The contract and the contract item are referenced by id only.
     */
    private Long idContratoVenda;
    private Long idContratoVendaItem;
    private Long idUsuario;
    private LocalDate dataAgendamento;
    /**
     * dataAgendamento is a date with no time, while dataHoraInclusao also carries the time of day.
     */
    private LocalDateTime dataHoraInclusao;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAplicado() {
        return aplicado;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public TipoAgendamentoContratoVenda getTipo() {
        return tipo;
    }

    public void setIdContratoVenda(Long valor) {
        idContratoVenda = valor;
    }

    public void setIdContratoVendaItem(Long valor) {
        idContratoVendaItem = valor;
    }

    public void setTipo(TipoAgendamentoContratoVenda valor) {
        tipo = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataAgendamento(LocalDate valor) {
        dataAgendamento = valor;
    }

    public void setDataHoraInclusao(LocalDateTime valor) {
        dataHoraInclusao = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdContratoVenda() {
        return idContratoVenda;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setAplicado(boolean valor) {
        aplicado = valor;
    }

    public void setCancelado(boolean valor) {
        cancelado = valor;
    }
}
