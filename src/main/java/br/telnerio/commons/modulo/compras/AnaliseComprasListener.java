/*
 * Callback through which a compras analysis reports progress: the total number of steps, the
 * current step's message, and each step's advance.
 */
package br.telnerio.commons.modulo.compras;

/**
 * Acompanha o processamento da análise de compras: número de etapas, mensagem da etapa atual e avanço de uma etapa.
 */
public interface AnaliseComprasListener {

    void setTotalLinhas(int quantidade);

    void setMensagem(String mensagem);

    void atualizador();
}
