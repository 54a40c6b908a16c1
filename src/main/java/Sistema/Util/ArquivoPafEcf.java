/*
 * Represents a PAF-ECF executable by file name and absolute path, and lists such executables from
 * the folder the PDV code was loaded from. getLista gets that folder from getPastaInstalacao,
 * keeps regular files whose names end in a case-insensitive extension, and sorts them by name.
 */
package Sistema.Util;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.XorStringDecoderA;

/**
 * Arquivo executável do PAF-ECF (nome e caminho), cujo MD-5 é declarado nos relatórios e no arquivo md5.txt.
 * A lista são os programas da pasta de instalação do PDV.
 */
public class ArquivoPafEcf {

    private final String nome;
    private final String path;

    public ArquivoPafEcf(String nome, String path) {
        this.nome = nome;
        this.path = path;
    }

    public String getNome() {
        return nome;
    }

    public String getPath() {
        return path;
    }

    // Programas da pasta de instalação, em ordem de nome
    public static List<ArquivoPafEcf> getLista() {
        List<ArquivoPafEcf> lista = new ArrayList<>();
        File pasta = getPastaInstalacao();
        String extensao = XorStringDecoderA.decode("").toLowerCase(Locale.ROOT);
        // A null folder or a failed listing both yield an empty list rather than an exception.
        File[] arquivos = pasta == null ? null
                : pasta.listFiles(arquivo -> arquivo.isFile() && arquivo.getName().toLowerCase(Locale.ROOT).endsWith(extensao));
        if (arquivos != null) {
            // Sorting by exact, case-sensitive name gives a stable order whatever order listFiles
            // returns.
            Arrays.sort(arquivos, Comparator.comparing(File::getName));
            for (File arquivo : arquivos) {
                lista.add(new ArquivoPafEcf(arquivo.getName(), arquivo.getAbsolutePath()));
            }
        }
        return lista;
    }

    // Pasta de onde o PDV foi carregado (a do jar, ou a das classes quando roda fora de um jar)
    private static File getPastaInstalacao() {
        try {
            File origem = new File(ArquivoPafEcf.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return origem.isFile() ? origem.getParentFile() : origem;
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Returning the name makes the object display as its file name wherever it is shown as
        // text.
        return nome;
    }
}
