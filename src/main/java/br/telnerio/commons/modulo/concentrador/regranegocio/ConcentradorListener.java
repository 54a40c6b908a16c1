/*
 * Callback with one method that receives progress text; ConcentradorManutencaoBaseDadosRN calls it
 * while it repositions sequences.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

/**
 * Recebe as mensagens de andamento da atualizacao de dados do concentrador (a tela as mostra no log).
 */
public interface ConcentradorListener {

    void mandaMensagem(String mensagem);
}
