/*
 * Checks that invoices are matched by their NF-e key through equals. List.indexOf relies on
 * equals, and an invoice built by the system has no id.
 */
package br.telnerio.commons.domain.pojo.dia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Amazonas entry declaration (DeclaracaoIngressoAmazonasRN.buscarNotas) builds each system invoice anew, without id,
 * and finds it among the file's invoices by its NF-e key.
 */
class NotaFiscalDIATest {

    @Test
    void notaDoSistemaEhReconhecidaNoArquivoPelaChave() {
        // Both sides are built by the same helper without an id, so only the key can make two
        // invoices equal.
        List<NotaFiscalDIA> notasArquivo = List.of(nota("111"), nota("222"));

        // Key "222" sits at index 1. Key "333" is absent, so indexOf gives -1.
        assertEquals(1, notasArquivo.indexOf(nota("222")));
        assertEquals(-1, notasArquivo.indexOf(nota("333")));
    }

    private static NotaFiscalDIA nota(String chave) {
        NotaFiscalDIA nota = new NotaFiscalDIA();
        nota.setChaveNfe(chave);
        return nota;
    }
}
