package br.telnerio.commons.modulo.pdv.blocox;

public class LinhaXls {
}
