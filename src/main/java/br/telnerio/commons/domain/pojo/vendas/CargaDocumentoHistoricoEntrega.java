/*
 * Mutable bean with no logic of its own that carries one history entry of a carga document: an
 * optional free-text complement, the id and description of a standard history entry, a LocalDate,
 * and both the id and the number of the document. No field has an initializer, so each one reads
 * null until its setter runs.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class CargaDocumentoHistoricoEntrega extends AbstractPojo {

    /**
     * Explicit serialization version, so Java serialization compares this value instead of
     * computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String historicoComplementar;
    private Long idHistoricoEntregaPadrao;
    private String descricaoHistoricoPadrao;
    private LocalDate data;
    private Long idCargaDocumento;
    private String numeroDocumento;

    /**
     * Overrides the inherited id accessor, so code that works through the supertype reads and
     * writes this field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getHistoricoComplementar() {
        return historicoComplementar;
    }

    public void setHistoricoComplementar(String valor) {
        historicoComplementar = valor;
    }

    public Long getIdHistoricoEntregaPadrao() {
        return idHistoricoEntregaPadrao;
    }

    public void setIdHistoricoEntregaPadrao(Long valor) {
        idHistoricoEntregaPadrao = valor;
    }

    public String getDescricaoHistoricoPadrao() {
        return descricaoHistoricoPadrao;
    }

    public void setDescricaoHistoricoPadrao(String valor) {
        descricaoHistoricoPadrao = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setIdCargaDocumento(Long valor) {
        idCargaDocumento = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }
}
