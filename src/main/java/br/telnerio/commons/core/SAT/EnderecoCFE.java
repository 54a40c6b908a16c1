package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Local de entrega (grupo entrega do CF-e). O gerador do CF-e ainda não o preenche.
 */
@XStreamAlias("entrega")
public class EnderecoCFE {
}
