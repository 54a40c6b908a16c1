/*
 * Records where a bonus amount came from: an origin type, the bonus id, a nota fiscal item id and
 * the document value. Except for the id, every field can be set here but has no getter in this
 * class.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoOrigemBonificacao;

import java.math.BigDecimal;

public class BonificacaoOrigem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoOrigemBonificacao origem;
    private Long idBonificacao;
    private Long idNotaFiscalItem;
    private BigDecimal valorDocumento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setOrigem(TipoOrigemBonificacao valor) {
        origem = valor;
    }

    public void setIdBonificacao(Long valor) {
        idBonificacao = valor;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }
}
