package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

public class ListaMensagemRetornoTinus {
}
