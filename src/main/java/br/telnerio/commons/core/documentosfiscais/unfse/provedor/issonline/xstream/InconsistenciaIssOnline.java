/*
 * Receives the inconsistency part of a reply. Repeated MensagensErro, Chaves and MensagensNota
 * elements are collected as implicit lists, with no wrapper element. The getters return those same
 * list objects.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class InconsistenciaIssOnline {

    @XStreamImplicit(itemFieldName = "MensagensErro")
    private List<String> MensagensErro;
    @XStreamImplicit(itemFieldName = "Chaves")
    private List<String> Chaves;
    @XStreamImplicit(itemFieldName = "MensagensNota")
    private List<String> MensagensNota;

    public List<String> getMensagensErro() {
        return MensagensErro;
    }

    public List<String> getChaves() {
        return Chaves;
    }

    public List<String> getMensagensNota() {
        return MensagensNota;
    }
}
