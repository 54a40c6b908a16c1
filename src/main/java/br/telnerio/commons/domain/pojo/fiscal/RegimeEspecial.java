/*
 * Holds one special tax regime set up for a branch (idFilial). Its scope is given by lists of
 * NCMs, CFOPs, document models and IPPT entries. For exits it keeps an adjustment id, an apuração
 * type and an adjustment code. For entries it keeps observation and adjustment ids with complement
 * texts, plus a natureza de operação and a product id. The four list fields carry @BDTransient,
 * unlike the scalar fields, so they are handled apart from the regime's own columns. The NCM and
 * CFOP children point back to the regime through their own idRegimeEspecial.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class RegimeEspecial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The list may be null until a caller sets it; each RegimeEspecialNcm records the owning
     * regime through setIdRegimeEspecial.
     */
    @BDTransient
    private List<RegimeEspecialNcm> ncms;
    /**
     * RegimeEspecialCfop compares by id, so a saved CFOP loaded twice matches itself in this list,
     * while unsaved ones (null id) never match each other.
     */
    @BDTransient
    private List<RegimeEspecialCfop> cfops;
    /**
     * Primitive, so a new regime starts with false, that is, active.
     */
    private boolean inativo;
    private Long idFilial;
    private Long idAjusteLancFiscalSaida;
    /**
     * May be null, since the enum is held as a reference and no default is given.
     */
    private TipoApuracao tipoApuracao1900;
    private String codigoAjusteLancFiscal1921;
    /**
     * Typed as List<Object>, so elements are not checked by the compiler. Its setter is
     * setModelosDocumentos while its getter is getModelosDocumentosListObject, so a search for one
     * name does not find the other.
     */
    @BDTransient
    private List<Object> modelosDocumentosListObject;
    /**
     * Three states: null, or either EnumSimNao value; code that reads it must handle null.
     */
    private EnumSimNao consumidorFinal;
    @BDTransient
    private List<Object> ipptsListObject;
    private Long idObservacaoLancFiscalEntrada;
    private Long idAjusteLancFiscalEntrada;
    /**
     * Free text kept next to idObservacaoLancFiscalEntrada; setting one does not touch the other.
     */
    private String compObsLancFiscalEntrada;
    private String compAjusteLancFiscalEntrada;
    private Long idNaturezaOperacaoEntrada;
    private Long idProdutoEntrada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<RegimeEspecialNcm> getNcms() {
        return ncms;
    }

    public void setNcms(List<RegimeEspecialNcm> valor) {
        ncms = valor;
    }

    public List<RegimeEspecialCfop> getCfops() {
        return cfops;
    }

    public void setCfops(List<RegimeEspecialCfop> valor) {
        cfops = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdAjusteLancFiscalSaida() {
        return idAjusteLancFiscalSaida;
    }

    public TipoApuracao getTipoApuracao1900() {
        return tipoApuracao1900;
    }

    public String getCodigoAjusteLancFiscal1921() {
        return codigoAjusteLancFiscal1921;
    }

    public List<Object> getModelosDocumentosListObject() {
        return modelosDocumentosListObject;
    }

    public EnumSimNao getConsumidorFinal() {
        return consumidorFinal;
    }

    public List<Object> getIpptsListObject() {
        return ipptsListObject;
    }

    public void setModelosDocumentos(List<Object> valor) {
        modelosDocumentosListObject = valor;
    }

    public void setIppts(List<Object> valor) {
        ipptsListObject = valor;
    }

    public Long getIdObservacaoLancFiscalEntrada() {
        return idObservacaoLancFiscalEntrada;
    }

    public Long getIdAjusteLancFiscalEntrada() {
        return idAjusteLancFiscalEntrada;
    }

    public String getCompObsLancFiscalEntrada() {
        return compObsLancFiscalEntrada;
    }

    public String getCompAjusteLancFiscalEntrada() {
        return compAjusteLancFiscalEntrada;
    }

    public Long getIdNaturezaOperacaoEntrada() {
        return idNaturezaOperacaoEntrada;
    }

    public Long getIdProdutoEntrada() {
        return idProdutoEntrada;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setIdAjusteLancFiscalSaida(Long valor) {
        idAjusteLancFiscalSaida = valor;
    }

    public void setTipoApuracao1900(TipoApuracao valor) {
        tipoApuracao1900 = valor;
    }

    public void setCodigoAjusteLancFiscal1921(String valor) {
        codigoAjusteLancFiscal1921 = valor;
    }

    public void setConsumidorFinal(EnumSimNao valor) {
        consumidorFinal = valor;
    }

    public void setIdObservacaoLancFiscalEntrada(Long valor) {
        idObservacaoLancFiscalEntrada = valor;
    }

    public void setIdAjusteLancFiscalEntrada(Long valor) {
        idAjusteLancFiscalEntrada = valor;
    }

    public void setCompObsLancFiscalEntrada(String valor) {
        compObsLancFiscalEntrada = valor;
    }

    public void setCompAjusteLancFiscalEntrada(String valor) {
        compAjusteLancFiscalEntrada = valor;
    }

    public void setIdNaturezaOperacaoEntrada(Long valor) {
        idNaturezaOperacaoEntrada = valor;
    }

    public void setIdProdutoEntrada(Long valor) {
        idProdutoEntrada = valor;
    }
}
