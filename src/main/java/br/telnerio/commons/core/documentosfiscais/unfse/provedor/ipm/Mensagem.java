package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm;

public class Mensagem {
}
