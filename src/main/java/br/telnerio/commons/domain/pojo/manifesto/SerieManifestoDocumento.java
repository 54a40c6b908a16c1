/*
 * Pairs a series with the next number to issue in it.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SerieManifestoDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Starts at 1 for a new series. This class never advances it, so callers must read it and
     * store the next value with setProximoNumero.
     */
    private Long proximoNumero = 1L;
    private String serie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getProximoNumero() {
        return proximoNumero;
    }

    public void setProximoNumero(Long valor) {
        proximoNumero = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }
}
