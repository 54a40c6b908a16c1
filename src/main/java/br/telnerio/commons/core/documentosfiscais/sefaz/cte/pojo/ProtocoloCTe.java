package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class ProtocoloCTe {
}
