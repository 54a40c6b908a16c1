package br.telnerio.commons.modulo.financeiro.bancoonline.bb;

public class BancoOnlineBB {
}
