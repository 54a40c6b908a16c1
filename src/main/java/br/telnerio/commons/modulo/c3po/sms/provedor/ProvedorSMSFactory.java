package br.telnerio.commons.modulo.c3po.sms.provedor;

public class ProvedorSMSFactory {


}
