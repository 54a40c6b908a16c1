/*
 * Constant order matters: getValorConfiguracao reads a stored number as the ordinal, so DIA is 0,
 * MES 1 and ANO 2.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.config;

/**
 * Agrupamento do eixo horizontal do gráfico.
 */
public enum DadoHorizontalTicketMedio {
	DIA,
	MES,
	ANO
}
