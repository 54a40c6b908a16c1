/*
 * Hands out meal ticket numbers from a properties file in the application directory. The file has
 * one entry per filial code with the last date and number. Each call reads the whole file,
 * computes the next number and rewrites the file inside one static lock, so calls in this server
 * process never interleave.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import unnamed.XorStringDecoderB;

/**
 * Numeração dos tickets refeição: sequência por filial que recomeça a cada dia. O contador fica num arquivo do
 * servidor, para que os PDVs da filial não repitam números, nem depois de o servidor ser reiniciado.
 */
public class TicketRefeicaoHelper {

    /**
     * The lock is static, so it covers every instance of the helper in this process.
     */
    private static final Object TRAVA = new Object();

    public int getProximoTicketRefeicao(Sessao sessao) {
        String filial = sessao.getCodigoFilial();
        String hoje = DataHoraFactory.getData().toString();
        synchronized (TRAVA) {
            File arquivo = new File(Util.getAppDir(), XorStringDecoderB.decode(""));
            Properties contadores = new Properties();
            // A missing file counts as empty, so the first ticket is 1.
            if (arquivo.exists()) {
                try (InputStream in = new FileInputStream(arquivo)) {
                    contadores.load(in);
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoderB.decode("") + arquivo.getPath(), e);
                }
            }
            // valor gravado: data do último ticket e o número dele
            String gravado = contadores.getProperty(filial, "");
            // The date before the separator must not be empty. For example, today's date followed
            // by ";41" yields 42, while a value from another day or no value yields 1.
            int separador = gravado.indexOf(';');
            int proximo = 1;
            if (separador > 0 && gravado.substring(0, separador).equals(hoje)) {
                proximo = Util.string2int(gravado.substring(separador + 1)) + 1;
            }
            contadores.setProperty(filial, hoje + ';' + proximo);
            // The whole file is rewritten, keeping the other filiais' counters, before the number
            // is returned. A failed write raises an error rather than returning a number that was
            // never saved.
            try (OutputStream out = new FileOutputStream(arquivo)) {
                contadores.store(out, null);
            } catch (IOException e) {
                throw new UnicoException(XorStringDecoderB.decode("") + arquivo.getPath(), e);
            }
            return proximo;
        }
    }
}
