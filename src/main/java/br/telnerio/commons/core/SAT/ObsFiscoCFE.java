package br.telnerio.commons.core.SAT;

public class ObsFiscoCFE {
}
