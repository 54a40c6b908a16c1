package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

public class GeradorVendaNfceItem {


}
