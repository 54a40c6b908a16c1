/*
 * Each repeated motivo element, with no wrapper, becomes one MotivoRejeicao in the list; since the
 * field has no initial list, the getter may return null.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.MotivoRejeicao;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

public class MotivosRejeicao {

    @XStreamImplicit(itemFieldName = "motivo")
    private List<MotivoRejeicao> motivoRejeicao;

    public List<MotivoRejeicao> getMotivoRejeicao() {
        return motivoRejeicao;
    }
}
