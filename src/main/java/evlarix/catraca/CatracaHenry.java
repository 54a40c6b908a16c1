/*
 * Writes one XML file per comanda event into a directory that the turnstile reads. The directory
 * comes from the branch's ParametrosCatraca when set, otherwise from the static value stored by
 * gravarConfigDiretorioXml, so that call must have run first whenever the parameters leave it
 * empty. Both paths go through validarDiretorio, which creates the folder if needed and rejects
 * anything that is not a writable directory. Numbers outside the configured card range are dropped
 * without writing anything.
 */
package evlarix.catraca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametrosCatraca;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoContaEvlarix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.XorStringDecoderB;

/**
 * Catraca que lê os cartões (comandas) liberados e bloqueados em arquivos XML num diretório: a abertura da comanda
 * bloqueia a saída com ela; o fechamento (conta paga ou cancelada) a libera. Um arquivo por evento.
 */
public class CatracaHenry {

    /**
     * Process-wide fallback directory, kept as an absolute path and null until
     * gravarConfigDiretorioXml succeeds; volatile so a value stored by one thread is seen by the
     * monitor thread that calls registrarEvento.
     */
    private static volatile String diretorioConfigurado;

    private final ParametrosCatraca params;

    public CatracaHenry(ParametrosCatraca params) {
        this.params = params;
    }

    // confere e guarda o diretório em que a catraca lê os arquivos (criado se não existir)
    public static void gravarConfigDiretorioXml(String diretorio) throws UnicoMensagemUsuarioException {
        File pasta = validarDiretorio(diretorio);
        diretorioConfigurado = pasta.getAbsolutePath();
    }

    /**
     * Returns the folder only when it exists, or was just created with its parents, and is a
     * writable directory; each failure throws a user-facing exception, the last two with the
     * absolute path appended.
     */
    private static File validarDiretorio(String diretorio) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(diretorio)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        File pasta = new File(diretorio.trim());
        // mkdirs runs only when the path is missing, and a false result there means creation
        // failed.
        if (!pasta.exists() && !pasta.mkdirs()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pasta.getAbsolutePath());
        }
        // Checked even after creation, since an existing path may be a regular file or read-only.
        if (!pasta.isDirectory() || !pasta.canWrite()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pasta.getAbsolutePath());
        }
        return pasta;
    }

    // escreve o arquivo do evento da comanda; comanda fora da faixa de cartões da catraca é ignorada
    public void registrarEvento(Long numeroComanda, TipoEventoContaEvlarix evento) throws UnicoMensagemUsuarioException {
        // A null number or event, or a number outside the range, returns before the directory is
        // even checked.
        if (numeroComanda == null || evento == null || !isNaFaixa(numeroComanda)) {
            return;
        }
        // The branch parameter wins over the static fallback; if both are empty, validarDiretorio
        // throws, so the event is not dropped quietly.
        String diretorio = !Util.stringNullOrEmpty(params.getCatracaDiretorioXmls()) ? params.getCatracaDiretorioXmls() : diretorioConfigurado;
        File pasta = validarDiretorio(diretorio);
        // Only FINALIZACAO releases; every other event type, opening included, gets the blocking
        // text.
        boolean liberar = evento == TipoEventoContaEvlarix.FINALIZACAO;

        StringBuilder xml = new StringBuilder();
        xml.append(XorStringDecoderB.decode(""));
        xml.append(XorStringDecoderB.decode("")).append(numeroComanda).append(XorStringDecoderB.decode(""));
        xml.append(liberar ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
        xml.append(XorStringDecoderB.decode(""));

        // The millisecond timestamp in the name keeps repeated events for the same comanda apart:
        // comanda 42 opened and later finalized yields two separate files instead of one
        // overwritten file.
        File arquivo = new File(pasta, XorStringDecoderB.decode("") + numeroComanda + XorStringDecoderB.decode("")
                + System.currentTimeMillis() + XorStringDecoderB.decode(""));
        try {
            Files.write(arquivo.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures become the user-facing exception, carrying the target path and the
            // original cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath(), e);
        }
    }

    /**
     * Zero or a negative value means no limit on that side. Example: initial 100, final 0 accepts
     * 150 and rejects 50; initial 0, final 0 accepts everything; initial 10, final 20 accepts 10
     * through 20 inclusive.
     */
    private boolean isNaFaixa(long numero) {
        int inicial = params.getCatracaNumeroInicial();
        int fin = params.getCatracaNumeroFinal();
        if (inicial <= 0 && fin <= 0) {
            return true;
        }
        return numero >= inicial && (fin <= 0 || numero <= fin);
    }
}
