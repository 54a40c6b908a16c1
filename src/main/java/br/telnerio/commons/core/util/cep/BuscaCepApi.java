package br.telnerio.commons.core.util.cep;

public class BuscaCepApi {
}
