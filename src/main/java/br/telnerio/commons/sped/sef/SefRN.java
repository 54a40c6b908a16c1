package br.telnerio.commons.sped.sef;

public class SefRN {


}
