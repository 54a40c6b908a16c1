package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

public interface SistemaContabil {
}
