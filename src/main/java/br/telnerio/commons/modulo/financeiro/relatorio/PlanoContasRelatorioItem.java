/*
 * Node of a chart-of-accounts tree used by the report code. Each node carries month, year and
 * balance totals, per-cost-center totals, and child nodes looked up by a string key. Null amounts
 * are skipped everywhere, so no total ever becomes null.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Conta da árvore do plano de contas nos relatórios de plano de contas e de centro de custo.
 * Os setters de valor acumulam: cada lançamento (ou conta filha) soma o seu valor ao da conta.
 */
public class PlanoContasRelatorioItem {

    String descricao;
    Long id;
    BigDecimal valorMes = BigDecimal.ZERO;
    BigDecimal valorAno = BigDecimal.ZERO;
    BigDecimal saldo = BigDecimal.ZERO;
    /**
     * TreeMap orders the children by their key string, so iteration follows key order, not id
     * order.
     */
    Map<String, PlanoContasRelatorioItem> filhos = new TreeMap<>();
    private TipoMovimentoPlanoContas tipoMovimento;
    /**
     * Final and private: only somaCentroCusto and somaCentroCustoFilho add to it here, and the
     * getter returns the live map.
     */
    private final Map<Long, BigDecimal> mapTotalPorCentroCusto = new HashMap<>();

    public PlanoContasRelatorioItem(String descricao, Long id) {
        this.descricao = descricao;
        this.id = id;
    }

    public PlanoContasRelatorioItem(String descricao, Long id, TipoMovimentoPlanoContas tipoMovimento) {
        this(descricao, id);
        this.tipoMovimento = tipoMovimento;
    }

    public Long getId() {
        return id;
    }

    public TipoMovimentoPlanoContas getTipoMovimento() {
        return tipoMovimento;
    }

    public Map<String, PlanoContasRelatorioItem> getFilhos() {
        return filhos;
    }

    public boolean temFilhos() {
        return !filhos.isEmpty();
    }

    public BigDecimal getValorMes() {
        return valorMes;
    }

    /**
     * Example: setValorMes(10) followed by setValorMes(5) leaves 15, and a null argument leaves
     * the value unchanged.
     */
    public void setValorMes(BigDecimal valor) {
        valorMes = soma(valorMes, valor);
    }

    public BigDecimal getValorAno() {
        return valorAno;
    }

    public void setValorAno(BigDecimal valor) {
        valorAno = soma(valorAno, valor);
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = soma(saldo, valor);
    }

    private static BigDecimal soma(BigDecimal atual, BigDecimal valor) {
        // Null means nothing to add, so the field keeps its current non-null value.
        return valor != null ? atual.add(valor) : atual;
    }

    public Map<Long, BigDecimal> getMapTotalPorCentroCusto() {
        return mapTotalPorCentroCusto;
    }

    public void somaCentroCusto(Long idCentroCusto, BigDecimal valor) {
        if (valor != null) {
            // merge stores the first value for a cost center and adds later ones; for example, 10
            // then -4 for the same id gives 6. HashMap also accepts a null id as a key.
            mapTotalPorCentroCusto.merge(idCentroCusto, valor, BigDecimal::add);
        }
    }

    /**
     * Soma à conta pai os totais por centro de custo de uma conta filha. Os valores da filha já trazem o sinal do seu
     * tipo de movimento (saída negativa, dado na leitura), e entram como estão, como o valor do mês, do ano e o saldo.
     */
    public void somaCentroCustoFilho(Map<Long, BigDecimal> totaisFilho, TipoMovimentoPlanoContas tipoMovimentoFilho) {
        // Each child entry goes through somaCentroCusto, so null values are skipped and ids
        // already present are added to.
        totaisFilho.forEach(this::somaCentroCusto);
    }
}
