package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TcInfRps {

    private String NumeroRps;
    private String CodigoVerificacao;
    private Object VersaoLayoutImpressao;
    private Object CpfCnpjTomador;
    private Object InscricaoEstadualTomador;
    private Object InscricaoMunicipalTomador;
    private Object NomeTomador;
    private Object EnderecoTomador;
    private Object BairroTomador;
    private Object NomeCidadeTomador;
    private Object UfTomador;
    private Object CepTomador;
    private Object EmailTomador;
    private Object FoneTomador;
    private Object CodigoAtividade;
    private Object AliquotaISS;
    private String RegimeRecolhimento;
    private String FormaRecolhimento;
    private int MesCompetencia;
    private int AnoCompetencia;
    private LocalDate EmissaoRps;
    private BigDecimal ValorRepasse;
    private BigDecimal ValorDeducao;
    private BigDecimal ValorDesconto;
    private BigDecimal ValorPis;
    private BigDecimal ValorCofins;
    private BigDecimal ValorInss;
    private BigDecimal ValorIR;
    private BigDecimal ValorCsll;
    private BigDecimal ValorOutrasRetencoes;
    private String DescricaoOutrasRetencoes;
    private String UfPrestacaoServico;
    private String CodigoMunicipioPrestacaoServico;
    private String Observacao;
    private TcItensRps ItensRps;

    public void setNumeroRps(String value) {
        this.NumeroRps = value;
    }

    public void setCodigoVerificacao(String value) {
        this.CodigoVerificacao = value;
    }

    public void setVersaoLayoutImpressao(Object value) {
        this.VersaoLayoutImpressao = value;
    }

    public void setCpfCnpjTomador(Object value) {
        this.CpfCnpjTomador = value;
    }

    public void setInscricaoEstadualTomador(Object value) {
        this.InscricaoEstadualTomador = value;
    }

    public void setInscricaoMunicipalTomador(Object value) {
        this.InscricaoMunicipalTomador = value;
    }

    public void setNomeTomador(Object value) {
        this.NomeTomador = value;
    }

    public void setEnderecoTomador(Object value) {
        this.EnderecoTomador = value;
    }

    public void setBairroTomador(Object value) {
        this.BairroTomador = value;
    }

    public void setNomeCidadeTomador(Object value) {
        this.NomeCidadeTomador = value;
    }

    public void setUfTomador(Object value) {
        this.UfTomador = value;
    }

    public void setCepTomador(Object value) {
        this.CepTomador = value;
    }

    public void setEmailTomador(Object value) {
        this.EmailTomador = value;
    }

    public void setFoneTomador(Object value) {
        this.FoneTomador = value;
    }

    public void setCodigoAtividade(Object value) {
        this.CodigoAtividade = value;
    }

    public void setAliquotaISS(Object value) {
        this.AliquotaISS = value;
    }

    public void setRegimeRecolhimento(String value) {
        this.RegimeRecolhimento = value;
    }

    public void setFormaRecolhimento(String value) {
        this.FormaRecolhimento = value;
    }

    public void setMesCompetencia(int value) {
        this.MesCompetencia = value;
    }

    public void setAnoCompetencia(int value) {
        this.AnoCompetencia = value;
    }

    public void setEmissaoRps(LocalDate value) {
        this.EmissaoRps = value;
    }

    public void setValorRepasse(BigDecimal value) {
        this.ValorRepasse = value;
    }

    public void setValorDeducao(BigDecimal value) {
        this.ValorDeducao = value;
    }

    public void setValorDesconto(BigDecimal value) {
        this.ValorDesconto = value;
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIR(BigDecimal value) {
        this.ValorIR = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorOutrasRetencoes(BigDecimal value) {
        this.ValorOutrasRetencoes = value;
    }

    public void setDescricaoOutrasRetencoes(String value) {
        this.DescricaoOutrasRetencoes = value;
    }

    public void setUfPrestacaoServico(String value) {
        this.UfPrestacaoServico = value;
    }

    public void setCodigoMunicipioPrestacaoServico(String value) {
        this.CodigoMunicipioPrestacaoServico = value;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public void setItensRps(TcItensRps value) {
        this.ItensRps = value;
    }
}
