package br.telnerio.commons.modulo.cte.relatorio;

public class ComplementosViagemConhecimentoRelatorio {


}
