package br.telnerio.commons.core.util.ie;

public class InscricaoEstadual {

}
