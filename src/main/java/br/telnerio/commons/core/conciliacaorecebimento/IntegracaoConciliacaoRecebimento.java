package br.telnerio.commons.core.conciliacaorecebimento;

public class IntegracaoConciliacaoRecebimento {
}
