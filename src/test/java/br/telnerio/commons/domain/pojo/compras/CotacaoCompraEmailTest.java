/*
 * Checks the getters that CotacaoCompraEmail derives from its supplier Entidade and its contact
 * EntidadeContato, using the same comparator shape in both tests: selected first, then supplier
 * code, then contact name. email builds each row from a code, a supplier name and a contact name.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The quotation e-mails built by CotacaoCompraRN.montaEmailEnvio and TomadaPrecoView carry only the supplier and its
 * contact: the code and names that JanelaEnviarNotificacaoCotacaoCompra sorts by and TomadaPrecoRN names the files
 * with come from them.
 */
class CotacaoCompraEmailTest {

    private static CotacaoCompraEmail email(String codigo, String nome, String vendedor) {
        Entidade fornecedor = new Entidade();
        fornecedor.setCodigo(codigo);
        fornecedor.setNome(nome);
        EntidadeContato contato = new EntidadeContato();
        contato.setNome(vendedor);
        CotacaoCompraEmail email = new CotacaoCompraEmail();
        email.setFornecedor(fornecedor);
        email.setVendedorDoFornecedor(contato);
        return email;
    }

    @Test
    void emailsOrdenamPeloCodigoENomeDoFornecedorEDoVendedor() {
        List<CotacaoCompraEmail> emails = new ArrayList<>(List.of(email("20", "Beta", "Rui"), email("10", "Alfa", "Ana"), email("10", "Alfa", "Ada")));
        // No row is selected, so the first key ties everywhere and reversed() has no effect here.
        // The order comes from the codes compared as strings ("10" before "20") and then from
        // "Ada" before "Ana". As strings, "9" would sort after "10".
        emails.sort(Comparator.comparing(CotacaoCompraEmail::isSelecionado).reversed()
                .thenComparing(CotacaoCompraEmail::getCodigoFornecedor)
                .thenComparing(CotacaoCompraEmail::getNomeVendedorDoFornecedor));
        assertEquals("Ada", emails.get(0).getNomeVendedorDoFornecedor());
        assertEquals("Ana", emails.get(1).getNomeVendedorDoFornecedor());
        // getNomeForncedor is the getter's name as it stands, and it returns the supplier's name.
        assertEquals("Beta", emails.get(2).getNomeForncedor());
        assertEquals("20", emails.get(2).getCodigoFornecedor());
    }

    @Test
    void emailSemContatoOrdenaAntesDosVendedoresDoMesmoFornecedor() {
        CotacaoCompraEmail semContato = email("10", "Alfa", null);
        // The contact is set to null after building, so the row has no contact object at all, not
        // just a contact without a name.
        semContato.setVendedorDoFornecedor(null);
        List<CotacaoCompraEmail> emails = new ArrayList<>(List.of(email("10", "Alfa", "Ana"), semContato));
        emails.sort(Comparator.comparing(CotacaoCompraEmail::isSelecionado).reversed()
                .thenComparing(CotacaoCompraEmail::getCodigoFornecedor)
                .thenComparing(CotacaoCompraEmail::getNomeVendedorDoFornecedor));
        // With no contact, the name getter returns "" rather than null. thenComparing therefore
        // never receives a null key, which would throw, and "" sorts before "Ana".
        assertEquals("", emails.get(0).getNomeVendedorDoFornecedor());
        assertEquals("Ana", emails.get(1).getNomeVendedorDoFornecedor());
    }
}
