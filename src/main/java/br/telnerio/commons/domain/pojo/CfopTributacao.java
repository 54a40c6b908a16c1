package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;

import java.math.BigDecimal;

public class CfopTributacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idBeneficioFiscalRed51;
    private BigDecimal percRedicms;
    private BigDecimal percIcmsDiferido;
    private BigDecimal percIcms;
    private BigDecimal percIcmsImportado;
    private BigDecimal percIcmsStPresumido;
    private BigDecimal percIcmsFundoPobrezaDestino;
    private BigDecimal percIcmsDestino;
    private ModalidadeBaseDifal modalidadeBaseDifal;
    private BigDecimal percRedIcmsDestino;
    private MotivoDesoneracaoIcms motivoDesoneracao;
    private BigDecimal aliquotaIcmsNfPresu;
    private BigDecimal aliquotaIcmsNfPresuImportacao;
    private BigDecimal percMinimoIcmsst;
    private BigDecimal percIcmsFundoPobrezaST;
    private Long idAjusteDocumentoFiscal;
    private Long idObservacaoLancamentoFiscal;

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

    public BigDecimal getPercRedicms() {
        return percRedicms;
    }

    public BigDecimal getPercIcmsDiferido() {
        return percIcmsDiferido;
    }

    public BigDecimal getPercIcms() {
        return percIcms;
    }

    public BigDecimal getPercIcmsImportado() {
        return percIcmsImportado;
    }

    public BigDecimal getPercIcmsStPresumido() {
        return percIcmsStPresumido;
    }

    public BigDecimal getPercIcmsFundoPobrezaDestino() {
        return percIcmsFundoPobrezaDestino;
    }

    public BigDecimal getPercIcmsDestino() {
        return percIcmsDestino;
    }

    public ModalidadeBaseDifal getModalidadeBaseDifal() {
        return modalidadeBaseDifal;
    }

    public BigDecimal getPercRedIcmsDestino() {
        return percRedIcmsDestino;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public BigDecimal getAliquotaIcmsNfPresu() {
        return aliquotaIcmsNfPresu;
    }

    public BigDecimal getAliquotaIcmsNfPresuImportacao() {
        return aliquotaIcmsNfPresuImportacao;
    }

    public BigDecimal getPercMinimoIcmsst() {
        return percMinimoIcmsst;
    }

    public BigDecimal getPercIcmsFundoPobrezaST() {
        return percIcmsFundoPobrezaST;
    }

    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }
}
