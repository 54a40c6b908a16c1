/*
 * Holds the purchase response that Jackson deserializes, with a discount list and a user, both
 * reusing the request-side model types. Unknown JSON properties are ignored, so extra fields from
 * the service don't make parsing fail.
 */
package br.telnerio.commons.core.integracaocrescevendas.model.response;

import br.telnerio.commons.core.integracaocrescevendas.model.request.ListaItemCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.UsuarioCresceVendas;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Resposta da compra enviada à CresceVendas: os descontos a aplicar e o consumidor identificado.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseCompraCresceVenda {

    /**
     * Type from the request package, reused for the response; Jackson leaves it null when the JSON
     * has no matching property.
     */
    private ListaItemCresceVendas discounts;
    private UsuarioCresceVendas user;

    public ListaItemCresceVendas getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ListaItemCresceVendas discounts) {
        this.discounts = discounts;
    }

    public UsuarioCresceVendas getUser() {
        return user;
    }

    public void setUser(UsuarioCresceVendas user) {
        this.user = user;
    }
}
