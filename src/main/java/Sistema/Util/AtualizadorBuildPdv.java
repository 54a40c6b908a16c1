/*
 * Base class for the PDV self-update. Subclasses implement atualizar and use the protected helpers
 * to log, get or create the download folder, check a file's MD5 against an expected value, and
 * hand the build to an external process. atualizarSistema starts that process and then ends the
 * PDV, so it must be the last step of an update. getSSLContext supplies a context with the
 * platform's default key and trust managers.
 */
package Sistema.Util;

import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

/**
 * Atualização automática do PDV: cada forma de obter a nova versão (servidor web …) implementa atualizar();
 * aqui ficam o log, a pasta das versões baixadas, a conferência do MD5 e a troca da versão instalada.
 */
public abstract class AtualizadorBuildPdv {

    public abstract void atualizar();

    protected void logar(String mensagem) {
        PdvControl.getPdvControl().getLog().escreve(decodeName(""), mensagem);
    }

    protected void logarExcecao(String mensagem, Exception e) {
        PdvControl.getPdvControl().getLog().escreveErro(decodeName(""), mensagem, e);
    }

    // Pasta, dentro da instalação do PDV, onde ficam as versões baixadas
    protected String getDiretorioVersoesBaixadas() {
        File diretorio = new File(Util.getAppDir(), decodeValue(""));
        // A failure to create the folder is only logged and the path is still returned, so callers
        // see the problem only when they write there.
        if (!diretorio.isDirectory() && !diretorio.mkdirs()) {
            logar(decodeString("") + diretorio.getPath());
        }
        return diretorio.getPath();
    }

    protected boolean isMd5Valido(File arquivo, String md5) {
        // A null file, a path that is not a regular file, or a null hash is invalid without any
        // MD5 being computed.
        if (arquivo == null || !arquivo.isFile() || md5 == null) {
            return false;
        }
        // Trims and ignores case, so " ABC123 " matches a computed "abc123".
        boolean valido = md5.trim().equalsIgnoreCase(Util.getMd5String(arquivo));
        if (!valido) {
            logar(decodeString("") + arquivo.getName());
        }
        return valido;
    }

    // Entrega o build baixado ao atualizador, que o instala com o PDV fechado, e encerra o PDV
    protected void atualizarSistema(File build) {
        logar(decodeString("") + build.getName());
        try {
            // The process runs in the application folder and gets the build's absolute path as its
            // argument; start does not wait for it.
            new ProcessBuilder(decodeName(""), build.getAbsolutePath()).directory(new File(Util.getAppDir())).start();
        } catch (IOException e) {
            logarExcecao(decodeString(""), e);
            // When the process cannot be started, the PDV keeps running instead of exiting.
            return;
        }
        LogoutAcao.saidaSistema(0);
    }

    protected SSLContext getSSLContext() {
        try {
            SSLContext contexto = SSLContext.getInstance(decodeValue(""));
            // Null key and trust managers make init use the platform defaults. A failure is
            // rethrown unchecked, so callers do not declare it.
            contexto.init(null, null, new SecureRandom());
            return contexto;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }

    public static String decodeName(String texto) {
        return texto;
    }

    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodeValue(String texto) {
        return texto;
    }
}
