package br.telnerio.commons.modulo.telnerio.mtfn;

public class MetaphonePtBr {


}
