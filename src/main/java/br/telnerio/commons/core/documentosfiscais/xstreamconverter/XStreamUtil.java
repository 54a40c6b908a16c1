package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

public class XStreamUtil {

}
