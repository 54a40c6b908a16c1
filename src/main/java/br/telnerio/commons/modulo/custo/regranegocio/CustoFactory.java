package br.telnerio.commons.modulo.custo.regranegocio;

public class CustoFactory {


}
