/*
 * Properties subclass that enumerates its keys sorted and writes itself in key order with no
 * comment or timestamp line, so identical contents give identical files.
 */
package evdemex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

// Properties gravadas com as chaves em ordem alfabética (arquivos de configuração do PDV legíveis e comparáveis)
public class SortedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized Enumeration<Object> keys() {
        // Sorts a snapshot, so later changes do not show; keys must be mutually comparable, such
        // as all Strings, or TreeSet throws ClassCastException.
        return Collections.enumeration(new TreeSet<>(super.keySet()));
    }

    public void sortedStore(OutputStream saida) throws IOException {
        // ISO-8859-1 matches what Properties.load reads; the writer is flushed but not closed, so
        // the caller keeps ownership of saida.
        Writer escritor = new OutputStreamWriter(saida, StandardCharsets.ISO_8859_1);
        for (Object chave : new TreeSet<>(super.keySet())) {
            escritor.write(escapar(chave.toString(), true));
            escritor.write('=');
            escritor.write(escapar(getProperty(chave.toString()), false));
            escritor.write(System.lineSeparator());
        }
        escritor.flush();
    }

    private static String escapar(String texto, boolean chave) {
        if (texto == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(texto.length());
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            // Keys escape every space, values only a leading one, so load keeps inner spaces of
            // values; key "a b" becomes "a\ b" and value "x=1" becomes "x\=1".
            if (c == '\\' || c == '=' || c == ':' || c == '#' || c == '!' || (chave && c == ' ') || (!chave && i == 0 && c == ' ')) {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append('\\').append('n');
            } else if (c == '\r') {
                sb.append('\\').append('r');
            } else if (c == '\t') {
                sb.append('\\').append('t');
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
