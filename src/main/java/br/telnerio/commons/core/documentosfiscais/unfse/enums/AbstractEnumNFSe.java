/*
 * Generic over the code's type, so each enum chooses what getId() returns.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

/**
 * An enum of a provider's additional setting, identified by the code that goes to the provider.
 */
public interface AbstractEnumNFSe<T> {

    T getId();
}
