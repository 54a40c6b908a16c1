/*
 * Message read from the provider's JSON response; the class has only getters, so reading fills its
 * fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import java.util.ArrayList;
import java.util.List;

public class MessageModerna {

    private String message;
    private String detail;
    /**
     * Empty list on construction; its entries are untyped.
     */
    private List<Object> detailError = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public List<Object> getDetailError() {
        return detailError;
    }
}
