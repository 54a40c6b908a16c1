/*
 * Reads the indirect-sender rows of one fiscal note item, ordered by id, and hands out the pooled
 * instance.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemRemetenteIndireto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalItemRemetenteIndiretoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemRemetenteIndiretoRN extends AbstractRegraNegocio<NotaFiscalItemRemetenteIndireto, NotaFiscalItemRemetenteIndiretoDAO> {

    public NotaFiscalItemRemetenteIndiretoRN() {
        super(new NotaFiscalItemRemetenteIndiretoDAO());
    }

    public List<NotaFiscalItemRemetenteIndireto> buscarListaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        // Filters on a single column equal to idNotaFiscalItem. There is no null check here, so a
        // null id goes into the condition as is.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }

    /**
     * Obtained from PoolRegraNegocio by class, like every rules class in this package.
     */
    public static NotaFiscalItemRemetenteIndiretoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemRemetenteIndiretoRN.class);
    }
}
