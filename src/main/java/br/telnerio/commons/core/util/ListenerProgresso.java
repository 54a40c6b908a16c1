package br.telnerio.commons.core.util;

public interface ListenerProgresso {
}
