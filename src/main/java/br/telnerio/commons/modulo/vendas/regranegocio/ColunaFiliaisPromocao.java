package br.telnerio.commons.modulo.vendas.regranegocio;

public class ColunaFiliaisPromocao {


}
