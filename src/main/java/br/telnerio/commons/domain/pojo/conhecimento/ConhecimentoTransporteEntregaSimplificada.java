/*
 * Holds one delivery of a simplified transport record: the service value and value to receive,
 * start and end city and state ids with their names and codes, a TipoFreteRedespacho, and the
 * idConhecimentoTransporte of the owning record. Three child lists hang off it: notasFiscais,
 * componentes and documentosAnteriores. ConhecimentoTransporteNota and
 * ConhecimentoTransporteDocumentoAnteriorSimplificado each have an idEntrega setter that points
 * back at this object's id. The lists have only getters, so callers fill them in place.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.sped.fiscal.TipoFreteRedespacho;

public class ConhecimentoTransporteEntregaSimplificada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both amounts are independent BigDecimals. Nothing derives valorReceber from valorPrestacao
     * or checks that one stays within the other.
     */
    private BigDecimal valorPrestacao;
    private BigDecimal valorReceber;
    private Long idCidadeInicio;
    private Long idCidadeFim;
    @BDTransient
    private List<ConhecimentoTransporteNota> notasFiscais = new ArrayList<>();
    @BDTransient
    private List<ConhecimentoComponente> componentes = new ArrayList<>();
    @BDTransient
    private List<ConhecimentoTransporteDocumentoAnteriorSimplificado> documentosAnteriores = new ArrayList<>();
    /**
     * The state ids sit beside the city ids and the name and code strings. Nothing keeps an id and
     * its name or code in step, so updating one leaves the others as they were.
     */
    private Long idEstadoInicio;
    private Long idEstadoFim;
    private TipoFreteRedespacho redespacho;
    private String nomeCidadeInicio;
    private String nomeCidadeFim;
    private String codigoEstadoInicio;
    private String codigoEstadoFim;
    private Long idConhecimentoTransporte;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorPrestacao() {
        return valorPrestacao;
    }

    public void setValorPrestacao(BigDecimal valor) {
        valorPrestacao = valor;
    }

    public BigDecimal getValorReceber() {
        return valorReceber;
    }

    public void setValorReceber(BigDecimal valor) {
        valorReceber = valor;
    }

    public Long getIdCidadeInicio() {
        return idCidadeInicio;
    }

    public void setIdCidadeInicio(Long valor) {
        idCidadeInicio = valor;
    }

    public Long getIdCidadeFim() {
        return idCidadeFim;
    }

    public void setIdCidadeFim(Long valor) {
        idCidadeFim = valor;
    }

    public List<ConhecimentoTransporteNota> getNotasFiscais() {
        return notasFiscais;
    }

    public List<ConhecimentoComponente> getComponentes() {
        return componentes;
    }

    public List<ConhecimentoTransporteDocumentoAnteriorSimplificado> getDocumentosAnteriores() {
        return documentosAnteriores;
    }

    public Long getIdEstadoInicio() {
        return idEstadoInicio;
    }

    public void setIdEstadoInicio(Long valor) {
        idEstadoInicio = valor;
    }

    public Long getIdEstadoFim() {
        return idEstadoFim;
    }

    public void setIdEstadoFim(Long valor) {
        idEstadoFim = valor;
    }

    public TipoFreteRedespacho getRedespacho() {
        return redespacho;
    }

    public void setNomeCidadeInicio(String valor) {
        nomeCidadeInicio = valor;
    }

    public void setNomeCidadeFim(String valor) {
        nomeCidadeFim = valor;
    }

    public void setCodigoEstadoInicio(String valor) {
        codigoEstadoInicio = valor;
    }

    public void setCodigoEstadoFim(String valor) {
        codigoEstadoFim = valor;
    }

    public void setRedespacho(TipoFreteRedespacho valor) {
        redespacho = valor;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }
}
