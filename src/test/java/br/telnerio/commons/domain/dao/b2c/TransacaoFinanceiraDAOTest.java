/*
 * Stubs the count of isFinanceiroQuitado so that it finds no row whenever a condition has the
 * Integer 0 as its first operand, and one row otherwise. Transaction 5 must then be reported as
 * not paid.
 */
package br.telnerio.commons.domain.dao.b2c;

import static org.junit.jupiter.api.Assertions.assertFalse;

import br.telnerio.commons.core.sql.usql.Condicao;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A transaction with its own financial (the documents are the ERP's to create) is not paid: the invoice, the order and the
 * patch for transactions without an order treat only a transaction without its own financial as paid, as the screens do.
 */
class TransacaoFinanceiraDAOTest {

    @Test
    void transacaoComFinanceiroProprioNaoEstaQuitada() {
        // the base holds transaction 5 with its own financial (flag 1): a condition asking for flag 0 finds no row
        TransacaoFinanceiraDAO dao = new TransacaoFinanceiraDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... condicoes) {
                // Integer.valueOf(0).equals matches only an Integer operand, so a Long 0 would
                // count as a row found.
                return Arrays.stream(condicoes).anyMatch(c -> Integer.valueOf(0).equals(c.getOperando1())) ? 0 : 1;
            }
        };
        // False shows that the DAO asked for the 0 flag and treats a zero count as not paid.
        assertFalse(dao.isFinanceiroQuitado(5L));
    }
}
