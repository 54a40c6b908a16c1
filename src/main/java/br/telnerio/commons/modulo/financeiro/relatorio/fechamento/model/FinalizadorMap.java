/*
 * Keeps finalizer totals keyed by FinalizadorKey in insertion order; keys with equal fields share
 * one entry.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model;

import java.util.LinkedHashMap;

/** Totais do fechamento por finalizador, na ordem em que os finalizadores aparecem. */
public class FinalizadorMap extends LinkedHashMap<FinalizadorKey, FechamentoECFModel.FechamentoECFDetalhe> {

    private static final long serialVersionUID = 1L;
}
