package br.telnerio.commons.core.licenca;

public interface InterfaceFuncionalidade {
}
