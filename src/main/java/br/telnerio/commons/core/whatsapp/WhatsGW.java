package br.telnerio.commons.core.whatsapp;

public class WhatsGW {
}
