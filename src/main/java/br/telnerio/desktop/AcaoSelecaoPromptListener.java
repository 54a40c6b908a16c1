package br.telnerio.desktop;

/**
 * Listener para a Acao apos Selecao em um Prompt
 */
@FunctionalInterface
public interface AcaoSelecaoPromptListener<T> {
    
    void aposSelecaoPrompt(T codigo, T descricao);
}
