/*
 * Holds the GNRE settings of one revenue in one state. A set of flags says which form parts must
 * be filled, and an enum gives the kind of value required. Lists hold the allowed revenue details,
 * products, origin document types, assessment periods and extra fields. Callers read the exige
 * flags to decide which inputs to ask for, then choose from the matching list. Each list is set
 * whole by its setter and returned as the same object, not a copy. Only setValorExigido does work,
 * turning a code into a TipoValorExigido.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorExigido;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class GnreReceita extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Each exige flag is a plain boolean, so it stays false (not required) until its setter is
     * called with true. A flag and its list are set apart, and nothing here checks that a required
     * part has a non-empty list.
     */
    private boolean exigeDetalhamentoReceita;
    private boolean exigeProduto;
    private boolean exigePeriodoApuracao;
    private boolean exigeDocumentoOrigem;
    /**
     * The revenue kind is a TipoReceita enum, kept apart from the description text.
     */
    private TipoReceita receita;
    /**
     * The four option lists start null and are never created lazily, so callers must check for
     * null before reading them. Their GnreDetalhamentoReceita, GnreProduto,
     * GnreTipoDocumentoOrigem and GnrePeriodoApuracao rows show their descriptions through
     * toString.
     */
    private List<GnreDetalhamentoReceita> detalhamentosReceita;
    private List<GnreProduto> produtos;
    private List<GnreTipoDocumentoOrigem> tiposDocumentoOrigem;
    private List<GnrePeriodoApuracao> periodosApuracao;
    private boolean exigeParcela;
    private boolean exigeConvenio;
    private boolean exigeDataVencimento;
    private boolean exigeDataPagamento;
    /**
     * Filled only from a code string through setValorExigido, and null until then.
     */
    private TipoValorExigido valorExigido;
    private boolean exigeValorFecp;
    private boolean exigePeriodoReferencia;
    private boolean exigeContribuinteDestinatario;
    private boolean exigeCamposAdicionais;
    @BDTransient
    private List<GnreCampoAdicional> camposAdicionais;
    private boolean exigeContribuinteEmitente;
    private String descricao;
    private Long idEstado;
    private String courier;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isExigeDetalhamentoReceita() {
        return exigeDetalhamentoReceita;
    }

    public boolean isExigeProduto() {
        return exigeProduto;
    }

    public boolean isExigePeriodoApuracao() {
        return exigePeriodoApuracao;
    }

    public boolean isExigeDocumentoOrigem() {
        return exigeDocumentoOrigem;
    }

    public TipoReceita getReceita() {
        return receita;
    }

    public List<GnreDetalhamentoReceita> getDetalhamentosReceita() {
        return detalhamentosReceita;
    }

    public List<GnreProduto> getProdutos() {
        return produtos;
    }

    public List<GnreTipoDocumentoOrigem> getTiposDocumentoOrigem() {
        return tiposDocumentoOrigem;
    }

    public List<GnrePeriodoApuracao> getPeriodosApuracao() {
        return periodosApuracao;
    }

    public boolean isExigeParcela() {
        return exigeParcela;
    }

    public boolean isExigeConvenio() {
        return exigeConvenio;
    }

    public boolean isExigeDataVencimento() {
        return exigeDataVencimento;
    }

    public boolean isExigeDataPagamento() {
        return exigeDataPagamento;
    }

    public TipoValorExigido getValorExigido() {
        return valorExigido;
    }

    public boolean isExigeValorFecp() {
        return exigeValorFecp;
    }

    public boolean isExigePeriodoReferencia() {
        return exigePeriodoReferencia;
    }

    public boolean isExigeContribuinteDestinatario() {
        return exigeContribuinteDestinatario;
    }

    public boolean isExigeCamposAdicionais() {
        return exigeCamposAdicionais;
    }

    public List<GnreCampoAdicional> getCamposAdicionais() {
        return camposAdicionais;
    }

    public boolean isExigeContribuinteEmitente() {
        return exigeContribuinteEmitente;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setReceita(TipoReceita valor) {
        receita = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCourier(String valor) {
        courier = valor;
    }

    public void setExigeCamposAdicionais(boolean valor) {
        exigeCamposAdicionais = valor;
    }

    public void setExigeContribuinteDestinatario(boolean valor) {
        exigeContribuinteDestinatario = valor;
    }

    public void setExigeDetalhamentoReceita(boolean valor) {
        exigeDetalhamentoReceita = valor;
    }

    public void setExigeDocumentoOrigem(boolean valor) {
        exigeDocumentoOrigem = valor;
    }

    public void setExigeParcela(boolean valor) {
        exigeParcela = valor;
    }

    public void setExigePeriodoApuracao(boolean valor) {
        exigePeriodoApuracao = valor;
    }

    public void setExigePeriodoReferencia(boolean valor) {
        exigePeriodoReferencia = valor;
    }

    public void setExigeProduto(boolean valor) {
        exigeProduto = valor;
    }

    public void setExigeContribuinteEmitente(boolean valor) {
        exigeContribuinteEmitente = valor;
    }

    public void setExigeConvenio(boolean valor) {
        exigeConvenio = valor;
    }

    public void setExigeDataPagamento(boolean valor) {
        exigeDataPagamento = valor;
    }

    public void setExigeDataVencimento(boolean valor) {
        exigeDataVencimento = valor;
    }

    public void setExigeValorFecp(boolean valor) {
        exigeValorFecp = valor;
    }

    public void setDetalhamentosReceita(List<GnreDetalhamentoReceita> valor) {
        detalhamentosReceita = valor;
    }

    public void setProdutos(List<GnreProduto> valor) {
        produtos = valor;
    }

    public void setTiposDocumentoOrigem(List<GnreTipoDocumentoOrigem> valor) {
        tiposDocumentoOrigem = valor;
    }

    public void setPeriodosApuracao(List<GnrePeriodoApuracao> valor) {
        periodosApuracao = valor;
    }

    public void setCamposAdicionais(List<GnreCampoAdicional> valor) {
        camposAdicionais = valor;
    }

    /**
     * Valor exigido recebido pelo codigo da consulta de configuracao da UF.
     */
    public void setValorExigido(String codigo) {
        // The code is handed to TipoValorExigido.getPorId and whatever that returns is stored. The
        // String setter and the enum getter therefore always go through this lookup, and calling
        // it again replaces the earlier value.
        valorExigido = TipoValorExigido.getPorId(codigo);
    }
}
