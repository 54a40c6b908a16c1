/*
 * Checks that a table model pointed at a new adjustment line's own document list adds its rows
 * into that list, so documents typed on a new line are saved with it.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.desktop.UnicoTableModelTwo;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * ApuracaoImpostoView creates a new adjustment line with {@code new ApuracaoImpostoItem()} and hands the line's own
 * list to the documents table; ApuracaoImpostoItemRN.incluirItens saves the documents from that list (E113).
 */
class ApuracaoImpostoItemTest {

    @Test
    void documentoDigitadoNaLinhaNovaFicaNaLinha() {
        ApuracaoImpostoItem item = new ApuracaoImpostoItem();
        // The model starts on a throwaway list and is then switched over.
        UnicoTableModelTwo<ApuracaoImpostoItemAdicional> documentos = new UnicoTableModelTwo<>(new ArrayList<>());
        // getInformacoesAdicionais must already be non-null on a new item, and the model must add
        // into that same list, which the size check proves.
        documentos.setFonteDados(item.getInformacoesAdicionais());
        documentos.add(new ApuracaoImpostoItemAdicional());
        assertEquals(1, item.getInformacoesAdicionais().size());
    }
}
