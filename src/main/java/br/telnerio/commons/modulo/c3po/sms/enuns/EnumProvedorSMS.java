package br.telnerio.commons.modulo.c3po.sms.enuns;

public class EnumProvedorSMS {
}
