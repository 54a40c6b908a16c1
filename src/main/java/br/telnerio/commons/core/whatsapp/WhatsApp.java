package br.telnerio.commons.core.whatsapp;

public interface WhatsApp {
}
