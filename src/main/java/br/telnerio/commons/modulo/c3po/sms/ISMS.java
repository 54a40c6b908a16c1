package br.telnerio.commons.modulo.c3po.sms;

public interface ISMS {
}
