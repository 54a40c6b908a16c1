package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral;

public class MultaBB {
}
