/*
 * Holds one address: the street text, numero, complemento, referencia, bairro and CEP, the
 * country, state and city ids, the coordinates, and the state and city names. The eight-argument
 * constructor and setIdEstado share one rule: a null state id becomes 0. As a result, getIdEstado
 * returns null only on an instance made with the no-argument constructor that was never given a
 * state.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;

public class Endereco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cep;
    private String endereco;
    private Long idEstado;
    private Long idCidade;
    private String numero;
    private String complemento;
    private String referencia;
    private String bairro;
    private BigDecimal latitude;
    private BigDecimal longitude;
    private Long idPais;
    @BDTransient
    private String estado;
    @BDTransient
    private String cidade;

    public Endereco() {
    }

    /** Endereco lido da consulta: logradouro, numero, complemento, bairro e CEP; cidade, estado e pais pelos ids. */
    public Endereco(String endereco, String numero, String complemento, String bairro, String cep, Long idCidade, Long idEstado,
            Long idPais) {
        // Leaves id, referencia, latitude, longitude, estado and cidade unset. Only idEstado is
        // normalized, so a null idCidade or idPais stays null.
        this.endereco = endereco;
        this.numero = numero;
        this.complemento = complemento;
        this.bairro = bairro;
        this.cep = cep;
        this.idCidade = idCidade;
        // A null state id is stored as 0: new Endereco(..., 12L, null, 1L) gives getIdEstado() ==
        // 0 while idCidade stays 12.
        this.idEstado = idEstado == null ? 0L : idEstado;
        this.idPais = idPais;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String valor) {
        cep = valor;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        // Same rule as the constructor: null becomes 0, so both paths give callers a non-null
        // state id.
        idEstado = valor == null ? 0L : valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String valor) {
        complemento = valor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String valor) {
        bairro = valor;
    }

    public void setLatitude(BigDecimal valor) {
        latitude = valor;
    }

    public void setLongitude(BigDecimal valor) {
        longitude = valor;
    }

    public Long getIdPais() {
        return idPais;
    }

    public void setIdPais(Long valor) {
        idPais = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public void setCidade(String valor) {
        cidade = valor;
    }

    public String getCidade() {
        return cidade;
    }
}
