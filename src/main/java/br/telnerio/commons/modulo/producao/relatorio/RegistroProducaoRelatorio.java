package br.telnerio.commons.modulo.producao.relatorio;

public class RegistroProducaoRelatorio {
}
