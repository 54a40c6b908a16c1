package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class TcInfDeclaracaoPrestacaoServicoTecnos {

    private LocalDateTime Competencia;
    private TcDadosConstrucaoCivilTecnos ConstrucaoCivil;
    private Object Id;
    private Object IdCidade;
    private Object IncentivoFiscal;
    private Object Intermediario;
    private String NaturezaOperacao;
    private int NumeroParcelas;
    private Object OptanteSimplesNacional;
    private TcPrestadorTecnos Prestador;
    private Object RegimeEspecialTributacao;
    private TcInfRps2Tecnos Rps;
    private TcServicoTecnos Servico;
    private TcDadosTomador2 Tomador;
    private LocalDateTime DataFatoGerador;
    private BigDecimal PercentualCargaTributaria;
    private BigDecimal ValorCargaTributaria;
    private BigDecimal PercentualCargaTributariaMunicipal;
    private BigDecimal ValorCargaTributariaMunicipal;
    private BigDecimal PercentualCargaTributariaEstadual;
    private BigDecimal ValorCargaTributariaEstadual;
    private String OutrasInformacoes;
    private String SiglaUF;
    private String NomeDependentesIRRF;
    private String ServicoByNomeIRRF;
    private int DeclaraTrocaEnquadramento;
    private String EnquadContribuinte;

    public void setCompetencia(LocalDateTime value) {
        this.Competencia = value;
    }

    public void setConstrucaoCivil(TcDadosConstrucaoCivilTecnos value) {
        this.ConstrucaoCivil = value;
    }

    public void setId(Object value) {
        this.Id = value;
    }

    public void setIdCidade(Object value) {
        this.IdCidade = value;
    }

    public void setIncentivoFiscal(Object value) {
        this.IncentivoFiscal = value;
    }

    public void setIntermediario(Object value) {
        this.Intermediario = value;
    }

    public void setNaturezaOperacao(String value) {
        this.NaturezaOperacao = value;
    }

    public void setNumeroParcelas(int value) {
        this.NumeroParcelas = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = value;
    }

    public void setPrestador(TcPrestadorTecnos value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = value;
    }

    public void setRps(TcInfRps2Tecnos value) {
        this.Rps = value;
    }

    public void setServico(TcServicoTecnos value) {
        this.Servico = value;
    }

    public void setTomador(TcDadosTomador2 value) {
        this.Tomador = value;
    }

    public void setDataFatoGerador(LocalDateTime value) {
        this.DataFatoGerador = value;
    }

    public void setPercentualCargaTributaria(BigDecimal value) {
        this.PercentualCargaTributaria = value;
    }

    public void setValorCargaTributaria(BigDecimal value) {
        this.ValorCargaTributaria = value;
    }

    public void setPercentualCargaTributariaMunicipal(BigDecimal value) {
        this.PercentualCargaTributariaMunicipal = value;
    }

    public void setValorCargaTributariaMunicipal(BigDecimal value) {
        this.ValorCargaTributariaMunicipal = value;
    }

    public void setPercentualCargaTributariaEstadual(BigDecimal value) {
        this.PercentualCargaTributariaEstadual = value;
    }

    public void setValorCargaTributariaEstadual(BigDecimal value) {
        this.ValorCargaTributariaEstadual = value;
    }

    public void setOutrasInformacoes(String value) {
        this.OutrasInformacoes = value;
    }

    public void setSiglaUF(String value) {
        this.SiglaUF = value;
    }

    public void setNomeDependentesIRRF(String value) {
        this.NomeDependentesIRRF = value;
    }

    public void setServicoByNomeIRRF(String value) {
        this.ServicoByNomeIRRF = value;
    }

    public void setDeclaraTrocaEnquadramento(int value) {
        this.DeclaraTrocaEnquadramento = value;
    }

    public void setEnquadContribuinte(String value) {
        this.EnquadContribuinte = value;
    }
}
