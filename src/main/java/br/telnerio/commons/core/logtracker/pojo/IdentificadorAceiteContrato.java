package br.telnerio.commons.core.logtracker.pojo;

public class IdentificadorAceiteContrato {
}
