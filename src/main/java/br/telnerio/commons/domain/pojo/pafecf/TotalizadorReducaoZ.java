/*
 * Records one totalizer of a ReducaoZ, keyed by codigoTotalizador and linked to its parent by
 * idReducaoz. It also holds the date, numeroSerie, ecfModelo, ecfMarca, letraIndicativaMf, crz,
 * hash2, indice and the accumulated value. Values are kept exactly as set; nothing here computes
 * hash2 or indice, or checks them against the other fields.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TotalizadorReducaoZ extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idReducaoz;
    private String codigoTotalizador;
    private LocalDate data;
    private String numeroSerie;
    private String ecfModelo;
    private String ecfMarca;
    /**
     * proprietario, crz and replicacao are primitive ints, so an object never given them holds 0,
     * not null.
     */
    private int proprietario;
    private String letraIndicativaMf;
    private int crz;
    private String hash2;
    private String indice;
    /**
     * The scale of valorAcumulado is whatever the caller passes, since the setter applies no
     * rounding.
     */
    private BigDecimal valorAcumulado;
    private int replicacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdReducaoz(Long valor) {
        idReducaoz = valor;
    }

    public String getCodigoTotalizador() {
        return codigoTotalizador;
    }

    public void setCodigoTotalizador(String valor) {
        codigoTotalizador = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public void setEcfModelo(String valor) {
        ecfModelo = valor;
    }

    public void setEcfMarca(String valor) {
        ecfMarca = valor;
    }

    public void setProprietario(int valor) {
        proprietario = valor;
    }

    public void setLetraIndicativaMf(String valor) {
        letraIndicativaMf = valor;
    }

    public void setCrz(int valor) {
        crz = valor;
    }

    public void setHash2(String valor) {
        hash2 = valor;
    }

    public void setIndice(String valor) {
        indice = valor;
    }

    public void setValorAcumulado(BigDecimal valor) {
        valorAcumulado = valor;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public String getIndice() {
        return indice;
    }

    public BigDecimal getValorAcumulado() {
        return valorAcumulado;
    }
}
