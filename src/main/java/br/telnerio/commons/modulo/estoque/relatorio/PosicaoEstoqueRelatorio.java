package br.telnerio.commons.modulo.estoque.relatorio;

public class PosicaoEstoqueRelatorio {
}
