/*
 * Records one planned call by a seller on a client on a given date. It holds an order number, an
 * observation, an inactive flag and a checkin id that this class only reads. Every value is stored
 * as given, and dataAtendimento may be null.
 */
package br.telnerio.commons.domain.pojo;

import java.time.chrono.ChronoLocalDate;
import java.time.LocalDate;

public class RoteiroVendaVendedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVendedor;
    private LocalDate dataAtendimento;
    private Long idCheckin;
    /**
     * Starts false, so a new record counts as active until setInativo(true).
     */
    private boolean inativo;
    private String observacao;
    /**
     * A primitive int starting at 0. Nothing here keeps values unique or contiguous for a seller
     * and date, so code that sorts by it must handle ties.
     */
    private int ordem;
    private Long idCliente;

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

    public LocalDate getDataAtendimento() {
        return dataAtendimento;
    }

    public Long getIdCheckin() {
        return idCheckin;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public void setDataAtendimento(LocalDate valor) {
        dataAtendimento = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public Long getIdVendedor() {
        return idVendedor;
    }

    public int getOrdem() {
        return ordem;
    }
}
