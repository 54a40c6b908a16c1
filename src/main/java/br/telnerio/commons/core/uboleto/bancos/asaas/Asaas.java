package br.telnerio.commons.core.uboleto.bancos.asaas;

public class Asaas {

}
