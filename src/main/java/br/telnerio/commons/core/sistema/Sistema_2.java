package br.telnerio.commons.core.sistema;

public class Sistema_2 {
}
