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
    Map<String, PlanoContasRelatorioItem> filhos = new TreeMap<>();
    private TipoMovimentoPlanoContas tipoMovimento;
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
        return valor != null ? atual.add(valor) : atual;
    }

    public Map<Long, BigDecimal> getMapTotalPorCentroCusto() {
        return mapTotalPorCentroCusto;
    }

    public void somaCentroCusto(Long idCentroCusto, BigDecimal valor) {
        if (valor != null) {
            mapTotalPorCentroCusto.merge(idCentroCusto, valor, BigDecimal::add);
        }
    }

    /**
     * Soma à conta pai os totais por centro de custo de uma conta filha; se o tipo de movimento da filha
     * difere do da conta pai, os valores entram com o sinal invertido.
     */
    public void somaCentroCustoFilho(Map<Long, BigDecimal> totaisFilho, TipoMovimentoPlanoContas tipoMovimentoFilho) {
        boolean inverte = tipoMovimento != null && tipoMovimentoFilho != null && tipoMovimento != tipoMovimentoFilho;
        totaisFilho.forEach((idCentroCusto, valor) -> somaCentroCusto(idCentroCusto, inverte ? valor.negate() : valor));
    }
}
