/*
 * Stubs buscaListaPorContrato with two items and checks that
 * buscarContratoVendaItemImportacaoAtivacao matches on both the service id and the additional
 * information, with null information treated as a value to match.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;

/** ImportarAtivacaoRN skips an activation already on the contract; an accessory is saved without additional information. */
class ContratoVendaItemRNTest {

    @Test
    void ativacaoJaImportadaSemInformacaoAdicional() {
        // Service 7 carries no additional information and service 8 a key text, so each lookup
        // below has exactly one candidate.
        ContratoVendaItem acessorio = item(7L, null);
        ContratoVendaItem usuario = item(8L, "CHAVE 01/01/2026");
        ContratoVendaItemRN rn = new ContratoVendaItemRN() {
            @Override
            public List<ContratoVendaItem> buscaListaPorContrato(Long idContrato) {
                return Arrays.asList(acessorio, usuario);
            }
        };
        // assertSame checks that the stored item itself comes back, not a copy.
        assertSame(acessorio, rn.buscarContratoVendaItemImportacaoAtivacao(1L, 7L, null));
        assertSame(usuario, rn.buscarContratoVendaItemImportacaoAtivacao(1L, 8L, "CHAVE 01/01/2026"));
        // Service 8 with null information finds nothing: null must match null, not any text.
        assertNull(rn.buscarContratoVendaItemImportacaoAtivacao(1L, 8L, null));
        // Service 9 is not on the contract at all, so the result is null.
        assertNull(rn.buscarContratoVendaItemImportacaoAtivacao(1L, 9L, null));
    }

    private static ContratoVendaItem item(Long idServico, String informacao) {
        ContratoVendaItem item = new ContratoVendaItem();
        item.setIdServico(idServico);
        item.setInformacaoAdicional(informacao);
        return item;
    }
}
