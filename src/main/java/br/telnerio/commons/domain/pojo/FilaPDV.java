/*
 * A queue entry for a point of sale. It holds a client account, a DAV code and a branch code, a
 * situation number, a user and a time, the coo, gnf and grg numbers, an ecf serial, and a list
 * payload. The payload is accepted and returned as a List but kept internally as a String array,
 * so it is converted in both directions.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilaPDV extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCliente;
    /**
     * Stored as String[], so every element loses its original type and callers only ever get
     * strings back.
     */
    private String[] objeto;
    private String codigoDav;
    private String codigoFilial;
    private int situacao;
    private Long idUsuario;
    private LocalDateTime dataHora;
    private int coo;
    private int gnf;
    private int grg;
    private String ecfSerie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaCliente() {
        return idContaCliente;
    }

    /**
     * Returns a fresh ArrayList on each call, so changes to it never reach the stored array; a
     * null field returns null.
     */
    public Object getObjeto() {
        return objeto == null ? null : new ArrayList<>(Arrays.asList(objeto));
    }

    public String getCodigoDav() {
        return codigoDav;
    }

    public void setIdContaCliente(Long valor) {
        idContaCliente = valor;
    }

    public void setCodigoDav(String valor) {
        codigoDav = valor;
    }

    /**
     * Requires a List or null, and any other type throws ClassCastException. Each element goes
     * through String.valueOf, so Arrays.asList(7, null, "x") is stored as {"7", "null", "x"}.
     */
    public void setObjeto(Object valor) {
        objeto = valor == null ? null : ((List<?>) valor).stream().map(String::valueOf).toArray(String[]::new);
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int valor) {
        situacao = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public int getCoo() {
        return coo;
    }

    public void setCoo(int valor) {
        coo = valor;
    }

    public int getGnf() {
        return gnf;
    }

    public void setGnf(int valor) {
        gnf = valor;
    }

    public int getGrg() {
        return grg;
    }

    public void setGrg(int valor) {
        grg = valor;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String valor) {
        ecfSerie = valor;
    }
}
