/*
 * Checks the status filter of getUltimaCartaTransmitida without a database: an anonymous subclass
 * overrides the limited, ordered buscarPor to record the conditions it receives and return null.
 * The test then looks through the recorded conditions for the authorised-status comparison.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The last valid correction letter of a CT-e, whose CFOP SPED Fiscal, EFD-Contribuicoes and Sintegra take: only an
 * authorised letter counts, not one still typed or rejected.
 */
class CartaCorrecaoConhecimentoTransporteCommonDAOTest {

    /**
     * Set by the overriding buscarPor. It stays null if getUltimaCartaTransmitida never calls that
     * overload, and then Arrays.stream below throws a NullPointerException instead of failing the
     * assertion.
     */
    private Condicao[] condicoes;

    @Test
    void ultimaCartaTransmitidaSoAutorizada() {
        new CartaCorrecaoConhecimentoTransporteCommonDAO() {
            @Override
            public CartaCorrecaoConhecimentoTransporte buscarPor(int limite, Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.getUltimaCartaTransmitida(7L);
        // The check passes when a condition at any position is an equality with the AUTORIZADA id,
        // so the order of the conditions built for CT-e 7 does not matter.
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.IGUAL
                && StatusCartaCorrecaoConhecimento.AUTORIZADA.getId().equals(c.getOperando1())));
    }
}
