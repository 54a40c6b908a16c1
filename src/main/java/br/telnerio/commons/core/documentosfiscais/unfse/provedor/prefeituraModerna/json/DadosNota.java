/*
 * Full note request body, tying together the activity, provider, taker, RPS, services, values and
 * cancellation parts.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import java.util.List;

public class DadosNota {

    /**
     * municipioPrestacao, naturezaOperacao and numero are primitive longs, so an unset value is 0,
     * not absent. The object fields stay null until set.
     */
    private long municipioPrestacao;
    private long naturezaOperacao;
    /**
     * Declared as Object, so any value type set here is stored unchanged.
     */
    private Object issRetido;
    private String observacoes;
    private AtividadeModerna atividade;
    private PrestadorModerna prestador;
    private TomadorModerna tomador;
    private RpsModerna rps;
    /**
     * Holds the caller's list reference; a null list leaves the services unset.
     */
    private List<ServicoModerna> servicos;
    private ValoresModerna valores;
    private long numero;
    /**
     * Null unless the caller fills it.
     */
    private CancelamentoModerna cancelamento;

    public long getMunicipioPrestacao() {
        return municipioPrestacao;
    }

    public void setMunicipioPrestacao(long value) {
        this.municipioPrestacao = value;
    }

    public long getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(long value) {
        this.naturezaOperacao = value;
    }

    public Object getIssRetido() {
        return issRetido;
    }

    public void setIssRetido(Object value) {
        this.issRetido = value;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String value) {
        this.observacoes = value;
    }

    public AtividadeModerna getAtividade() {
        return atividade;
    }

    public void setAtividade(AtividadeModerna value) {
        this.atividade = value;
    }

    public PrestadorModerna getPrestador() {
        return prestador;
    }

    public void setPrestador(PrestadorModerna value) {
        this.prestador = value;
    }

    public TomadorModerna getTomador() {
        return tomador;
    }

    public void setTomador(TomadorModerna value) {
        this.tomador = value;
    }

    public RpsModerna getRps() {
        return rps;
    }

    public void setRps(RpsModerna value) {
        this.rps = value;
    }

    public List<ServicoModerna> getServicos() {
        return servicos;
    }

    public void setServicos(List<ServicoModerna> value) {
        this.servicos = value;
    }

    public ValoresModerna getValores() {
        return valores;
    }

    public void setValores(ValoresModerna value) {
        this.valores = value;
    }

    public long getNumero() {
        return numero;
    }

    public void setNumero(long value) {
        this.numero = value;
    }

    public CancelamentoModerna getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(CancelamentoModerna value) {
        this.cancelamento = value;
    }
}
