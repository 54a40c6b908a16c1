/*
 * Four fixed states in declaration order, from a check still running to an expired authorization.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

/**
 * Situação da autorização de acesso à caixa de e-mail mostrada no painel.
 */
public enum TipoMensagemPanelAutorizacao {
	VERIFICANDO,
	AUTORIZADO,
	NAO_AUTORIZADO,
	EXPIRADO
}
