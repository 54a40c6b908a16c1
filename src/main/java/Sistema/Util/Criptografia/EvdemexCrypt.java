/*
 * Decrypting an ECF authorization always fails here: the only method throws a user-message
 * exception, so callers always take their refusal path and never receive a stream.
 */
package Sistema.Util.Criptografia;

import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayOutputStream;

/**
 * Substituto simples da decifragem da autorização de ECF emitida pelo serviço de
 * licenças do fabricante (a chave do fabricante não está disponível aqui): sempre
 * recusa a autorização.
 */
public final class EvdemexCrypt {

    private EvdemexCrypt() {
    }

    public static ByteArrayOutputStream decriptToByteArrayOutputStream(String autorizacao) throws UnicoMensagemUsuarioException {
        throw new UnicoMensagemUsuarioException(Log.decodeText(""), Log.decodeText(""));
    }
}
