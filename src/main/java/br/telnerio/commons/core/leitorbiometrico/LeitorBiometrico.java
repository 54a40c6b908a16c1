package br.telnerio.commons.core.leitorbiometrico;

public class LeitorBiometrico {

}
