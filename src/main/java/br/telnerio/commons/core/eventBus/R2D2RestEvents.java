package br.telnerio.commons.core.eventBus;

public class R2D2RestEvents {

}
