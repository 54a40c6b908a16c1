/*
 * Carries the values a fiscal rule filter is built from: the branch, the operation and document
 * type, the origin and destination states, the party involved, the product with its fiscal codes,
 * and the ICMS tax situation. Each value is a nullable field with a paired getter and setter. The
 * class has no logic of its own, so the code that fills it decides which fields matter. An unset
 * field stays null because every field is a reference type. The class does not override equals or
 * hashCode.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoOperacaoRegraFiscal;

public class RegraFiscalFiltro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Branch the filter applies to; null when not set, with no default.
     */
    private Long idFilial;
    private TipoOperacaoRegraFiscal tipoOperacao;
    private TipoNotaFiscal tipoDocumento;
    /**
     * CFOP as text, exactly as the setter receives it; no format or length check happens here.
     */
    private String cfopXml;
    /**
     * The states appear twice, as codes here and as ids in idEstadoOrigem and idEstadoDestino.
     * Nothing in this class keeps the two forms in step, so set the form that the reader of this
     * filter uses.
     */
    private String codigoEstadoOrigem;
    private String codigoEstadoDestino;
    /**
     * Entity id and entity type id are independent fields; setting one does not fill or clear the
     * other.
     */
    private Long idEntidade;
    private Long idTipoEntidade;
    private TipoContribuinte tipoContribuinte;
    /**
     * Product id and idGrupoProduto can both be set at once; the class does not make them
     * exclusive.
     */
    private Long idProduto;
    /**
     * ncm, exNcm and cest are stored as the strings given, with no trimming or validation.
     */
    private String ncm;
    private String exNcm;
    private String cest;
    private Long idEstadoOrigem;
    private Long idEstadoDestino;
    private TipoProduto tipoProduto;
    /**
     * There are two CST fields, one for each enum type. Both may be set at the same time, and
     * neither setter clears the other.
     */
    private CstICMS cstICMS;
    private CstSNICMS cstSNICMS;
    /**
     * Enquadramento of the origin branch, held as a TipoEnquadramentoFilial; null until set.
     */
    private TipoEnquadramentoFilial enquadramentoOrigem;
    private Long idGrupoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setTipoOperacao(TipoOperacaoRegraFiscal valor) {
        tipoOperacao = valor;
    }

    public TipoOperacaoRegraFiscal getTipoOperacao() {
        return tipoOperacao;
    }

    public TipoNotaFiscal getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoNotaFiscal valor) {
        tipoDocumento = valor;
    }

    public void setCfopXml(String valor) {
        cfopXml = valor;
    }

    public void setCodigoEstadoOrigem(String valor) {
        codigoEstadoOrigem = valor;
    }

    public void setCodigoEstadoDestino(String valor) {
        codigoEstadoDestino = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdTipoEntidade() {
        return idTipoEntidade;
    }

    public void setIdTipoEntidade(Long valor) {
        idTipoEntidade = valor;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public void setTipoContribuinte(TipoContribuinte valor) {
        tipoContribuinte = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setExNcm(String valor) {
        exNcm = valor;
    }

    public void setCest(String valor) {
        cest = valor;
    }

    public Long getIdEstadoOrigem() {
        return idEstadoOrigem;
    }

    public void setIdEstadoOrigem(Long valor) {
        idEstadoOrigem = valor;
    }

    public Long getIdEstadoDestino() {
        return idEstadoDestino;
    }

    public void setIdEstadoDestino(Long valor) {
        idEstadoDestino = valor;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public CstICMS getCstICMS() {
        return cstICMS;
    }

    public void setCstICMS(CstICMS valor) {
        cstICMS = valor;
    }

    public CstSNICMS getCstSNICMS() {
        return cstSNICMS;
    }

    public void setCstSNICMS(CstSNICMS valor) {
        cstSNICMS = valor;
    }

    public TipoEnquadramentoFilial getEnquadramentoOrigem() {
        return enquadramentoOrigem;
    }

    public void setEnquadramentoOrigem(TipoEnquadramentoFilial valor) {
        enquadramentoOrigem = valor;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public String getNcm() {
        return ncm;
    }

    public String getExNcm() {
        return exNcm;
    }

    public String getCest() {
        return cest;
    }

    public String getCfopXml() {
        return cfopXml;
    }

    public String getCodigoEstadoOrigem() {
        return codigoEstadoOrigem;
    }

    public String getCodigoEstadoDestino() {
        return codigoEstadoDestino;
    }
}
