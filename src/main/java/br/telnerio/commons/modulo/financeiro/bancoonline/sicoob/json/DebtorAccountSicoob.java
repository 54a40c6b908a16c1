package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

public class DebtorAccountSicoob {
}
