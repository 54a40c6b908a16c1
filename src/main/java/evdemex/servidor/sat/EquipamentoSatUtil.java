/*
 * Keeps the SAT serial number in a per-brand properties file located through Util.getArquivo,
 * preserving any other keys in it. The file is loaded, compared and rewritten only when the stored
 * serial differs, so repeated calls with the same serial do not touch the disk.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import unnamed.XorStringDecoderB;

// Configuração do equipamento SAT exigida pela biblioteca de algumas marcas (número de série no arquivo de configuração)
public final class EquipamentoSatUtil {

    private EquipamentoSatUtil() {
    }

    public static void alterarConfiguracoes(String serialSat, MarcaSat marcaSat) throws UnicoMensagemUsuarioException {
        // OUTROS, a null brand or an empty serial leave the file untouched.
        if (marcaSat == null || marcaSat == MarcaSat.OUTROS || Util.stringNullOrEmpty(serialSat)) {
            return;
        }
        // The file name includes the brand id, so each brand has its own file.
        File arquivo = new File(Util.getArquivo(XorStringDecoderB.decode("") + marcaSat.getId() + XorStringDecoderB.decode("")));
        Properties configuracao = new Properties();
        // A missing file starts from empty properties and is created on store; a read failure
        // aborts before anything is written.
        if (arquivo.exists()) {
            try (FileInputStream in = new FileInputStream(arquivo)) {
                configuracao.load(in);
            } catch (IOException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo, e);
            }
        }
        if (serialSat.equals(configuracao.getProperty(XorStringDecoderB.decode("")))) {
            return;
        }
        configuracao.setProperty(XorStringDecoderB.decode(""), serialSat);
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            // store rewrites the whole file from the loaded properties, so comments and key order
            // of the old file are not kept.
            configuracao.store(out, null);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo, e);
        }
    }
}
