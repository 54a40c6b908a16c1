package br.telnerio.commons.core.uboleto.boleto;

public class Carteira {
}
