/*
 * Three constants naming the action recorded for a synced entity; the enum has no other state.
 */
package br.telnerio.desktop.modulo.unisync;

/**
 * Acao registrada para uma entidade sincronizada: o nome da constante e o
 * texto gravado no registro de alteracao (ver UniSyncRegistro e UniSyncCliente).
 */
public enum UniSyncAcao {

	INSERT,

	UPDATE,

	DELETE;
}
