package br.telnerio.commons.core.bancoonline;

public class BancoDisponivelIntegracaoAPI {
}
