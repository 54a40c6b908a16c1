package br.telnerio.commons.core.sql.model;

public class TipoDado {
}
