package br.telnerio.commons.core.sql.model;

public interface ColunaListener {
}
