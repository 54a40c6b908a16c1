package br.telnerio.commons.modulo.notafiscal.relatorio;

/**
 * Bloco da apuração de impostos com os detalhes do modelo.
 */
public class ApuracaoImpostoModeloPorNcmCabecalhoRelatorio extends AbstractApuracaoImpostoCabecalhoRelatorio<ApuracaoImpostoModeloPorNcmDetalheRelatorio> {
}
