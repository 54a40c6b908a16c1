/*
 * One entry of a sales route: the client to visit, by id, code and name, an optional visit date,
 * route type values and an inactive flag, plus a checkin id that can only be read here. Each item
 * keeps its own TipoRoteiroVenda, set independently of any RoteiroVenda that lists it. The two can
 * therefore differ unless the caller keeps them in step.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;

public class RoteiroVendaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCheckin;
    private Long idCliente;
    private LocalDate dataVisitar;
    /**
     * A primitive int that reads 0 when unset, while tipoRoteiroSemana is an Integer that can be
     * null. Check it for null before unboxing it.
     */
    private int tipoRoteiroValor;
    private Integer tipoRoteiroSemana;
    /**
     * Defaults to false, so a new item counts as active until setInativo(true) is called.
     */
    private boolean inativo;
    private TipoRoteiroVenda tipoRoteiroVenda;
    private String codigoCliente;
    private String nomeCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCheckin() {
        return idCheckin;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public LocalDate getDataVisitar() {
        return dataVisitar;
    }

    public void setDataVisitar(LocalDate valor) {
        dataVisitar = valor;
    }

    public int getTipoRoteiroValor() {
        return tipoRoteiroValor;
    }

    public void setTipoRoteiroValor(int valor) {
        tipoRoteiroValor = valor;
    }

    public Integer getTipoRoteiroSemana() {
        return tipoRoteiroSemana;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public TipoRoteiroVenda getTipoRoteiroVenda() {
        return tipoRoteiroVenda;
    }

    public void setTipoRoteiroVenda(TipoRoteiroVenda valor) {
        tipoRoteiroVenda = valor;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    public void setTipoRoteiroSemana(Integer valor) {
        tipoRoteiroSemana = valor;
    }

    public boolean isInativo() {
        return inativo;
    }
}
