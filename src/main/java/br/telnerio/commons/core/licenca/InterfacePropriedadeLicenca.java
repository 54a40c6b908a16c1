/*
 * Contract exposing the values a license carries, keyed by the number of each property.
 */
package br.telnerio.commons.core.licenca;

import java.util.Map;

/**
 * Propriedades que uma licença traz (por exemplo a quantidade de produtos liberada), pelo número da propriedade.
 */
public interface InterfacePropriedadeLicenca {

    Map<Integer, Object> getPropriedade();
}
