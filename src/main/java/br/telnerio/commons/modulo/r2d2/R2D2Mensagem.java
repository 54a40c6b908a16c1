/*
 * Immutable holder of one formatted log line, which R2D2Manager.logar posts on RxBus for
 * subscribers.
 */
package br.telnerio.commons.modulo.r2d2;

/**
 * Mensagem de andamento do R2D2, mostrada na janela do servico.
 */
public class R2D2Mensagem {

    private final String mensagem;

    public R2D2Mensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMensagem() {
        return mensagem;
    }
}
