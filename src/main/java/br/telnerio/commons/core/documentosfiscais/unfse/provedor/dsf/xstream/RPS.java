package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class RPS {

    private String SituacaoRPS;
    private String NumeroRPS;
    private String NumeroNota;
    private String CodigoVerificacao;
    private String Id;
    private String Assinatura;
    private Object InscricaoMunicipalPrestador;
    private Object RazaoSocialPrestador;
    private String TipoRPS;
    private String SerieRPS;
    private LocalDateTime DataEmissaoRPS;
    private String SeriePrestacao;
    private String InscricaoMunicipalTomador;
    private Object RazaoSocialTomador;
    private Object CPFCNPJTomador;
    private String TipoLogradouroTomador;
    private String LogradouroTomador;
    private Object NumeroEnderecoTomador;
    private Object ComplementoEnderecoTomador;
    private String TipoBairroTomador;
    private Object BairroTomador;
    private Object CidadeTomador;
    private Object CidadeTomadorDescricao;
    private Object CEPTomador;
    private Object EmailTomador;
    private String CodigoAtividade;
    private Object CodigoServico;
    private String Operacao;
    private String Tributacao;
    private BigDecimal AliquotaAtividade;
    private Object TipoRecolhimento;
    private Object MunicipioPrestacao;
    private String MunicipioPrestacaoDescricao;
    private BigDecimal ValorPIS;
    private BigDecimal ValorCOFINS;
    private BigDecimal ValorINSS;
    private BigDecimal ValorIR;
    private BigDecimal ValorCSLL;
    private BigDecimal AliquotaPIS;
    private BigDecimal AliquotaCOFINS;
    private BigDecimal AliquotaINSS;
    private BigDecimal AliquotaIR;
    private BigDecimal AliquotaCSLL;
    private Object DescricaoRPS;
    private Object DDDPrestador;
    private Object TelefonePrestador;
    private Object DDDTomador;
    private Object TelefoneTomador;
    private Deducoes Deducoes;
    private Itens Itens;
    private String MotivoCancelamento;

    public String getSituacaoRPS() {
        return SituacaoRPS;
    }

    public void setSituacaoRPS(String value) {
        this.SituacaoRPS = value;
    }

    public String getNumeroRPS() {
        return NumeroRPS;
    }

    public void setNumeroRPS(String value) {
        this.NumeroRPS = value;
    }

    public String getNumeroNota() {
        return NumeroNota;
    }

    public void setNumeroNota(String value) {
        this.NumeroNota = value;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public void setCodigoVerificacao(String value) {
        this.CodigoVerificacao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setAssinatura(String value) {
        this.Assinatura = value;
    }

    public void setInscricaoMunicipalPrestador(Object value) {
        this.InscricaoMunicipalPrestador = value;
    }

    public void setRazaoSocialPrestador(Object value) {
        this.RazaoSocialPrestador = value;
    }

    public void setTipoRPS(String value) {
        this.TipoRPS = value;
    }

    public void setSerieRPS(String value) {
        this.SerieRPS = value;
    }

    public void setDataEmissaoRPS(LocalDateTime value) {
        this.DataEmissaoRPS = value;
    }

    public void setSeriePrestacao(String value) {
        this.SeriePrestacao = value;
    }

    public void setInscricaoMunicipalTomador(String value) {
        this.InscricaoMunicipalTomador = value;
    }

    public void setRazaoSocialTomador(Object value) {
        this.RazaoSocialTomador = value;
    }

    public void setCPFCNPJTomador(Object value) {
        this.CPFCNPJTomador = value;
    }

    public void setTipoLogradouroTomador(String value) {
        this.TipoLogradouroTomador = value;
    }

    public void setLogradouroTomador(String value) {
        this.LogradouroTomador = value;
    }

    public void setNumeroEnderecoTomador(Object value) {
        this.NumeroEnderecoTomador = value;
    }

    public void setComplementoEnderecoTomador(Object value) {
        this.ComplementoEnderecoTomador = value;
    }

    public void setTipoBairroTomador(String value) {
        this.TipoBairroTomador = value;
    }

    public void setBairroTomador(Object value) {
        this.BairroTomador = value;
    }

    public void setCidadeTomador(Object value) {
        this.CidadeTomador = value;
    }

    public void setCidadeTomadorDescricao(Object value) {
        this.CidadeTomadorDescricao = value;
    }

    public void setCEPTomador(Object value) {
        this.CEPTomador = value;
    }

    public void setEmailTomador(Object value) {
        this.EmailTomador = value;
    }

    public void setCodigoAtividade(String value) {
        this.CodigoAtividade = value;
    }

    public void setCodigoServico(Object value) {
        this.CodigoServico = value;
    }

    public void setOperacao(String value) {
        this.Operacao = value;
    }

    public void setTributacao(String value) {
        this.Tributacao = value;
    }

    public void setAliquotaAtividade(BigDecimal value) {
        this.AliquotaAtividade = value;
    }

    public void setTipoRecolhimento(Object value) {
        this.TipoRecolhimento = value;
    }

    public void setMunicipioPrestacao(Object value) {
        this.MunicipioPrestacao = value;
    }

    public void setMunicipioPrestacaoDescricao(String value) {
        this.MunicipioPrestacaoDescricao = value;
    }

    public void setValorPIS(BigDecimal value) {
        this.ValorPIS = value;
    }

    public void setValorCOFINS(BigDecimal value) {
        this.ValorCOFINS = value;
    }

    public void setValorINSS(BigDecimal value) {
        this.ValorINSS = value;
    }

    public void setValorIR(BigDecimal value) {
        this.ValorIR = value;
    }

    public void setValorCSLL(BigDecimal value) {
        this.ValorCSLL = value;
    }

    public void setAliquotaPIS(BigDecimal value) {
        this.AliquotaPIS = value;
    }

    public void setAliquotaCOFINS(BigDecimal value) {
        this.AliquotaCOFINS = value;
    }

    public void setAliquotaINSS(BigDecimal value) {
        this.AliquotaINSS = value;
    }

    public void setAliquotaIR(BigDecimal value) {
        this.AliquotaIR = value;
    }

    public void setAliquotaCSLL(BigDecimal value) {
        this.AliquotaCSLL = value;
    }

    public void setDescricaoRPS(Object value) {
        this.DescricaoRPS = value;
    }

    public void setDDDPrestador(Object value) {
        this.DDDPrestador = value;
    }

    public void setTelefonePrestador(Object value) {
        this.TelefonePrestador = value;
    }

    public void setDDDTomador(Object value) {
        this.DDDTomador = value;
    }

    public void setTelefoneTomador(Object value) {
        this.TelefoneTomador = value;
    }

    public void setDeducoes(Deducoes value) {
        this.Deducoes = value;
    }

    public void setItens(Itens value) {
        this.Itens = value;
    }

    public void setMotivoCancelamento(String value) {
        this.MotivoCancelamento = value;
    }
}
