package br.telnerio.commons.core.integracaomercafacil;

public class ClientMercafacil {

}
