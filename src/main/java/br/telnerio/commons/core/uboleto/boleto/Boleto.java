package br.telnerio.commons.core.uboleto.boleto;

import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.Moeda;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Boleto {

    private String nossoNumero;
    private String digitoNossoNumero;
    private Carteira carteira;
    private String identificacaoEmpresa;
    private Beneficiario beneficiario;
    private String codigoMovimentoRemessa;
    private String numeroDocumento;
    private LocalDate dataVencimento;
    private EspecieDocumento especieDocumento;
    private String aceite;
    private LocalDate dataDocumento;
    private LocalDate dataJurosMora;
    private BigDecimal valorJurosDiario;
    private LocalDate dataDesconto;
    private BigDecimal valorDesconto;
    private String instrucaoCodificadaParaCodigoMovimentoRemessa;
    private InstrucaoCobranca instrucaoCobranca;
    private Integer diasInstrucaoCobranca;
    private Moeda moeda;
    private Pagador pagador;
    private SacadorAvalista sacadorAvalista;
    private LocalDate dataMulta;
    private BigDecimal valorMulta;
    private String tipoImpressaoInstrucoes;
    private List<String> instrucoes = new ArrayList<>();
    private BigDecimal percentualMulta;
    private String descricaoCarteiraBoleto;
    private BigDecimal valorDescontoPorDiaAntecipacao;
    private String chaveAcessoNota;
    private BigDecimal valorBoleto;
    private Integer numeroDoDocumento;
    private Integer numeroParcela;
    private BigDecimal diasCarenciaJuros;
    private BigDecimal diasCarenciaMulta;
    private Integer numeroNota;
    private BigDecimal valorNota;
    private LocalDate dataEmissaoNota;
    private BigDecimal percentualJurosMensal;
    private LocalDate dataGeracaoNossoNumero;
    private String urlQrCode;
    private List<String> locaisDePagamento = new ArrayList<>();
    private Integer numeroDoDocumentoFormatado;
    private LocalDate dataProcessamento;
    private BigDecimal valorAcrescimo;
    private BigDecimal valorDescontoInformado;
    private BigDecimal valorBoletoComAcrescimo;
    private Banco banco;
    private String observacao;
    private String tipoImpressaoImagem;
    private String documentosOrigem;
    private Long idDoDocumento;
    private String referenciaExterna;

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getDigitoNossoNumero() {
        return digitoNossoNumero;
    }

    public void setDigitoNossoNumero(String digitoNossoNumero) {
        this.digitoNossoNumero = digitoNossoNumero;
    }

    public Carteira getCarteira() {
        return carteira;
    }

    public void setCarteira(Carteira carteira) {
        this.carteira = carteira;
    }

    public String getIdentificacaoEmpresa() {
        return identificacaoEmpresa;
    }

    public void setIdentificacaoEmpresa(String identificacaoEmpresa) {
        this.identificacaoEmpresa = identificacaoEmpresa;
    }

    public Beneficiario getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(Beneficiario beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getCodigoMovimentoRemessa() {
        return codigoMovimentoRemessa;
    }

    public void setCodigoMovimentoRemessa(String codigoMovimentoRemessa) {
        this.codigoMovimentoRemessa = codigoMovimentoRemessa;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public EspecieDocumento getEspecieDocumento() {
        return especieDocumento;
    }

    public void setEspecieDocumento(EspecieDocumento especieDocumento) {
        this.especieDocumento = especieDocumento;
    }

    public String getAceite() {
        return aceite;
    }

    public void setAceite(String aceite) {
        this.aceite = aceite;
    }

    public LocalDate getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(LocalDate dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public LocalDate getDataJurosMora() {
        return dataJurosMora;
    }

    public void setDataJurosMora(LocalDate dataJurosMora) {
        this.dataJurosMora = dataJurosMora;
    }

    public BigDecimal getValorJurosDiario() {
        return valorJurosDiario;
    }

    public void setValorJurosDiario(BigDecimal valorJurosDiario) {
        this.valorJurosDiario = valorJurosDiario;
    }

    public LocalDate getDataDesconto() {
        return dataDesconto;
    }

    public void setDataDesconto(LocalDate dataDesconto) {
        this.dataDesconto = dataDesconto;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getInstrucaoCodificadaParaCodigoMovimentoRemessa() {
        return instrucaoCodificadaParaCodigoMovimentoRemessa;
    }

    public void setInstrucaoCodificadaParaCodigoMovimentoRemessa(String instrucaoCodificadaParaCodigoMovimentoRemessa) {
        this.instrucaoCodificadaParaCodigoMovimentoRemessa = instrucaoCodificadaParaCodigoMovimentoRemessa;
    }

    public InstrucaoCobranca getInstrucaoCobranca() {
        return instrucaoCobranca;
    }

    public void setInstrucaoCobranca(InstrucaoCobranca instrucaoCobranca) {
        this.instrucaoCobranca = instrucaoCobranca;
    }

    public Integer getDiasInstrucaoCobranca() {
        return diasInstrucaoCobranca;
    }

    public void setDiasInstrucaoCobranca(Integer diasInstrucaoCobranca) {
        this.diasInstrucaoCobranca = diasInstrucaoCobranca;
    }

    public Moeda getMoeda() {
        return moeda;
    }

    public void setMoeda(Moeda moeda) {
        this.moeda = moeda;
    }

    public Pagador getPagador() {
        return pagador;
    }

    public void setPagador(Pagador pagador) {
        this.pagador = pagador;
    }

    public SacadorAvalista getSacadorAvalista() {
        return sacadorAvalista;
    }

    public void setSacadorAvalista(SacadorAvalista sacadorAvalista) {
        this.sacadorAvalista = sacadorAvalista;
    }

    public LocalDate getDataMulta() {
        return dataMulta;
    }

    public void setDataMulta(LocalDate dataMulta) {
        this.dataMulta = dataMulta;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    public void setValorMulta(BigDecimal valorMulta) {
        this.valorMulta = valorMulta;
    }

    public String getTipoImpressaoInstrucoes() {
        return tipoImpressaoInstrucoes;
    }

    public void setTipoImpressaoInstrucoes(String tipoImpressaoInstrucoes) {
        this.tipoImpressaoInstrucoes = tipoImpressaoInstrucoes;
    }

    public List<String> getInstrucoes() {
        return instrucoes;
    }

    public void setInstrucoes(List<String> instrucoes) {
        this.instrucoes = instrucoes;
    }

    public BigDecimal getPercentualMulta() {
        return percentualMulta;
    }

    public void setPercentualMulta(BigDecimal percentualMulta) {
        this.percentualMulta = percentualMulta;
    }

    public String getDescricaoCarteiraBoleto() {
        return descricaoCarteiraBoleto;
    }

    public void setDescricaoCarteiraBoleto(String descricaoCarteiraBoleto) {
        this.descricaoCarteiraBoleto = descricaoCarteiraBoleto;
    }

    public BigDecimal getValorDescontoPorDiaAntecipacao() {
        return valorDescontoPorDiaAntecipacao;
    }

    public void setValorDescontoPorDiaAntecipacao(BigDecimal valorDescontoPorDiaAntecipacao) {
        this.valorDescontoPorDiaAntecipacao = valorDescontoPorDiaAntecipacao;
    }

    public String getChaveAcessoNota() {
        return chaveAcessoNota;
    }

    public void setChaveAcessoNota(String chaveAcessoNota) {
        this.chaveAcessoNota = chaveAcessoNota;
    }

    public BigDecimal getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(BigDecimal valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    public Integer getNumeroDoDocumento() {
        return numeroDoDocumento;
    }

    public void setNumeroDoDocumento(Integer numeroDoDocumento) {
        this.numeroDoDocumento = numeroDoDocumento;
    }

    public Integer getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(Integer numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public BigDecimal getDiasCarenciaJuros() {
        return diasCarenciaJuros;
    }

    public void setDiasCarenciaJuros(BigDecimal diasCarenciaJuros) {
        this.diasCarenciaJuros = diasCarenciaJuros;
    }

    public BigDecimal getDiasCarenciaMulta() {
        return diasCarenciaMulta;
    }

    public void setDiasCarenciaMulta(BigDecimal diasCarenciaMulta) {
        this.diasCarenciaMulta = diasCarenciaMulta;
    }

    public Integer getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(Integer numeroNota) {
        this.numeroNota = numeroNota;
    }

    public BigDecimal getValorNota() {
        return valorNota;
    }

    public void setValorNota(BigDecimal valorNota) {
        this.valorNota = valorNota;
    }

    public LocalDate getDataEmissaoNota() {
        return dataEmissaoNota;
    }

    public void setDataEmissaoNota(LocalDate dataEmissaoNota) {
        this.dataEmissaoNota = dataEmissaoNota;
    }

    public BigDecimal getPercentualJurosMensal() {
        return percentualJurosMensal;
    }

    public void setPercentualJurosMensal(BigDecimal percentualJurosMensal) {
        this.percentualJurosMensal = percentualJurosMensal;
    }

    public LocalDate getDataGeracaoNossoNumero() {
        return dataGeracaoNossoNumero;
    }

    public void setDataGeracaoNossoNumero(LocalDate dataGeracaoNossoNumero) {
        this.dataGeracaoNossoNumero = dataGeracaoNossoNumero;
    }

    public String getUrlQrCode() {
        return urlQrCode;
    }

    public void setUrlQrCode(String urlQrCode) {
        this.urlQrCode = urlQrCode;
    }

    public List<String> getLocaisDePagamento() {
        return locaisDePagamento;
    }

    public void setLocaisDePagamento(List<String> locaisDePagamento) {
        this.locaisDePagamento = locaisDePagamento;
    }

    public Integer getNumeroDoDocumentoFormatado() {
        return numeroDoDocumentoFormatado;
    }

    public void setNumeroDoDocumentoFormatado(Integer numeroDoDocumentoFormatado) {
        this.numeroDoDocumentoFormatado = numeroDoDocumentoFormatado;
    }

    public LocalDate getDataProcessamento() {
        return dataProcessamento;
    }

    public void setDataProcessamento(LocalDate dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    public BigDecimal getValorAcrescimo() {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(BigDecimal valorAcrescimo) {
        this.valorAcrescimo = valorAcrescimo;
    }

    public BigDecimal getValorDescontoInformado() {
        return valorDescontoInformado;
    }

    public void setValorDescontoInformado(BigDecimal valorDescontoInformado) {
        this.valorDescontoInformado = valorDescontoInformado;
    }

    public BigDecimal getValorBoletoComAcrescimo() {
        return valorBoletoComAcrescimo;
    }

    public void setValorBoletoComAcrescimo(BigDecimal valorBoletoComAcrescimo) {
        this.valorBoletoComAcrescimo = valorBoletoComAcrescimo;
    }

    public Banco getBanco() {
        return banco;
    }

    public void setBanco(Banco banco) {
        this.banco = banco;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getTipoImpressaoImagem() {
        return tipoImpressaoImagem;
    }

    public void setTipoImpressaoImagem(String tipoImpressaoImagem) {
        this.tipoImpressaoImagem = tipoImpressaoImagem;
    }

    public String getDocumentosOrigem() {
        return documentosOrigem;
    }

    public void setDocumentosOrigem(String documentosOrigem) {
        this.documentosOrigem = documentosOrigem;
    }

    public Long getIdDoDocumento() {
        return idDoDocumento;
    }

    public void setIdDoDocumento(Long idDoDocumento) {
        this.idDoDocumento = idDoDocumento;
    }

    public String getReferenciaExterna() {
        return referenciaExterna;
    }

    public void setReferenciaExterna(String referenciaExterna) {
        this.referenciaExterna = referenciaExterna;
    }

    public boolean temDesconto() {
        return valorDesconto != null && valorDesconto.signum() > 0;
    }

    public boolean temJuros() {
        return valorJurosDiario != null && valorJurosDiario.signum() > 0;
    }

    public boolean temMulta() {
        return (valorMulta != null && valorMulta.signum() > 0) || (percentualMulta != null && percentualMulta.signum() > 0);
    }

    public boolean temSacadorAvalista() {
        return sacadorAvalista != null;
    }

    public boolean temInstrucaoCobranca() {
        return instrucaoCobranca != null;
    }

    /** Data a partir da qual corre a multa; sem data informada, o dia seguinte ao vencimento quando pedido. */
    public LocalDate getDataMulta(boolean usarVencimento) {
        if (dataMulta != null || !usarVencimento || dataVencimento == null) {
            return dataMulta;
        }
        return dataVencimento.plusDays(1);
    }

    /** Data a partir da qual correm os juros; sem data informada, o dia seguinte ao vencimento quando pedido. */
    public LocalDate getDataJurosMora(boolean usarVencimento) {
        if (dataJurosMora != null || !usarVencimento || dataVencimento == null) {
            return dataJurosMora;
        }
        return dataVencimento.plusDays(1);
    }
}
