package br.telnerio.commons.modulo.c3po.sms.regranegocio;

public class SMSAgendadoRN {
}
