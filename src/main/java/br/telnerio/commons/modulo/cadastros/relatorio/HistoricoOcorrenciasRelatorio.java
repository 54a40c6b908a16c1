package br.telnerio.commons.modulo.cadastros.relatorio;

public class HistoricoOcorrenciasRelatorio {
}
