package br.telnerio.commons.sped.fiscal;

public class Rateio1601 {


}
