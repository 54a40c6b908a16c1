package br.telnerio.commons.core.SAT;

public class Icms00CFE {
}
