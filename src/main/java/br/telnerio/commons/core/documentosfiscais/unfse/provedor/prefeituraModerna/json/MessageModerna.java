package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class MessageModerna {
}
