package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

public class ImpressaoOrcamentoFaturamento {


}
