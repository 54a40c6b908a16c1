/*
 * Links one invoice item, idNotaFiscalItem, to the indirect exports recorded for it.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

public class DeclaracaoExportacaoNotaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Starts empty and has no setter here, so callers fill it by adding to the list that
     * getExportacoesIndiretas returns. It is never null through this class.
     */
    @BDTransient
    private List<DeclaracaoExportacaoIndireta> exportacoesIndiretas = new ArrayList<>();
    private Long idNotaFiscalItem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<DeclaracaoExportacaoIndireta> getExportacoesIndiretas() {
        return exportacoesIndiretas;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }
}
