/*
 * Finds the MF-e native library by checking a fixed list of install folders, the last one read
 * from an environment variable, for a regular file with the library's name. It returns the
 * absolute path of the first match in list order.
 */
package evdemex.servidor.sat;

import java.io.File;

import unnamed.XorStringDecoderB;

// Localiza a biblioteca do MF-e nas pastas de instalação do driver
public final class DLLMfeHelper {

    private DLLMfeHelper() {
    }

    // caminho da biblioteca encontrada, ou null quando o driver não está instalado
    public static String detectarDll() {
        String[] pastas = {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), System.getenv(XorStringDecoderB.decode(""))};
        String biblioteca = XorStringDecoderB.decode("");
        for (String pasta : pastas) {
            // Unset folders, such as an undefined environment variable, are skipped; an empty
            // library name skips every folder, giving null.
            if (pasta == null || pasta.isEmpty() || biblioteca.isEmpty()) {
                continue;
            }
            File arquivo = new File(pasta, biblioteca);
            if (arquivo.isFile()) {
                return arquivo.getAbsolutePath();
            }
        }
        return null;
    }
}
