package br.telnerio.commons.aparencia;

public class AbstractTema {
}
