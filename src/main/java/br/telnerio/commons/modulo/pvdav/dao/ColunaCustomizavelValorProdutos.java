package br.telnerio.commons.modulo.pvdav.dao;

public class ColunaCustomizavelValorProdutos {


}
