package br.telnerio.commons.modulo.r2d2rest.conversor;

public class ConversorRecebimento {


}
