// Stand-in for the biometric readers' vendor SDKs (not here): no model (0) gives no reader, any configured model is refused as not supported.
package br.telnerio.commons.core.leitorbiometrico;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import unnamed.XorStringDecoderB;

/**
 * Leitor biométrico do modelo configurado na filial (0 = nenhum).
 * <p>
 * Os SDKs dos fabricantes não estão nesta versão: com um modelo configurado a criação informa que o leitor não é
 * suportado, em vez de simular leituras.
 */
public final class LeitorBiometricoFactory {

    private LeitorBiometricoFactory() {
    }

    /**
     * Returns null for model 0 or any negative number, so callers must treat null as no reader.
     * For any positive model, for example 3, it always throws with the model number appended to
     * the message and never returns a reader.
     */
    public static LeitorBiometrico getLeitor(int modelo) throws UnicoMensagemUsuarioException {
        if (modelo <= 0) {
            return null;
        }
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + modelo);
    }
}
