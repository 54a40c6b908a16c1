package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

public class ListaNfseCitta {
}
