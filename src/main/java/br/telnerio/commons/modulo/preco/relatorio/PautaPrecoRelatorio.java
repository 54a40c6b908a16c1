package br.telnerio.commons.modulo.preco.relatorio;

public class PautaPrecoRelatorio {


}
