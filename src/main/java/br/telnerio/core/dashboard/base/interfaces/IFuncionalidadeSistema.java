/*
 * Lets dashboard code ask whether a licensed feature is active, whatever way the running
 * environment decides it.
 */
package br.telnerio.core.dashboard.base.interfaces;

import br.telnerio.commons.core.licenca.Funcionalidade;

/**
 * Consulta das funcionalidades ativas, pelo ambiente em que o dashboard roda.
 */
public interface IFuncionalidadeSistema {

    boolean isAtiva(Funcionalidade funcionalidade);
}
