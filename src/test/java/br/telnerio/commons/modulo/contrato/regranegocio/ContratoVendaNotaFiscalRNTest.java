/*
 * Checks the record gravaContratoNotaFiscal builds from a ContratoVenda by capturing it in an
 * overridden incluir. incluir records its argument and then throws, so the method stops at the
 * save and the test reads the captured object. Client name, CNPJ and user count are compared with
 * what the contract holds.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;

/** The billing record NotaFiscalRN saves for a contract carries what NotaFiscalContratoRelatorio prints of it. */
class ContratoVendaNotaFiscalRNTest {

    @Test
    void faturamentoGuardaClienteFinalCnpjEUsuariosDoContrato() {
        ContratoVenda contrato = new ContratoVenda();
        contrato.setClienteFinal("CLIENTE FINAL");
        contrato.setCpfCnpjClienteFinal("12345678000199");
        ContratoVendaNotaFiscal[] gravado = new ContratoVendaNotaFiscal[1];
        ContratoVendaNotaFiscalRN rn = new ContratoVendaNotaFiscalRN() {
            @Override
            public Long incluir(ContratoVendaNotaFiscal objeto, Sessao sessao) {
                gravado[0] = objeto;
                // Throwing stops gravaContratoNotaFiscal at the save, so nothing after incluir
                // runs; assertThrows expects exactly this exception type.
                throw new IllegalStateException("gravado");
            }
        };
        assertThrows(IllegalStateException.class, () -> rn.gravaContratoNotaFiscal(null, contrato, 5L, LocalDate.of(2026, 1, 1)));
        assertEquals("CLIENTE FINAL", gravado[0].getClienteFinal());
        assertEquals("12345678000199", gravado[0].getCnpj());
        // The contract sets no user count, yet the record must carry a non-null 0, since intValue
        // on null would throw.
        assertEquals(0, gravado[0].getNumeroUsuarios().intValue());
    }
}
