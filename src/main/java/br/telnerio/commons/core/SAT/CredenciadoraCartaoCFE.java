package br.telnerio.commons.core.SAT;

public enum CredenciadoraCartaoCFE {
    ;
}
