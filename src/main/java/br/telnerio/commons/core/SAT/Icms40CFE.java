package br.telnerio.commons.core.SAT;

public class Icms40CFE {
}
