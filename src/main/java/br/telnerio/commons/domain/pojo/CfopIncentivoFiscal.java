package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;

import java.math.BigDecimal;

public class CfopIncentivoFiscal extends CfopTributacao {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String st;
    private Long idBeneficioFiscal;
    private BigDecimal percIcmsst;
    private BigDecimal percRedicmsst;
    private String nomeIncentivoFiscal;
    private Long idIncentivofiscal;
    private BigDecimal percIcms;
    private BigDecimal percIcmsDiferido;
    private BigDecimal percIcmsImportado;
    private BigDecimal percIcmsDestino;
    private BigDecimal percRedIcmsDestino;
    private BigDecimal percIcmsFundoPobrezaDestino;
    private BigDecimal percIcmsFundoPobrezaST;
    private BigDecimal percRedicms;
    private BigDecimal percIcmsStPresumido;
    private BigDecimal percMinimoIcmsst;
    private Long idAjusteDocumentoFiscal;
    private ModalidadeBaseDifal modalidadeBaseDifal;
    private Long idObservacaoLancamentoFiscal;
    private Long idBeneficioFiscalRed51;
    private MotivoDesoneracaoIcms motivoDesoneracao;
    private Long idBeneficioFiscalNfPresu;
    private BigDecimal aliquotaIcmsNfPresu;
    private Long idBeneficioFiscalNfPresuImport;
    private BigDecimal aliquotaIcmsNfPresuImportacao;
    private String codigoBeneficioFiscal;
    private String codigoBeneficioFiscalRed51;
    private String codigoBeneficioFiscalNfPresu;
    private String codigoBeneficioFiscalNfPresuImportado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String valor) {
        st = valor;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long valor) {
        idBeneficioFiscal = valor;
    }

    public BigDecimal getPercIcmsst() {
        return percIcmsst;
    }

    public void setPercIcmsst(BigDecimal valor) {
        percIcmsst = valor;
    }

    public BigDecimal getPercRedicmsst() {
        return percRedicmsst;
    }

    public void setPercRedicmsst(BigDecimal valor) {
        percRedicmsst = valor;
    }

    public String getNomeIncentivoFiscal() {
        return nomeIncentivoFiscal;
    }

    public Long getIdIncentivofiscal() {
        return idIncentivofiscal;
    }

    public void setIdIncentivofiscal(Long valor) {
        idIncentivofiscal = valor;
    }

    public BigDecimal getPercIcms() {
        return percIcms;
    }

    public void setPercIcms(BigDecimal valor) {
        percIcms = valor;
    }

    public BigDecimal getPercIcmsDiferido() {
        return percIcmsDiferido;
    }

    public void setPercIcmsDiferido(BigDecimal valor) {
        percIcmsDiferido = valor;
    }

    public BigDecimal getPercIcmsImportado() {
        return percIcmsImportado;
    }

    public void setPercIcmsImportado(BigDecimal valor) {
        percIcmsImportado = valor;
    }

    public BigDecimal getPercIcmsDestino() {
        return percIcmsDestino;
    }

    public void setPercIcmsDestino(BigDecimal valor) {
        percIcmsDestino = valor;
    }

    public BigDecimal getPercRedIcmsDestino() {
        return percRedIcmsDestino;
    }

    public void setPercRedIcmsDestino(BigDecimal valor) {
        percRedIcmsDestino = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaDestino() {
        return percIcmsFundoPobrezaDestino;
    }

    public void setPercIcmsFundoPobrezaDestino(BigDecimal valor) {
        percIcmsFundoPobrezaDestino = valor;
    }

    public BigDecimal getPercIcmsFundoPobrezaST() {
        return percIcmsFundoPobrezaST;
    }

    public void setPercIcmsFundoPobrezaST(BigDecimal valor) {
        percIcmsFundoPobrezaST = valor;
    }

    public BigDecimal getPercRedicms() {
        return percRedicms;
    }

    public void setPercRedicms(BigDecimal valor) {
        percRedicms = valor;
    }

    public BigDecimal getPercIcmsStPresumido() {
        return percIcmsStPresumido;
    }

    public void setPercIcmsStPresumido(BigDecimal valor) {
        percIcmsStPresumido = valor;
    }

    public BigDecimal getPercMinimoIcmsst() {
        return percMinimoIcmsst;
    }

    public void setPercMinimoIcmsst(BigDecimal valor) {
        percMinimoIcmsst = valor;
    }

    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }

    public ModalidadeBaseDifal getModalidadeBaseDifal() {
        return modalidadeBaseDifal;
    }

    public void setModalidadeBaseDifal(ModalidadeBaseDifal valor) {
        modalidadeBaseDifal = valor;
    }

    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }

    public void setIdObservacaoLancamentoFiscal(Long valor) {
        idObservacaoLancamentoFiscal = valor;
    }

    public Long getIdBeneficioFiscalRed51() {
        return idBeneficioFiscalRed51;
    }

    public void setIdBeneficioFiscalRed51(Long valor) {
        idBeneficioFiscalRed51 = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(MotivoDesoneracaoIcms valor) {
        motivoDesoneracao = valor;
    }

    public Long getIdBeneficioFiscalNfPresu() {
        return idBeneficioFiscalNfPresu;
    }

    public void setIdBeneficioFiscalNfPresu(Long valor) {
        idBeneficioFiscalNfPresu = valor;
    }

    public BigDecimal getAliquotaIcmsNfPresu() {
        return aliquotaIcmsNfPresu;
    }

    public void setAliquotaIcmsNfPresu(BigDecimal valor) {
        aliquotaIcmsNfPresu = valor;
    }

    public Long getIdBeneficioFiscalNfPresuImport() {
        return idBeneficioFiscalNfPresuImport;
    }

    public void setIdBeneficioFiscalNfPresuImport(Long valor) {
        idBeneficioFiscalNfPresuImport = valor;
    }

    public BigDecimal getAliquotaIcmsNfPresuImportacao() {
        return aliquotaIcmsNfPresuImportacao;
    }

    public void setAliquotaIcmsNfPresuImportacao(BigDecimal valor) {
        aliquotaIcmsNfPresuImportacao = valor;
    }

    public void setCodigoBeneficioFiscal(String valor) {
        codigoBeneficioFiscal = valor;
    }

    public void setCodigoBeneficioFiscalRed51(String valor) {
        codigoBeneficioFiscalRed51 = valor;
    }

    public void setCodigoBeneficioFiscalNfPresu(String valor) {
        codigoBeneficioFiscalNfPresu = valor;
    }

    public void setCodigoBeneficioFiscalNfPresuImportado(String valor) {
        codigoBeneficioFiscalNfPresuImportado = valor;
    }

    public Long buscarIdBeneficioPresumidoPorOrigem(OrigemProduto origem) {
        if (origem != null && origem.isUsaAliquotaProdutoImportado() && idBeneficioFiscalNfPresuImport != null) {
            return idBeneficioFiscalNfPresuImport;
        }
        return idBeneficioFiscalNfPresu;
    }

    public void setNomeIncentivoFiscal(String valor) {
        nomeIncentivoFiscal = valor;
    }
}
