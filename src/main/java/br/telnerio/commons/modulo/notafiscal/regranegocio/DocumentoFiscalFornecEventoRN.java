/*
 * Gives access to DocumentoFiscalFornecEvento records through DocumentoFiscalFornecEventoDAO and
 * defines the grid that lists them. Both queries pass their arguments straight to the DAO.
 * getInstance returns the instance kept by PoolRegraNegocio instead of building a new one.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecEvento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.DocumentoFiscalFornecEventoDAO;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

public class DocumentoFiscalFornecEventoRN extends AbstractRegraNegocio<DocumentoFiscalFornecEvento, DocumentoFiscalFornecEventoDAO> {

    public DocumentoFiscalFornecEventoRN() {
        // The DAO created here is the one that getDao() returns to both queries below and to the
        // inherited operations.
        super(new DocumentoFiscalFornecEventoDAO());
    }

    public DocumentoFiscalFornecEvento buscarEvento(Long id, String codigo, String codigo2, Integer valor) {
        // Pure delegation: the arguments reach the DAO unchanged, nulls included, so their meaning
        // and how nulls are handled are up to the DAO.
        return getDao().buscarEvento(id, codigo, codigo2, valor);
    }

    public Integer buscarQuantidadeEventos(Long id, List<TipoEventoNFE> valor) {
        // The list of TipoEventoNFE goes to the DAO as it is, without being copied or checked.
        return getDao().buscarQuantidadeEventos(id, valor);
    }

    public static DocumentoFiscalFornecEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoFiscalFornecEventoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // A new column list and a new grid are built on every call. The first column gets 0 and
        // false, and the other two get 50 and 200 with true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
