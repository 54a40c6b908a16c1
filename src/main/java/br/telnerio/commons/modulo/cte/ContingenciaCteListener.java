package br.telnerio.commons.modulo.cte;

public class ContingenciaCteListener {


}
