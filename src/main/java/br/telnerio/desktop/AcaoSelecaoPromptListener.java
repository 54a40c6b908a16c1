package br.telnerio.desktop;

/**
 * Listener para a Acao apos Selecao em um Prompt
 */
@FunctionalInterface
public interface AcaoSelecaoPromptListener {
    
    void aposSelecaoPrompt(Object codigo, Object descricao);
}
