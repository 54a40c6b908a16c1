/*
 * Extends Supplier with executed(), a flag that implementations report alongside get.
 */
package br.telnerio.commons.core.sistema;

import java.util.function.Supplier;

/**
 * Fornecedor que sabe se já foi executado, para carregar dados sob demanda uma só vez.
 */
public interface ConditionalSupplier<T> extends Supplier<T> {

    boolean executed();
}
