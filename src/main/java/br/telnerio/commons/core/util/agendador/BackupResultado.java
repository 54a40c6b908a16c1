package br.telnerio.commons.core.util.agendador;

public class BackupResultado {
}
