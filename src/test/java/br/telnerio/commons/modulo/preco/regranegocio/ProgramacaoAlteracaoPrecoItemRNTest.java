/*
 * Exercises the two rounding passes of ProgramacaoAlteracaoPrecoItemRN on items built from a gross
 * price and a decimal-place count. Each pass writes the rounded value into the item's new product
 * price and leaves that price null when the rule does not apply. Both passes are called with false
 * as their second argument.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The price readjustment's rounding of the new prices: the last cent raised to 9 or dropped to 0, only for prices
 * with two decimal places.
 */
class ProgramacaoAlteracaoPrecoItemRNTest {

    /**
     * Sets only the gross price and its decimal places, so the new price starts null; the
     * three-decimal case relies on that.
     */
    private static ProgramacaoAlteracaoPrecoItem item(String precoBruto, int casasDecimais) {
        ProgramacaoAlteracaoPrecoItem item = new ProgramacaoAlteracaoPrecoItem();
        item.setPrecoBruto(new BigDecimal(precoBruto));
        item.setCasasDecimaisPreco(casasDecimais);
        return item;
    }

    @Test
    void arredondamentoLevaOUltimoCentavoANoveOuAZero() {
        ProgramacaoAlteracaoPrecoItemRN rn = new ProgramacaoAlteracaoPrecoItemRN();

        // Traces for the 9 pass: 12.34 gives 12.39, and 12.30 also gives 12.39, so a final 0 is
        // raised as well. 7.99 already ends in 9 and stays 7.99.
        List<ProgramacaoAlteracaoPrecoItem> nove = Arrays.asList(item("12.34", 2), item("12.30", 2), item("7.99", 2), item("5.123", 3));
        rn.arrendondarCasaDecimalParaNove(nove, false);
        assertEquals(new BigDecimal("12.39"), nove.get(0).getNovoPrecoProduto());
        assertEquals(new BigDecimal("12.39"), nove.get(1).getNovoPrecoProduto());
        assertEquals(new BigDecimal("7.99"), nove.get(2).getNovoPrecoProduto());
        // preco com tres casas nao e arredondado
        assertNull(nove.get(3).getNovoPrecoProduto());

        // Traces for the 0 pass: 12.34 gives 12.30 and 7.99 gives 7.90. 3.50 already ends in 0 and
        // stays. BigDecimal equals compares scale, so results must keep two decimals ("12.30", not
        // "12.3").
        List<ProgramacaoAlteracaoPrecoItem> zero = Arrays.asList(item("12.34", 2), item("7.99", 2), item("3.50", 2));
        rn.arrendondarCasaDecimalParaZero(zero, false);
        assertEquals(new BigDecimal("12.30"), zero.get(0).getNovoPrecoProduto());
        assertEquals(new BigDecimal("7.90"), zero.get(1).getNovoPrecoProduto());
        assertEquals(new BigDecimal("3.50"), zero.get(2).getNovoPrecoProduto());
    }
}
