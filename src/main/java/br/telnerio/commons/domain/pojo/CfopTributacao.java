/*
 * Base class for CfopEstado and CfopIncentivoFiscal, holding the tax values they share: the id,
 * ICMS rates and reductions as BigDecimal, a ModalidadeBaseDifal, a MotivoDesoneracaoIcms, rates
 * for the NfPresu case, and ids of other records. It has no logic: every field is read and written
 * through plain accessors. Subclasses add their own fields on top and inherit getId and setId from
 * here. Because every rate is an object, an unset rate is null rather than zero, so readers must
 * handle null before doing arithmetic.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;

import java.math.BigDecimal;

public class CfopTributacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Subclasses share this field: they declare no id of their own and rely on the accessors
     * overridden here.
     */
    private Long id;
    private Long idBeneficioFiscalRed51;
    /**
     * Rates are stored exactly as set, with no scale, range check or rounding applied here.
     */
    private BigDecimal percRedicms;
    private BigDecimal percIcmsDiferido;
    private BigDecimal percIcms;
    /**
     * percIcmsImportado sits beside percIcms as a separate value. Nothing here picks between them,
     * unlike the benefit-id choice in the subclasses.
     */
    private BigDecimal percIcmsImportado;
    private BigDecimal percIcmsStPresumido;
    private BigDecimal percIcmsFundoPobrezaDestino;
    private BigDecimal percIcmsDestino;
    /**
     * The two enum fields stay null until set, and their accessors supply no default.
     */
    private ModalidadeBaseDifal modalidadeBaseDifal;
    private BigDecimal percRedIcmsDestino;
    private MotivoDesoneracaoIcms motivoDesoneracao;
    /**
     * The two NfPresu rates, plain and for importation, are kept apart the same way as the
     * subclasses' two NfPresu benefit ids, but no method here selects between them.
     */
    private BigDecimal aliquotaIcmsNfPresu;
    private BigDecimal aliquotaIcmsNfPresuImportacao;
    private BigDecimal percMinimoIcmsst;
    private BigDecimal percIcmsFundoPobrezaST;
    /**
     * These Long fields are plain ids of other records; nothing here loads them or checks what
     * they point to.
     */
    private Long idAjusteDocumentoFiscal;
    private Long idObservacaoLancamentoFiscal;
    /**
     * The parent id is stored as given and is neither followed nor validated here.
     */
    private Long idCfopPai;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdBeneficioFiscalRed51() {
        return idBeneficioFiscalRed51;
    }

    public void setIdBeneficioFiscalRed51(Long valor) {
        idBeneficioFiscalRed51 = valor;
    }

    public BigDecimal getPercRedicms() {
        return percRedicms;
    }

    public void setPercRedicms(BigDecimal valor) {
        percRedicms = valor;
    }

    public BigDecimal getPercIcmsDiferido() {
        return percIcmsDiferido;
    }

    public void setPercIcmsDiferido(BigDecimal valor) {
        percIcmsDiferido = valor;
    }

    public BigDecimal getPercIcms() {
        return percIcms;
    }

    public void setPercIcms(BigDecimal valor) {
        percIcms = valor;
    }

    public BigDecimal getPercIcmsImportado() {
        return percIcmsImportado;
    }

    public void setPercIcmsImportado(BigDecimal valor) {
        percIcmsImportado = valor;
    }

    public BigDecimal getPercIcmsStPresumido() {
        return percIcmsStPresumido;
    }

    public void setPercIcmsStPresumido(BigDecimal valor) {
        percIcmsStPresumido = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaDestino() {
        return percIcmsFundoPobrezaDestino;
    }

    public void setPercIcmsFundoPobrezaDestino(BigDecimal valor) {
        percIcmsFundoPobrezaDestino = valor;
    }

    public BigDecimal getPercIcmsDestino() {
        return percIcmsDestino;
    }

    public void setPercIcmsDestino(BigDecimal valor) {
        percIcmsDestino = valor;
    }

    public ModalidadeBaseDifal getModalidadeBaseDifal() {
        return modalidadeBaseDifal;
    }

    public void setModalidadeBaseDifal(ModalidadeBaseDifal valor) {
        modalidadeBaseDifal = valor;
    }

    public BigDecimal getPercRedIcmsDestino() {
        return percRedIcmsDestino;
    }

    public void setPercRedIcmsDestino(BigDecimal valor) {
        percRedIcmsDestino = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(MotivoDesoneracaoIcms valor) {
        motivoDesoneracao = valor;
    }

    public BigDecimal getAliquotaIcmsNfPresu() {
        return aliquotaIcmsNfPresu;
    }

    public void setAliquotaIcmsNfPresu(BigDecimal valor) {
        aliquotaIcmsNfPresu = valor;
    }

    public BigDecimal getAliquotaIcmsNfPresuImportacao() {
        return aliquotaIcmsNfPresuImportacao;
    }

    public void setAliquotaIcmsNfPresuImportacao(BigDecimal valor) {
        aliquotaIcmsNfPresuImportacao = valor;
    }

    public BigDecimal getPercMinimoIcmsst() {
        return percMinimoIcmsst;
    }

    public void setPercMinimoIcmsst(BigDecimal valor) {
        percMinimoIcmsst = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaST() {
        return percIcmsFundoPobrezaST;
    }

    public void setPercIcmsFundoPobrezaST(BigDecimal valor) {
        percIcmsFundoPobrezaST = valor;
    }

    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }

    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }

    public void setIdObservacaoLancamentoFiscal(Long valor) {
        idObservacaoLancamentoFiscal = valor;
    }

    public void setIdCfopPai(Long valor) {
        idCfopPai = valor;
    }

    public Long getIdCfopPai() {
        return idCfopPai;
    }
}
