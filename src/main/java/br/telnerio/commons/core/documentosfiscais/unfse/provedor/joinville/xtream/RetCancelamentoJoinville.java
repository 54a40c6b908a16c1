package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream;

public class RetCancelamentoJoinville {
}
