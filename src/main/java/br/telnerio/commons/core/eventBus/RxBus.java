package br.telnerio.commons.core.eventBus;

public class RxBus {
}
