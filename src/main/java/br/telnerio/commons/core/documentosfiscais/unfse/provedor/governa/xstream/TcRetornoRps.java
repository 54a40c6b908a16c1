package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcRetornoRps {
}
