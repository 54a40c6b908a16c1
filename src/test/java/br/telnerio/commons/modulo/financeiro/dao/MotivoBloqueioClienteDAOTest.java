/*
 * One assertion on the first condition built by getSelectComboPorSituacao.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * EntidadeView loads the block-motive combo by the customer's situation (isSituacaoBloqueio): the yes/no is looked up as
 * the 1/0 that AbstractDAO stores, not as a Boolean that PostgreSQL refuses against the integer column.
 */
class MotivoBloqueioClienteDAOTest {

    @Test
    void comboPorSituacaoComparaComoGravado() {
        // The int literal boxes to Integer, so a Boolean true or a Long 1 as operand would fail
        // this equality.
        assertEquals(1, new MotivoBloqueioClienteDAO().getSelectComboPorSituacao(true).getCondicoes().get(0).getOperando1());
    }
}
