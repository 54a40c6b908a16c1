/*
 * Describes a transport vehicle: plate, description, code, renavan value, licensing-state and
 * carrier ids, weight and volume capacities, tare, and several enum classifications. Each field
 * has a plain getter and setter that stores the value as given. Related records are referenced by
 * Long ids rather than objects, so callers resolve them separately.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCarroceria;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoRodado;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProprietario;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoVeiculo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoTransporte;

public class MeioTransporte extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Only the id of the licensing state is kept; nothing here loads or checks the referenced
     * record.
     */
    private Long idEstadoLicenciamento;
    /**
     * The enum-typed classification fields start null and stay null until their setters run.
     */
    private TipoVeiculo tipoVeiculo;
    /**
     * Stored verbatim: setPlacaVeiculo applies no normalisation of case, spacing or format.
     */
    private String placaVeiculo;
    private String descricao;
    private TipoTransporte tipoTransporte;
    /**
     * Carrier link as a bare id; changing it does not touch any carrier record.
     */
    private Long idTransportadora;
    /**
     * capacidadeKG, capacidadeM3 and taraKG are boxed Integer, so null means not informed.
     * Unboxing a null into int throws NullPointerException, and fractional kilograms or cubic
     * metres cannot be stored.
     */
    private Integer capacidadeKG;
    private Integer capacidadeM3;
    private String codigo;
    private Integer taraKG;
    /**
     * Kept as a String, so leading zeros survive exactly as set.
     */
    private String renavan;
    private TipoProprietario tipoProprietario;
    private TipoRodado tipoRodado;
    private TipoCarroceria tipoCarroceria;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstadoLicenciamento() {
        return idEstadoLicenciamento;
    }

    public TipoVeiculo getTipoVeiculo() {
        return tipoVeiculo;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getDescricao() {
        return descricao;
    }

    public TipoTransporte getTipoTransporte() {
        return tipoTransporte;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public void setIdTransportadora(Long valor) {
        idTransportadora = valor;
    }

    public Integer getCapacidadeKG() {
        return capacidadeKG;
    }

    public void setCapacidadeKG(Integer valor) {
        capacidadeKG = valor;
    }

    public Integer getCapacidadeM3() {
        return capacidadeM3;
    }

    public void setCapacidadeM3(Integer valor) {
        capacidadeM3 = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public Integer getTaraKG() {
        return taraKG;
    }

    public void setTaraKG(Integer valor) {
        taraKG = valor;
    }

    public String getRenavan() {
        return renavan;
    }

    public TipoProprietario getTipoProprietario() {
        return tipoProprietario;
    }

    public TipoRodado getTipoRodado() {
        return tipoRodado;
    }

    public TipoCarroceria getTipoCarroceria() {
        return tipoCarroceria;
    }

    public void setTipoProprietario(TipoProprietario valor) {
        tipoProprietario = valor;
    }

    public void setTipoRodado(TipoRodado valor) {
        tipoRodado = valor;
    }

    public void setTipoCarroceria(TipoCarroceria valor) {
        tipoCarroceria = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTipoTransporte(TipoTransporte valor) {
        tipoTransporte = valor;
    }

    public void setPlacaVeiculo(String valor) {
        placaVeiculo = valor;
    }

    public void setTipoVeiculo(TipoVeiculo valor) {
        tipoVeiculo = valor;
    }

    public void setIdEstadoLicenciamento(Long valor) {
        idEstadoLicenciamento = valor;
    }

    public void setRenavan(String valor) {
        renavan = valor;
    }
}
