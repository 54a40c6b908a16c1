package br.telnerio.commons.modulo.integracao.integracaoboavista.enuns;

public class Periodicidade {
}
