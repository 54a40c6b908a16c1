/*
 * Round-trips INI text through TefIni: load, edit with put and remove, save, then reload with a
 * new instance. Edits must persist while untouched keys and sections survive. A save with no real
 * change must leave the file byte for byte. Malformed lines must throw UniTefException on load.
 */
package br.telnerio.tef.infraestrutura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The INI file the Scope configuration rewrites (server address, port, wallet keys per
 * company/branch section).
 */
class TefIniTest {

    /**
     * Sample with a comment line, spaces around "=", a blank line, and a value that itself
     * contains "=", all of which must survive a rewrite.
     */
    private static final String INI = "# gerado pelo instalador\n"
            + "[00010002]\n"
            + "Name = 10.0.0.1\n"
            + "Port=2050\n"
            + "ThinClient = s\n"
            + "\n"
            + "[Outra]\n"
            + "Url = http://h/p?a=b\n";

    /**
     * JUnit creates and deletes this directory for each test.
     */
    @TempDir
    Path dir;

    @Test
    void alteracaoEGravadaEDemaisSecoesSeMantem() throws Exception {
        File arquivo = escrever(INI);
        TefIni ini = new TefIni(arquivo);
        ini.carregar();
        ini.put("00010002", "Name", "10.0.0.9");
        ini.remove("00010002", "ThinClient");
        // Putting into a section that does not exist creates it.
        ini.put("00030004", "Port", "2046");
        ini.salvar();

        TefIni relido = new TefIni(arquivo);
        relido.carregar();
        assertEquals("10.0.0.9", relido.get("00010002", "Name"));
        assertEquals("2050", relido.get("00010002", "Port"));
        // A removed key reads back as an empty string, not null.
        assertEquals("", relido.get("00010002", "ThinClient"));
        assertEquals("http://h/p?a=b", relido.get("Outra", "Url"));
        assertEquals("2046", relido.get("00030004", "Port"));
    }

    @Test
    void semAlteracaoOArquivoNaoEReescrito() throws Exception {
        File arquivo = escrever(INI);
        TefIni ini = new TefIni(arquivo);
        ini.carregar();
        // Putting the value already stored does not count as a change, so salvar writes nothing.
        ini.put("00010002", "Name", "10.0.0.1");
        ini.salvar();

        // The whole file is compared, so the comment line and the original spacing must stay.
        assertEquals(INI, Files.readString(arquivo.toPath()));
    }

    @Test
    void linhaForaDeSecaoOuSemIgualEInvalida() throws Exception {
        // A key before any section header is refused.
        assertThrows(UniTefException.class, () -> new TefIni(escrever("Name = 1\n[S]\n")).carregar());
        // A line without "=" inside a section is refused.
        assertThrows(UniTefException.class, () -> new TefIni(escrever("[S]\nName\n")).carregar());
    }

    /**
     * Writes the text to a new file in the temporary directory so each case starts from known
     * content.
     */
    private File escrever(String texto) throws Exception {
        Path arquivo = Files.createTempFile(dir, "scope", ".ini");
        Files.writeString(arquivo, texto);
        return arquivo.toFile();
    }
}
