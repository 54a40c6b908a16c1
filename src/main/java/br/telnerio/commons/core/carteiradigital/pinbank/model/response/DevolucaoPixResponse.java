/*
 * devolucaoPix maps the refund reply onto this empty type, so none of the reply's fields are kept.
 */
package br.telnerio.commons.core.carteiradigital.pinbank.model.response;

public class DevolucaoPixResponse {
}
