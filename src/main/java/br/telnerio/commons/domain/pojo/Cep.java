/*
 * Carries the data of a single postal-code lookup: the code as text, street, district, city and
 * state both as names and as ids, plus flags for delivery and record state. All members are plain
 * accessors with no validation or derived values. Consistency between names and ids, such as
 * estado with idEstado or cidade with idCidade or idMunicipio, is left to whoever fills the
 * object.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Cep extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The code is kept as a String, so any formatting or leading zeros are stored exactly as
     * given.
     */
    private String cep;
    private Long codigoTaxaEntrega;
    /**
     * The three boolean flags are primitives and start as false on a new instance; unlike the Long
     * ids, they can never be null.
     */
    private boolean realizaEntrega;
    private Long idEstado;
    private Long idCidade;
    private String endereco;
    private String bairro;
    private boolean gravadoSistema;
    private String estado;
    private boolean cepAtualizado;
    /**
     * idMunicipio and idCidade are separate fields with separate accessors, and setting one never
     * changes the other.
     */
    private Long idMunicipio;
    private String cidade;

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

    public Long getCodigoTaxaEntrega() {
        return codigoTaxaEntrega;
    }

    public void setCodigoTaxaEntrega(Long valor) {
        codigoTaxaEntrega = valor;
    }

    public boolean isRealizaEntrega() {
        return realizaEntrega;
    }

    public void setRealizaEntrega(boolean valor) {
        realizaEntrega = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String valor) {
        bairro = valor;
    }

    public void setGravadoSistema(boolean valor) {
        gravadoSistema = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public boolean isCepAtualizado() {
        return cepAtualizado;
    }

    public void setCepAtualizado(boolean valor) {
        cepAtualizado = valor;
    }

    public void setIdMunicipio(Long valor) {
        idMunicipio = valor;
    }

    public void setCidade(String valor) {
        cidade = valor;
    }

    public String getCidade() {
        return cidade;
    }

    public boolean isGravadoSistema() {
        return gravadoSistema;
    }

    public Long getIdMunicipio() {
        return idMunicipio;
    }
}
