package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

/**
 * A guide of a GNRE lot, in the layout of version 1 or 2 of the portal.
 */
public abstract class GuiaGnre {
}
