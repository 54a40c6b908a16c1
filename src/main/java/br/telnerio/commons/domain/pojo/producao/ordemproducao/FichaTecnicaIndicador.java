/*
 * Indicator attached to a technical-sheet operation. It references the operation and the
 * production indicator by id and holds the indicator's code, description, field type and mask
 * beside those ids, each with a plain getter and setter.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FichaTecnicaIndicador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFichaTecnicaOperacao;
    private Long idProducaoIndicador;
    /**
     * Code and description are set independently of idProducaoIndicador, so they agree with it
     * only if the caller fills them from the same source.
     */
    private String codigoIndicador;
    private String descricaoIndicador;
    /**
     * Field type taken from TipoCampoExtra; it is null until set.
     */
    private TipoCampoExtra tipoIndicador;
    /**
     * Mask text is stored and returned as given, with no validation in this class.
     */
    private String mascaraIndicador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoIndicador() {
        return idProducaoIndicador;
    }

    public void setIdProducaoIndicador(Long valor) {
        idProducaoIndicador = valor;
    }

    public String getCodigoIndicador() {
        return codigoIndicador;
    }

    public void setCodigoIndicador(String valor) {
        codigoIndicador = valor;
    }

    public String getDescricaoIndicador() {
        return descricaoIndicador;
    }

    public void setDescricaoIndicador(String valor) {
        descricaoIndicador = valor;
    }

    public TipoCampoExtra getTipoIndicador() {
        return tipoIndicador;
    }

    public void setTipoIndicador(TipoCampoExtra valor) {
        tipoIndicador = valor;
    }

    public String getMascaraIndicador() {
        return mascaraIndicador;
    }

    public void setMascaraIndicador(String valor) {
        mascaraIndicador = valor;
    }

    public Long getIdFichaTecnicaOperacao() {
        return idFichaTecnicaOperacao;
    }

    public void setIdFichaTecnicaOperacao(Long valor) {
        idFichaTecnicaOperacao = valor;
    }
}
