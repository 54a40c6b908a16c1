package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertFalse;

import br.telnerio.commons.core.sql.usql.Condicao;

import org.junit.jupiter.api.Test;

class BeneficioFiscalDAOTest {

    /** BeneficioFiscalRN valida o produto com a tributacao especial NFC-e/SAT, que fica vazia na maioria dos produtos. */
    @Test
    void semCstNaoExigeBeneficio() {
        assertFalse(new BeneficioFiscalDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                return 1;
            }
        }.isExigirBeneficio("X", null));
    }
}
