package br.telnerio.commons.modulo.notafiscal.relatorio;

class DifalNotaFiscalRelatorio {
}
