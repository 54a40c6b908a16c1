package br.telnerio.commons.sped.fiscal;

public class ArquivoSpedFiscalSomenteBlocoK {


}
