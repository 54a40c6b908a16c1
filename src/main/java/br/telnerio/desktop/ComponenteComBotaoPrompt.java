/*
 * Contract for components that accept a prompt-selection listener and report a width value.
 */
package br.telnerio.desktop;

public interface ComponenteComBotaoPrompt {

    void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener<?> acaoSelecaoPromptListener);

    int getLarguraReal();

}
