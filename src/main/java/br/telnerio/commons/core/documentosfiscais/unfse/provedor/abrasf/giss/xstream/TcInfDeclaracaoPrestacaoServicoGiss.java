package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import java.time.LocalDate;

public class TcInfDeclaracaoPrestacaoServicoGiss {

    private LocalDate Competencia;
    private String Id;
    private Object IncentivoFiscal;
    private Object Intermediario;
    private Object OptanteSimplesNacional;
    private TcIdentificacaoPrestadorGiss Prestador;
    private Object RegimeEspecialTributacao;
    private TcInfRpsGiss Rps;
    private TcDadosServicoGiss Servico;
    private TcDadosTomadorGiss TomadorServico;

    public void setCompetencia(LocalDate value) {
        this.Competencia = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIncentivoFiscal(Object value) {
        this.IncentivoFiscal = value;
    }

    public void setIntermediario(Object value) {
        this.Intermediario = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = value;
    }

    public void setPrestador(TcIdentificacaoPrestadorGiss value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = value;
    }

    public TcInfRpsGiss getRps() {
        return Rps;
    }

    public void setRps(TcInfRpsGiss value) {
        this.Rps = value;
    }

    public TcDadosServicoGiss getServico() {
        return Servico;
    }

    public void setServico(TcDadosServicoGiss value) {
        this.Servico = value;
    }

    public void setTomadorServico(TcDadosTomadorGiss value) {
        this.TomadorServico = value;
    }
}
