/*
 * Accumulates one top-level group of the chart of accounts for the movement report. Accounts are
 * registered by id through addPlanoConta and read back with getPlanoConta. The group's own entries
 * and exits are summed separately through somaEntradas and somaSaidas. getPlanoContasOrdenada
 * returns the accounts sorted by code for output, and getSaldoFinal combines the accounts' opening
 * balances with the group's own totals.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grupo de primeiro nível do plano de contas com as contas movimentadas, no relatório de movimento por plano de contas.
 */
class RegistroHierarquiaRelatorio implements IRegistroMovimentoPlanoContaRelatorio {

    private String nomeHierarquia;
    /**
     * Keyed by account id. LinkedHashMap keeps first-insertion order, and List.sort is stable, so
     * accounts with equal codes stay in that order after sorting.
     */
    private final Map<Long, RegistroPlanoContaMovimentoRelatorio> planosConta = new LinkedHashMap<>();
    private BigDecimal entradas = BigDecimal.ZERO;
    private BigDecimal saidas = BigDecimal.ZERO;

    String getNomeHierarquia() {
        return nomeHierarquia;
    }

    void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    RegistroPlanoContaMovimentoRelatorio getPlanoConta(Long idPlanoConta) {
        return planosConta.get(idPlanoConta);
    }

    RegistroPlanoContaMovimentoRelatorio addPlanoConta(Long idPlanoConta, String codigoPlanoConta, String nomePlanoConta) {
        // computeIfAbsent returns the existing record for a repeated id, so the code and name
        // passed on later calls are ignored.
        return planosConta.computeIfAbsent(idPlanoConta, id -> new RegistroPlanoContaMovimentoRelatorio(id, codigoPlanoConta, nomePlanoConta));
    }

    /**
     * Contas do grupo pela ordem do código.
     */
    List<RegistroPlanoContaMovimentoRelatorio> getPlanoContasOrdenada() {
        List<RegistroPlanoContaMovimentoRelatorio> lista = new ArrayList<>(planosConta.values());
        // A null code sorts before every other code. Non-null codes compare as strings, so "10"
        // comes before "2".
        lista.sort(Comparator.comparing(RegistroPlanoContaMovimentoRelatorio::getCodigoPlanoConta, Comparator.nullsFirst(Comparator.naturalOrder())));
        return lista;
    }

    void somaEntradas(BigDecimal valor) {
        // A null value is ignored and the total stays unchanged; somaSaidas follows the same rule.
        if (valor != null) {
            entradas = entradas.add(valor);
        }
    }

    void somaSaidas(BigDecimal valor) {
        if (valor != null) {
            saidas = saidas.add(valor);
        }
    }

    @Override
    public BigDecimal getEntradas() {
        return entradas;
    }

    @Override
    public BigDecimal getSaidas() {
        return saidas;
    }

    /**
     * Saldo inicial das contas do grupo mais as entradas e menos as saídas somadas no grupo. Não soma o saldo final
     * das contas: depois de totalizaContaPai a conta pai já traz as entradas e saídas das filhas, que contariam duas vezes.
     * O saldo inicial de cada conta fica só com os lançamentos dela (o relatório não o leva às contas pai).
     */
    @Override
    public BigDecimal getSaldoFinal() {
        // The sum starts from zero, so an empty group has an opening balance of zero. For example,
        // accounts opening at 100 and 50, with group entries of 30 and exits of 20, give 100 + 50
        // + 30 − 20 = 160.
        BigDecimal saldoInicial = planosConta.values().stream().map(RegistroPlanoContaMovimentoRelatorio::getSaldoInicial)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        return saldoInicial.add(entradas).subtract(saidas);
    }
}
