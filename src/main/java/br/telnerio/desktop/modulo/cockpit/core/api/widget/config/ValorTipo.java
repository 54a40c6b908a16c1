/*
 * A serializable holder for a raw value and the class it should be converted to.
 * Controle.getValorConfiguracao reads both fields.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.config;

import java.io.Serializable;

/**
 * Valor de uma configuração específica de widget e a classe que o interpreta.
 */
public class ValorTipo implements Serializable {

	private static final long serialVersionUID = 1L;

	public Object valor;
	public Class tipo;
}
