package br.telnerio.commons.modulo.ordemservico.regranegocio;

public class GeradorOrdemServico {


}
