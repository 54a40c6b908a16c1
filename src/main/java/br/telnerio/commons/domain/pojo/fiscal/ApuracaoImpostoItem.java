/*
 * One line of a tax assessment: the tax, the adjustment applied, amounts, IPI-specific data and
 * extra per-document details. Related records are kept both as ids and, for the adjustment, as an
 * object, and no setter keeps these pairs in step. The additional-info list starts empty, unlike
 * the parent header's list.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.sped.fiscal.OrigemDocumentoVinculadoIpi;
import br.telnerio.commons.sped.sef.TipoAjusteApuracaoSef;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ApuracaoImpostoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Initialised to an empty ArrayList, so a new item can be added to without null checks;
     * getInformacoesAdicionais hands out this same list, so additions through it change the item,
     * while setInformacoesAdicionais may replace it with null.
     */
    @BDTransient
    private List<ApuracaoImpostoItemAdicional> informacoesAdicionais = new ArrayList<>();
    private TipoImposto imposto;
    /**
     * Paired with descricaoTipoCredito; changing one leaves the other stale.
     */
    private Long idTipoCredito;
    private LocalDate data;
    /**
     * Stored apart from the ajuste object: setAjuste does not update this id, and
     * setIdAjusteApuracaoImposto does not reload the object.
     */
    private Long idAjusteApuracaoImposto;
    private String observacao;
    /**
     * Amounts are nullable BigDecimals with no default and no scale imposed here.
     */
    private BigDecimal creditoApuradoAnterior;
    private BigDecimal valorAjuste;
    /**
     * Boxed Integer with no range check; null means unset.
     */
    private Integer decendioIPI;
    private String numeroDocumentoVinculadoIpi;
    /**
     * IPI linked document as a number plus an origin enum, set independently.
     */
    private OrigemDocumentoVinculadoIpi origemDocumentoVinculadoIpi;
    private TipoAjusteApuracaoSef ajusteApuracaoSef;
    /**
     * Id of the owning ApuracaoImposto, held as a plain Long rather than a reference.
     */
    private Long idApuracaoImposto;
    /**
     * Kept separately from the description inside ajuste, so the two can differ.
     */
    private String descricaoAjuste;
    private AjusteApuracaoImposto ajuste;
    private String descricaoTipoCredito;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ApuracaoImpostoItemAdicional> getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public TipoImposto getImposto() {
        return imposto;
    }

    public void setImposto(TipoImposto valor) {
        imposto = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdAjusteApuracaoImposto() {
        return idAjusteApuracaoImposto;
    }

    public void setIdAjusteApuracaoImposto(Long valor) {
        idAjusteApuracaoImposto = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getCreditoApuradoAnterior() {
        return creditoApuradoAnterior;
    }

    public void setCreditoApuradoAnterior(BigDecimal valor) {
        creditoApuradoAnterior = valor;
    }

    public BigDecimal getValorAjuste() {
        return valorAjuste;
    }

    public void setValorAjuste(BigDecimal valor) {
        valorAjuste = valor;
    }

    public Integer getDecendioIPI() {
        return decendioIPI;
    }

    public void setDecendioIPI(Integer valor) {
        decendioIPI = valor;
    }

    public String getNumeroDocumentoVinculadoIpi() {
        return numeroDocumentoVinculadoIpi;
    }

    public void setNumeroDocumentoVinculadoIpi(String valor) {
        numeroDocumentoVinculadoIpi = valor;
    }

    public OrigemDocumentoVinculadoIpi getOrigemDocumentoVinculadoIpi() {
        return origemDocumentoVinculadoIpi;
    }

    public void setOrigemDocumentoVinculadoIpi(OrigemDocumentoVinculadoIpi valor) {
        origemDocumentoVinculadoIpi = valor;
    }

    public TipoAjusteApuracaoSef getAjusteApuracaoSef() {
        return ajusteApuracaoSef;
    }

    public void setIdApuracaoImposto(Long valor) {
        idApuracaoImposto = valor;
    }

    public String getDescricaoAjuste() {
        return descricaoAjuste;
    }

    public void setDescricaoAjuste(String valor) {
        descricaoAjuste = valor;
    }

    public AjusteApuracaoImposto getAjuste() {
        return ajuste;
    }

    public Long getIdApuracaoImposto() {
        return idApuracaoImposto;
    }

    public void setAjusteApuracaoSef(TipoAjusteApuracaoSef valor) {
        ajusteApuracaoSef = valor;
    }

    public void setAjuste(AjusteApuracaoImposto valor) {
        ajuste = valor;
    }

    /**
     * Replaces the list wholesale; a null here makes getInformacoesAdicionais return null.
     */
    public void setInformacoesAdicionais(List<ApuracaoImpostoItemAdicional> valor) {
        informacoesAdicionais = valor;
    }

    public String getDescricaoTipoCredito() {
        return descricaoTipoCredito;
    }

    public void setDescricaoTipoCredito(String valor) {
        descricaoTipoCredito = valor;
    }
}
