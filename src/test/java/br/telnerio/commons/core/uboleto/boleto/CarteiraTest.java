/*
 * Checks that a wallet built from the abstract base, once prepared for the CNAB 240 layout, gives
 * an empty first collection instruction code for a slip that has no instruction.
 */
package br.telnerio.commons.core.uboleto.boleto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.uboleto.bancos.caixa.AbstractCarteiraCaixa;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;

import org.junit.jupiter.api.Test;

/**
 * A slip without a collection instruction gives the empty instruction code that the Caixa remittance (segment P)
 * compares with "" before it writes the instruction days.
 */
class CarteiraTest {

    @Test
    void boletoSemInstrucaoTemCodigoVazio() {
        Carteira carteira = new AbstractCarteiraCaixa("", "", "", true) { };
        // The layout is prepared before the lookup, so the instruction code is taken from the CNAB
        // 240 mapping.
        carteira.populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo.CNAB240);
        assertEquals("", carteira.getInstrucaoCobranca1ParaArquivoRemessa(new Boleto()));
    }
}
