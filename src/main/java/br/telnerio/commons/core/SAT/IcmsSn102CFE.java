package br.telnerio.commons.core.SAT;

public class IcmsSn102CFE {
}
