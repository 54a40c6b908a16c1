package br.telnerio.commons.core.SAT;

public class TotalCFE {
}
