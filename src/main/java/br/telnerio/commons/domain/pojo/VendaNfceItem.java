package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoKit;

public class VendaNfceItem extends AbstractFaturamentoItem {

    private static final long serialVersionUID = 1L;
    private Long idItemTemporario;

    public Long getIdItemTemporario() {
        return idItemTemporario;
    }
}
