package br.telnerio.commons.core.logtracker.retorno;

public class RetornoReinstalacao {
}
