/*
 * Value holder for one cargo entry tied to a ConhecimentoTransporte through
 * idConhecimentoTransporte. It keeps a TipoUnidadeMedida, a BigDecimal quantidade, both a
 * TipoMedidaCargaSimplificada and a TipoMedidaCarga, and a free-text unit description. Every
 * setter stores its argument as given, with no null, sign or scale checks. The id accessors
 * override the ones AbstractPojo declares.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCarga;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCargaSimplificada;

import java.math.BigDecimal;

public class ConhecimentoTransporteCarga extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoUnidadeMedida unidadeMedida;
    /**
     * BigDecimal keeps the quantity exact, so a value such as 12.500 keeps its scale of three.
     * Nothing here rounds the amount or rejects a negative one.
     */
    private BigDecimal quantidade;
    /**
     * The simplified and the full measure type sit side by side and are set independently. Nothing
     * keeps them consistent with each other or with unidadeMedida.
     */
    private TipoMedidaCargaSimplificada tipoMedidaCargaSimplificada;
    private TipoMedidaCarga tipoMedidaCarga;
    private Long idConhecimentoTransporte;
    private String descricaoUnidadeMedida;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoUnidadeMedida getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(TipoUnidadeMedida valor) {
        unidadeMedida = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public TipoMedidaCargaSimplificada getTipoMedidaCargaSimplificada() {
        return tipoMedidaCargaSimplificada;
    }

    public TipoMedidaCarga getTipoMedidaCarga() {
        return tipoMedidaCarga;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }

    public String getDescricaoUnidadeMedida() {
        return descricaoUnidadeMedida;
    }

    public void setDescricaoUnidadeMedida(String valor) {
        descricaoUnidadeMedida = valor;
    }

    public void setTipoMedidaCargaSimplificada(TipoMedidaCargaSimplificada valor) {
        tipoMedidaCargaSimplificada = valor;
    }

    public void setTipoMedidaCarga(TipoMedidaCarga valor) {
        tipoMedidaCarga = valor;
    }
}
