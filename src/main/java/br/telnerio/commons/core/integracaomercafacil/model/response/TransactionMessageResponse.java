package br.telnerio.commons.core.integracaomercafacil.model.response;

public class TransactionMessageResponse {
}
