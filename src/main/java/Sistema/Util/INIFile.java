/*
 * Keeps an INI file in memory as ordered sections of key/value properties, each with an optional
 * comment. The constructor loads the file once. Getters and setters touch only the in-memory maps,
 * and nothing reaches disk until save rewrites the whole file in ISO-8859-1, in insertion order.
 * Comment lines read above a key stay attached to it and are written back as ';' lines just above
 * it.
 */
package Sistema.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arquivo .ini: seções [nome] com linhas chave=valor, lidas ao abrir e gravadas por save(). Os comentários
 * (linhas iniciadas por ';') vão antes da chave a que se referem.
 */
public class INIFile {

    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    private final String fileName;
    /**
     * Both levels are LinkedHashMaps so save writes sections and keys in the order they were first
     * read or added.
     */
    private final Map<String, Map<String, Propriedade>> secoes = new LinkedHashMap<>();

    private static final class Propriedade {
        private String valor;
        private String comentario;

        private Propriedade(String valor, String comentario) {
            this.valor = valor;
            this.comentario = comentario;
        }
    }

    public INIFile(String fileName) {
        this.fileName = fileName;
        carrega();
    }

    public String getFileName() {
        return fileName;
    }

    private void carrega() {
        File arquivo = new File(fileName);
        // A missing file leaves the object empty; a later save creates the file.
        if (!arquivo.isFile()) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(arquivo.toPath(), CHARSET)) {
            Map<String, Propriedade> secao = null;
            StringBuilder comentario = null;
            String linha;
            while ((linha = reader.readLine()) != null) {
                String texto = linha.trim();
                if (texto.isEmpty()) {
                    continue;
                }
                // Both ';' and '#' are read as comments, but save writes only ';'. Consecutive
                // comment lines are joined with the line separator.
                if (texto.startsWith(";") || texto.startsWith("#")) {
                    comentario = comentario == null ? new StringBuilder() : comentario.append(System.lineSeparator());
                    comentario.append(texto.substring(1).trim());
                } else if (texto.startsWith("[") && texto.endsWith("]")) {
                    // A repeated header reuses the same map, so its keys merge, a later duplicate
                    // key replacing the earlier one. A pending comment above a header is
                    // discarded.
                    secao = secoes.computeIfAbsent(texto.substring(1, texto.length() - 1).trim(), k -> new LinkedHashMap<>());
                    comentario = null;
                } else if (secao != null) {
                    int igual = texto.indexOf('=');
                    // The split is at the first '=': "a=b=c" gives key a and value "b=c", and a
                    // line with no '=' becomes a key with an empty value.
                    String chave = igual < 0 ? texto : texto.substring(0, igual).trim();
                    String valor = igual < 0 ? "" : texto.substring(igual + 1).trim();
                    secao.put(chave, new Propriedade(valor, comentario == null ? null : comentario.toString()));
                    comentario = null;
                }
            }
        } catch (IOException e) {
            // A read error discards everything loaded so far, so the object behaves as if the file
            // were absent.
            secoes.clear();
        }
    }

    public boolean save() {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(new File(fileName).toPath(), CHARSET))) {
            for (Map.Entry<String, Map<String, Propriedade>> secao : secoes.entrySet()) {
                out.print('[');
                out.print(secao.getKey());
                out.println(']');
                for (Map.Entry<String, Propriedade> p : secao.getValue().entrySet()) {
                    if (p.getValue().comentario != null) {
                        // Splitting on any line break writes each joined comment line as its own
                        // ';' line.
                        for (String c : p.getValue().comentario.split("\\R")) {
                            out.print(';');
                            out.println(c);
                        }
                    }
                    out.print(p.getKey());
                    out.print('=');
                    out.println(p.getValue().valor);
                }
                out.println();
            }
            // PrintWriter does not throw on write errors; checkError is the only way they surface
            // here.
            return !out.checkError();
        } catch (IOException e) {
            return false;
        }
    }

    public String getStringProperty(String secao, String chave) {
        Map<String, Propriedade> propriedades = secoes.get(secao);
        Propriedade p = propriedades == null ? null : propriedades.get(chave);
        return p == null ? null : p.valor;
    }

    public Boolean getBooleanProperty(String secao, String chave) {
        String valor = getStringProperty(secao, chave);
        if (valor == null) {
            // A missing key reads as FALSE, not null. Only "true", in any case, reads as TRUE.
            return Boolean.FALSE;
        }
        return Boolean.valueOf(valor.trim());
    }

    public Integer getIntegerProperty(String secao, String chave) {
        String valor = getStringProperty(secao, chave);
        if (valor == null) {
            return null;
        }
        try {
            // A non-numeric value gives null, the same as a missing key.
            return Integer.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setStringProperty(String secao, String chave, String valor, String comentario) {
        Map<String, Propriedade> propriedades = secoes.computeIfAbsent(secao, k -> new LinkedHashMap<>());
        Propriedade p = propriedades.get(chave);
        // A null value is stored as empty text. On an existing key the comment changes only when a
        // non-null comment is given.
        if (p == null) {
            propriedades.put(chave, new Propriedade(valor == null ? "" : valor, comentario));
        } else {
            p.valor = valor == null ? "" : valor;
            if (comentario != null) {
                p.comentario = comentario;
            }
        }
    }

    public void setBooleanProperty(String secao, String chave, boolean valor, String comentario) {
        // Written as TRUE or FALSE, which getBooleanProperty reads back because Boolean.valueOf
        // ignores case.
        setStringProperty(secao, chave, Boolean.toString(valor).toUpperCase(), comentario);
    }

    public void setIntegerProperty(String secao, String chave, int valor, String comentario) {
        setStringProperty(secao, chave, Integer.toString(valor), comentario);
    }

    public void removeProperty(String secao, String chave) {
        Map<String, Propriedade> propriedades = secoes.get(secao);
        // Removing from an unknown section does nothing. A section emptied this way stays in the
        // map, and save still writes its header.
        if (propriedades != null) {
            propriedades.remove(chave);
        }
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodeLiteral(String texto) {
        return texto;
    }

    public static String decodeValue(String texto) {
        return texto;
    }

    public static String decodeXorText(String texto) {
        return texto;
    }

    public static String decodeKey(String texto) {
        return texto;
    }

    public static String decodeIniText(String texto) {
        return texto;
    }

    public static String obterTextoIni(String texto) {
        return texto;
    }

    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }
}
