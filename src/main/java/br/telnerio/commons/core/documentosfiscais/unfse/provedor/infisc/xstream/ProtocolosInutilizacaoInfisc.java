package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

public class ProtocolosInutilizacaoInfisc {
}
