package br.telnerio.commons.sped.sedifsn;

public class SedifSnRN {


}
