package br.telnerio.commons.core.sql;

public class NoCache {
}
