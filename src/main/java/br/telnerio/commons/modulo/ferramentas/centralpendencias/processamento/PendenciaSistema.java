package br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento;

public interface PendenciaSistema {
}
