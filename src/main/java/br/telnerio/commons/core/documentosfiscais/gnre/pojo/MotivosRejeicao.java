package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.MotivoRejeicao;
import java.util.List;

public class MotivosRejeicao {

    private List<MotivoRejeicao> motivoRejeicao;

    public List<MotivoRejeicao> getMotivoRejeicao() {
        return motivoRejeicao;
    }
}
