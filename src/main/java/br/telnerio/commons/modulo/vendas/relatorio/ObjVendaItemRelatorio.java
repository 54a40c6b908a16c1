/*
 * Holds one item line of a sale in the sales by customer and product report: product data, unit
 * price and amounts for quantity, total, discount, surcharge, freight, ICMS ST FCP and IPI, plus
 * variations keyed by a string. The somar methods add to these amounts, which start null rather
 * than zero.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ObjVendaItemRelatorio {

    /**
     * Amounts start as null, not zero; one that is never summed or set stays null, so readers must
     * allow for it.
     */
    BigDecimal acrescimo;
    BigDecimal frete;
    BigDecimal desconto;
    BigDecimal quantidade;
    BigDecimal total;
    BigDecimal icmsStFcp;
    BigDecimal ipi;
    String codigo;
    String descricao;
    String unidade;
    BigDecimal precoUnitario;
    Integer casasDecimaisUnidade;
    /**
     * Final and created empty; the getter returns this map itself, so variations are put through
     * it.
     */
    private final Map<String, RegistroVariacaoVendas> variacoes = new HashMap<>();
    /**
     * Has no setter here; only code of the same package assigns it, so getContador may return
     * null.
     */
    Integer contador;

    public Integer getContador() {
        return contador;
    }

    public Map<String, RegistroVariacaoVendas> getVariacoes() {
        return variacoes;
    }

    /**
     * A null valor is ignored. On the first non-null call the null field counts as zero, so the
     * result is valor itself. Example: desconto null, then 1.00 gives 1.00, then 0.50 gives 1.50.
     */
    public void somarAcrescimo(BigDecimal valor) {
        if (valor != null) {
            acrescimo = (acrescimo == null ? BigDecimal.ZERO : acrescimo).add(valor);
        }
    }

    public void somarDesconto(BigDecimal valor) {
        if (valor != null) {
            desconto = (desconto == null ? BigDecimal.ZERO : desconto).add(valor);
        }
    }

    public void somarFrete(BigDecimal valor) {
        if (valor != null) {
            frete = (frete == null ? BigDecimal.ZERO : frete).add(valor);
        }
    }

    public void somarIcmsStFcp(BigDecimal valor) {
        if (valor != null) {
            icmsStFcp = (icmsStFcp == null ? BigDecimal.ZERO : icmsStFcp).add(valor);
        }
    }

    public void somarIpi(BigDecimal valor) {
        if (valor != null) {
            ipi = (ipi == null ? BigDecimal.ZERO : ipi).add(valor);
        }
    }

    public void somarQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = (quantidade == null ? BigDecimal.ZERO : quantidade).add(valor);
        }
    }

    public void somarTotal(BigDecimal valor) {
        if (valor != null) {
            total = (total == null ? BigDecimal.ZERO : total).add(valor);
        }
    }
}
