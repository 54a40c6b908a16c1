package br.telnerio.commons.core.integracaocrescevendas.model.request;

public class ConsultaValeCompraCresceVendas {
}
