package br.telnerio.commons.core.logtracker.novidade;

public class OportunidadeVendaRequest {
}
