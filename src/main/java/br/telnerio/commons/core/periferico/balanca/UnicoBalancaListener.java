/*
 * Callback for UnicoBalanca, called on its reader thread: setPeso for each stable weight
 * delivered, erro with a description or an empty one after recovery, and logar for traces; erro
 * and logar do nothing unless overridden.
 */
package br.telnerio.commons.core.periferico.balanca;

import java.math.BigDecimal;

/**
 * Recebe as leituras da balança: o peso lido, os erros e as mensagens de log.
 */
public interface UnicoBalancaListener {

    void setPeso(BigDecimal peso);

    default void erro(String descricao) {
    }

    default void logar(String origem, String mensagem) {
    }
}
