package br.telnerio.commons.core.sql;

public interface ReconectarBancoDadosListener {
}
