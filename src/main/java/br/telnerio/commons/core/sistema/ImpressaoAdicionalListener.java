package br.telnerio.commons.core.sistema;

public interface ImpressaoAdicionalListener {
}
