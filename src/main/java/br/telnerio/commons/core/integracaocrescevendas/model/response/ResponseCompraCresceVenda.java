package br.telnerio.commons.core.integracaocrescevendas.model.response;

public class ResponseCompraCresceVenda {
}
