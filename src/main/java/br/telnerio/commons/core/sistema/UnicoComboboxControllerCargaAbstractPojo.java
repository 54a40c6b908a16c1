/*
 * Supplies the pojos for a selection box; UnicoComboboxControler calls getLista on each load and
 * turns every pojo into an item.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

/**
 * Fornece os pojos que uma caixa de seleção mostra, carregados quando os itens são pedidos.
 */
@FunctionalInterface
public interface UnicoComboboxControllerCargaAbstractPojo {

    List<AbstractPojo> getLista();
}
