package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import java.time.LocalDateTime;

public class TcRps {

    private Object CodigoMunicipioPrestacao;
    private TcDadosPrestador DadosPrestador;
    private TcDadosTomador DadosTomador;
    private LocalDateTime DataEmissao;
    private String Id;
    private Object IdentificacaoIntermediario;
    private TcIdentificacaoRps IdentificacaoRps;
    private Object IssRetido;
    private Object LocalPrestacao;
    private String Observacao;
    private Object RpsSubstituido;
    private TcServicos Servicos;
    private Object Status;
    private TcValores Valores;

    public void setCodigoMunicipioPrestacao(Object value) {
        this.CodigoMunicipioPrestacao = value;
    }

    public void setDadosPrestador(TcDadosPrestador value) {
        this.DadosPrestador = value;
    }

    public void setDadosTomador(TcDadosTomador value) {
        this.DadosTomador = value;
    }

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoIntermediario(Object value) {
        this.IdentificacaoIntermediario = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setIssRetido(Object value) {
        this.IssRetido = value;
    }

    public void setLocalPrestacao(Object value) {
        this.LocalPrestacao = value;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = value;
    }

    public void setServicos(TcServicos value) {
        this.Servicos = value;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }

    public void setValores(TcValores value) {
        this.Valores = value;
    }
}
