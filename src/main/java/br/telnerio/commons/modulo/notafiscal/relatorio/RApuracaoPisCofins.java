package br.telnerio.commons.modulo.notafiscal.relatorio;

class RApuracaoPisCofins {
}
