/*
 * Callback, usable as a lambda, that hands back the combobox controller whose items are to be
 * loaded.
 */
package br.telnerio.commons.core.sistema;

/**
 * Fornece, quando a caixa de seleção é carregada, o controle com os itens.
 */
@FunctionalInterface
public interface UnicoCarregarComboboxListener {

    UnicoComboboxControler getCombo();
}
