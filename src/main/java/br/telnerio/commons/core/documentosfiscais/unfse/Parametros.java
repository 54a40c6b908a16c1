/*
 * Keeps provider parameter values in a HashMap keyed by name. setParametro() adds or replaces a
 * value, possuiParametro() tests presence, and getString() reads a value, throwing for an absent
 * name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The parameters of an NFS-e provider as the branch set them, by name.
 */
public class Parametros {

    private final Map<String, String> valores = new HashMap<>();

    public void setParametro(String parametro, String valor) {
        this.valores.put(parametro, valor);
    }

    /**
     * The value of a parameter; a parameter that the branch did not set is a message to the user.
     */
    public String getString(String parametro) throws UnicoMensagemUsuarioException {
        // Presence is tested with containsKey rather than by a null result, so a name explicitly
        // set to null returns null here instead of throwing.
        if (!this.valores.containsKey(parametro))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + parametro);
        return this.valores.get(parametro);
    }

    public boolean possuiParametro(String parametro) {
        return this.valores.containsKey(parametro);
    }

    public Map<String, String> getValores() {
        return valores;
    }
}
