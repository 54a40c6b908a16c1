package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

public class VendaItemAuxMercaFacil {
}
