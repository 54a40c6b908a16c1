/*
 * Holds one GNRE setting row. It has ids that point at the state, revenue, revenue detail,
 * product, assessment period, origin document type, CFOP and fiscal operation records. Beside them
 * sit the matching codes, kept as Integer or String, plus a TipoValorGnre and an inactive flag.
 * There is no logic: each accessor reads or writes its own field.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorGnre;

public class GnreNaturezaOperacaoEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Each id field holds a link to another record, while the field with the same stem and no id
     * prefix holds a code for it. Each is set on its own, and nothing here keeps the pair in step,
     * so callers that change one must update the other themselves.
     */
    private Long idEstado;
    private Long idReceita;
    private Long idDetalhamentoReceita;
    private Long idProduto;
    private Long idPeriodoApuracao;
    private Long idTipoDocumentoOrigem;
    /**
     * Plain boolean, so a new instance counts as active (false) until setInativo(true) is called.
     */
    private boolean inativo;
    /**
     * Null until setTipoValorGnre is called; no default kind is chosen.
     */
    private TipoValorGnre tipoValorGnre;
    /**
     * Revenue and product codes are Integer objects and may be null. The detail, origin document
     * type and period codes are text.
     */
    private Integer receita;
    private String detalhamentoReceita;
    private Integer produto;
    private String tipoDocumentoOrigem;
    private String periodoApuracao;
    private Long idCfop;
    private Long idOperacaoFiscal;
    private String estado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public Long getIdReceita() {
        return idReceita;
    }

    public void setIdReceita(Long valor) {
        idReceita = valor;
    }

    public Long getIdDetalhamentoReceita() {
        return idDetalhamentoReceita;
    }

    public void setIdDetalhamentoReceita(Long valor) {
        idDetalhamentoReceita = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdPeriodoApuracao() {
        return idPeriodoApuracao;
    }

    public void setIdPeriodoApuracao(Long valor) {
        idPeriodoApuracao = valor;
    }

    public Long getIdTipoDocumentoOrigem() {
        return idTipoDocumentoOrigem;
    }

    public void setIdTipoDocumentoOrigem(Long valor) {
        idTipoDocumentoOrigem = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public TipoValorGnre getTipoValorGnre() {
        return tipoValorGnre;
    }

    public Integer getReceita() {
        return receita;
    }

    public String getDetalhamentoReceita() {
        return detalhamentoReceita;
    }

    public void setDetalhamentoReceita(String valor) {
        detalhamentoReceita = valor;
    }

    public Integer getProduto() {
        return produto;
    }

    public void setProduto(Integer valor) {
        produto = valor;
    }

    public String getTipoDocumentoOrigem() {
        return tipoDocumentoOrigem;
    }

    public void setTipoDocumentoOrigem(String valor) {
        tipoDocumentoOrigem = valor;
    }

    public String getPeriodoApuracao() {
        return periodoApuracao;
    }

    public void setPeriodoApuracao(String valor) {
        periodoApuracao = valor;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public void setIdOperacaoFiscal(Long valor) {
        idOperacaoFiscal = valor;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public void setTipoValorGnre(TipoValorGnre valor) {
        tipoValorGnre = valor;
    }

    public void setReceita(Integer valor) {
        receita = valor;
    }
}
