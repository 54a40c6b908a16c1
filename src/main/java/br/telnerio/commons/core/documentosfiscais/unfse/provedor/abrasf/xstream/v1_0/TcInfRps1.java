package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDateTime;

public class TcInfRps1 {

    private TcDadosConstrucaoCivil ConstrucaoCivil;
    private LocalDateTime DataEmissao;
    private String Id;
    private TcIdentificacaoRps IdentificacaoRps;
    private Object IncentivadorCultural;
    private Object IntermediarioServico;
    private String NaturezaOperacao;
    private Object OptanteSimplesNacional;
    private TcIdentificacaoPrestador1 Prestador;
    private Object RegimeEspecialTributacao;
    private Object RpsSubstituido;
    private TcDadosServico1 Servico;
    private Object Status;
    private TcDadosTomador1 Tomador;
    private String OutrasInformacoes;
    private TcCondicaoPagamento CondicaoPagamento;

    public void setConstrucaoCivil(TcDadosConstrucaoCivil value) {
        this.ConstrucaoCivil = value;
    }

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setIncentivadorCultural(Object value) {
        this.IncentivadorCultural = value;
    }

    public void setIntermediarioServico(Object value) {
        this.IntermediarioServico = value;
    }

    public void setNaturezaOperacao(String value) {
        this.NaturezaOperacao = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = value;
    }

    public void setPrestador(TcIdentificacaoPrestador1 value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = value;
    }

    public void setServico(TcDadosServico1 value) {
        this.Servico = value;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }

    public void setTomador(TcDadosTomador1 value) {
        this.Tomador = value;
    }

    public void setOutrasInformacoes(String value) {
        this.OutrasInformacoes = value;
    }

    public void setCondicaoPagamento(TcCondicaoPagamento value) {
        this.CondicaoPagamento = value;
    }
}
