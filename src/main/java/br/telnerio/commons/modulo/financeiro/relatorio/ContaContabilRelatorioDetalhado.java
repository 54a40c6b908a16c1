/*
 * Pairs an account description with its items; both start non-null (empty text and an empty list),
 * so callers can append items without checks.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.util.ArrayList;
import java.util.List;

/**
 * Conta do plano de contas com os lançamentos listados no relatório detalhado.
 */
class ContaContabilRelatorioDetalhado {

    String descricao = "";
    List<ContaContabilRelatorioDetalhadoItem> itens = new ArrayList<>();
}
