/*
 * Lists the character sets a source database can use for an import, each tied to a Java Charset.
 */
package unico.importacao;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// Codificação dos textos do banco de dados de origem de uma importação: o nome do conjunto de caracteres vai na
// URL de conexão
public enum Encoding {

    UTF8(StandardCharsets.UTF_8),
    LATIN1(StandardCharsets.ISO_8859_1),
    ASCII(StandardCharsets.US_ASCII);

    private final Charset charset;

    Encoding(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    @Override
    public String toString() {
        // Gives the charset's canonical name, e.g. "UTF-8" for UTF8 and "ISO-8859-1" for LATIN1.
        return charset.name();
    }
}
