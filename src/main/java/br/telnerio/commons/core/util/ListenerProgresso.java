/*
 * Contract for a progress window: a process sets the maximum, then the value or indeterminate
 * mode, updates the title and action text, and finally closes it.
 */
package br.telnerio.commons.core.util;

/**
 * Janela de progresso de um processo demorado.
 */
public interface ListenerProgresso {

    void setProgressoMaximo(int maximo);

    void setProgresso(int valor);

    void setProgressoIndeterminado(boolean indeterminado);

    void atualizaTitulo(String titulo);

    void atualizaLabelAcao(String acao);

    String getTitulo();

    void esperarFicarVisivel();

    void fechar();
}
