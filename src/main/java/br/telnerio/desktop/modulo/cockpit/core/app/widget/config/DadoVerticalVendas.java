/*
 * Constant order matters: getValorConfiguracao reads a stored number as the ordinal, so QUANTIDADE
 * is 0 and VALOR 1.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

/**
 * Medida do eixo vertical do gráfico de vendas.
 */
public enum DadoVerticalVendas {
	QUANTIDADE,
	VALOR
}
