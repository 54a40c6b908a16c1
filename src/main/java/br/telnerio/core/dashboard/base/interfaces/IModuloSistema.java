/*
 * Lets dashboard code ask whether a module is active in the running environment.
 */
package br.telnerio.core.dashboard.base.interfaces;

import br.telnerio.commons.core.licenca.Modulo;

/**
 * Consulta dos módulos ativos, pelo ambiente em que o dashboard roda.
 */
public interface IModuloSistema {

    boolean isAtivo(Modulo modulo);
}
