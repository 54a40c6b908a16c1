package br.telnerio.commons.modulo.conhecimento.relatorio;

public class ConhecimentoPorNotaFiscalRelatorio {


}
