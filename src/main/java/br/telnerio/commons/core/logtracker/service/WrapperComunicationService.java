package br.telnerio.commons.core.logtracker.service;

public class WrapperComunicationService {
}
