package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public class NaturezaOperacaoJoinville {
}
