package br.telnerio.commons.core.prompt;

public interface FiltroListener {
}
