package br.telnerio.commons.tools.recursos;

public class RecursoExternoManager {
}
