/*
 * Tests Malote, a keyed bundle of files. inclui stores a file under a key so that extrai returns
 * its bytes, while incluiArquivo stores it so that get returns the File itself.
 */
package br.telnerio.commons.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file handed to the malote (the collector's and the mobile device's tables, the Z-reduction file) is read back by
 * the importers as its contents; the report's pdf file is given back as the file (the accountant XML export).
 */
class MaloteTest {

    @Test
    void arquivoIncluidoDevolveSeuConteudo(@TempDir Path pasta) throws Exception {
        // The content ends in CRLF, so a byte-for-byte match shows extrai gives back the raw
        // bytes, with no line-ending or charset conversion.
        byte[] conteudo = "001;7891234567895;3\r\n".getBytes("UTF-8");
        File arquivo = Files.write(pasta.resolve("coletor.txt"), conteudo).toFile();
        Malote malote = new Malote();
        malote.inclui("coletor", arquivo);
        assertArrayEquals(conteudo, malote.extrai("coletor"));
    }

    @Test
    void arquivoIncluidoVoltaComoArquivo(@TempDir Path pasta) throws Exception {
        File pdf = Files.write(pasta.resolve("rel.pdf"), new byte[] {37, 80, 68, 70}).toFile();
        Malote malote = new Malote();
        malote.incluiArquivo("pdf", pdf);
        // get returns Object, so the result is cast back to File, and the equality shows the same
        // path comes back rather than the contents.
        assertEquals(pdf, (File) malote.get("pdf"));
    }
}
