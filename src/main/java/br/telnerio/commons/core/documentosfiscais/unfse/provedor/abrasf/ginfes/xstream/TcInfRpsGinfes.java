package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import java.time.LocalDateTime;

public class TcInfRpsGinfes {

    private TcDadosConstrucaoCivil ConstrucaoCivil;
    private LocalDateTime DataEmissao;
    private String Id;
    private TcIdentificacaoRpsGinfes IdentificacaoRps;
    private Object IncentivadorCultural;
    private Object IntermediarioServico;
    private Object NaturezaOperacao;
    private Object OptanteSimplesNacional;
    private TcIdentificacaoPrestadorGinfes Prestador;
    private Object RegimeEspecialTributacao;
    private Object RpsSubstituido;
    private TcDadosServicoGinfes Servico;
    private Object Status;
    private TcDadosTomadorGinfes Tomador;

    public void setConstrucaoCivil(TcDadosConstrucaoCivil value) {
        this.ConstrucaoCivil = value;
    }

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRpsGinfes value) {
        this.IdentificacaoRps = value;
    }

    public void setIncentivadorCultural(Object value) {
        this.IncentivadorCultural = value;
    }

    public void setIntermediarioServico(Object value) {
        this.IntermediarioServico = value;
    }

    public void setNaturezaOperacao(Object value) {
        this.NaturezaOperacao = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = value;
    }

    public void setPrestador(TcIdentificacaoPrestadorGinfes value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = value;
    }

    public void setServico(TcDadosServicoGinfes value) {
        this.Servico = value;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }

    public void setTomador(TcDadosTomadorGinfes value) {
        this.Tomador = value;
    }
}
