/*
 * Parsed holder two levels deep. The outer object wraps a SubstituicaoNfse element, whose Id comes
 * from an attribute and whose NfseSubstituidora comes from child text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The substitution of an NFS-e (NfseSubstituicao): the number of the NFS-e that replaced it.
 */
public class TcSubstituicaoNfse {

    private SubstituicaoNfse SubstituicaoNfse;

    public SubstituicaoNfse getSubstituicaoNfse() {
        return SubstituicaoNfse;
    }

    /**
     * The signed content of the substitution.
     */
    public static class SubstituicaoNfse {

        /**
         * Read from the Id attribute of SubstituicaoNfse, not from a child element.
         */
        @XStreamAsAttribute
        private String Id;
        private String NfseSubstituidora;

        public String getId() {
            return Id;
        }

        public String getNfseSubstituidora() {
            return NfseSubstituidora;
        }
    }
}
