package br.telnerio.commons.modulo.contrato.relatorio;

public class ReajusteContratoVendaRelatorio {


}
