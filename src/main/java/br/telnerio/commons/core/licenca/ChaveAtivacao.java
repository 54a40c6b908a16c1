package br.telnerio.commons.core.licenca;

public class ChaveAtivacao {
}
