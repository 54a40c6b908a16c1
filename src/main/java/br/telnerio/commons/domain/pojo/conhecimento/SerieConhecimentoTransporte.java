/*
 * Holds one serie of transport documents with its modelo and the next number.
 * proximoNumeroConhecimento starts at 1 on a new instance, and the setter replaces it outright.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;

public class SerieConhecimentoTransporte extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String serie;
    /**
     * A series built without a value reads 1. Nothing here increments it, and the setter accepts
     * null, zero, or a value lower than the current one.
     */
    private Long proximoNumeroConhecimento = 1L;
    private String modelo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public Long getProximoNumeroConhecimento() {
        return proximoNumeroConhecimento;
    }

    public void setProximoNumeroConhecimento(Long valor) {
        proximoNumeroConhecimento = valor;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }
}
