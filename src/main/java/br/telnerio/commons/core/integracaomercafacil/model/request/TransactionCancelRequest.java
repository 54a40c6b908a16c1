package br.telnerio.commons.core.integracaomercafacil.model.request;

public class TransactionCancelRequest {
}
