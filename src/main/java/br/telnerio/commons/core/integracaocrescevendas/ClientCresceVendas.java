package br.telnerio.commons.core.integracaocrescevendas;

public class ClientCresceVendas {

}
