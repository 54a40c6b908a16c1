/*
 * Checks that the PDF printer's vertical shift does not carry over to a new page. Text is drawn,
 * the shift is set to 290, more text is drawn, then a page break, then the first text again. The
 * two page content streams are then compared up to their first text-matrix operator, and they must
 * match when the second page starts unshifted.
 */
package br.telnerio.commons.core.uboleto.gerador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lowagie.text.pdf.PdfReader;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Several bank slips in one PDF: first-commit GeracaoBoleto moves the page up for each slip's receipt
 * (setDeslocamento) and starts the next slip on a new page without setting it back.
 */
class ImpressoraPDFTest {

    @Test
    void novaPaginaComecaSemODeslocamentoDaAnterior() throws Exception {
        ImpressoraPDF impressora = new ImpressoraPDF();
        impressora.texto(20, 100, "X", Fonte.normal);
        impressora.setDeslocamento(290);
        impressora.texto(20, 100, "Y", Fonte.normal);
        impressora.novaPagina();
        impressora.texto(20, 100, "X", Fonte.normal);

        // toStream is called only after all drawing, and the bytes are parsed again with
        // PdfReader, so the check runs on the written content rather than on the printer's state.
        PdfReader pdf = new PdfReader(impressora.toStream().toByteArray());
        String primeira = new String(pdf.getPageContent(1), StandardCharsets.ISO_8859_1);
        String segunda = new String(pdf.getPageContent(2), StandardCharsets.ISO_8859_1);

        // The prefix before the first Tm carries the operands that place the first text on each
        // page. Later operators differ, because the first page also holds the shifted Y.
        assertEquals(primeira.substring(0, primeira.indexOf("Tm")), segunda.substring(0, segunda.indexOf("Tm")));
    }
}
