package br.telnerio.commons.core.impressao;

public class TrataImagemWeb {

}
