package br.telnerio.commons.core.documentosfiscais.common;

/**
 * Base of the bodies sent to the REST services, which UniRest writes as JSON.
 */
public class UniRestRequest {
}
