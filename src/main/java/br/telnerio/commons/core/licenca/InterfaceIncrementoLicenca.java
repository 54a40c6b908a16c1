/*
 * Contract for computing how much an incremental license adds, given the activated license.
 */
package br.telnerio.commons.core.licenca;

import unico.pojo.Licenca;

/**
 * Quanto uma licença de incremento acrescenta (usuários, filiais, terminais).
 */
public interface InterfaceIncrementoLicenca {

    int getIncremento(Licenca licenca);
}
