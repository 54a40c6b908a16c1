/*
 * Formats user-facing error messages by placing an error code, optionally prefixed by a resource
 * key, in front of the message text. getCodigoErro builds the code, and formatarMensagemExcecao
 * surrounds it with two fixed strings before the message.
 */
package br.telnerio.commons.core.util;

import unnamed.XorStringDecoderB;

/**
 * Mensagens de erro mostradas ao usuário: o código do erro (com o prefixo do recurso I18N que o originou) à frente
 * da mensagem, no formato em que Util.extraiCodigoErroMensagem o encontra.
 */
public final class UtilExcecao {

    private UtilExcecao() {
    }

    /** Código do erro com o prefixo do recurso; sem prefixo, o próprio código. */
    public static String getCodigoErro(String codigoErro, String resourceKey) {
        if (Util.stringNullOrEmpty(codigoErro)) {
            // Null or blank codes are returned unchanged, so a prefix is never attached to an
            // empty code.
            return codigoErro;
        }
        // Plain concatenation with no separator: key "PDV" and code "012" give "PDV012".
        return Util.stringNullOrEmpty(resourceKey) ? codigoErro : resourceKey + codigoErro;
    }

    /** A mensagem precedida do código do erro; sem código, a mensagem como veio. */
    public static String formatarMensagemExcecao(String codigoErro, String resourceKey, String mensagem) {
        // Without a code, the message is returned as is, possibly null.
        if (Util.stringNullOrEmpty(codigoErro)) {
            return mensagem;
        }
        // A null message becomes empty text, so the result never ends with the word null.
        return new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(getCodigoErro(codigoErro, resourceKey))
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(mensagem == null ? "" : mensagem)
                .toString();
    }
}
