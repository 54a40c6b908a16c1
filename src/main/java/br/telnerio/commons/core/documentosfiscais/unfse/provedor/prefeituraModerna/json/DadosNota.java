package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import java.util.List;

public class DadosNota {

    private long municipioPrestacao;
    private long naturezaOperacao;
    private Object issRetido;
    private String observacoes;
    private AtividadeModerna atividade;
    private PrestadorModerna prestador;
    private TomadorModerna tomador;
    private RpsModerna rps;
    private List<ServicoModerna> servicos;
    private ValoresModerna valores;
    private long numero;
    private CancelamentoModerna cancelamento;

    public void setMunicipioPrestacao(long value) {
        this.municipioPrestacao = value;
    }

    public void setNaturezaOperacao(long value) {
        this.naturezaOperacao = value;
    }

    public void setIssRetido(Object value) {
        this.issRetido = value;
    }

    public void setObservacoes(String value) {
        this.observacoes = value;
    }

    public void setAtividade(AtividadeModerna value) {
        this.atividade = value;
    }

    public void setPrestador(PrestadorModerna value) {
        this.prestador = value;
    }

    public void setTomador(TomadorModerna value) {
        this.tomador = value;
    }

    public void setRps(RpsModerna value) {
        this.rps = value;
    }

    public void setServicos(List<ServicoModerna> value) {
        this.servicos = value;
    }

    public void setValores(ValoresModerna value) {
        this.valores = value;
    }

    public void setNumero(long value) {
        this.numero = value;
    }

    public void setCancelamento(CancelamentoModerna value) {
        this.cancelamento = value;
    }
}
