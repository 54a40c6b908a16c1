/*
 * Business rule for CT-e service-disagreement events. It wraps a PrestacaoServicoDesacordoCTeDAO
 * and is reached through the pooled getInstance. It numbers the next event of a CT-e by counting
 * the events already stored for its key, and it builds the three-column grid the screens show.
 * getDao casts back whatever DAO the constructor received, so only a
 * PrestacaoServicoDesacordoCTeDAO may be passed in.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.PrestacaoServicoDesacordoCTeDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

public class PrestacaoServicoDesacordoCTeRN extends AbstractRegraNegocio<PrestacaoServicoDesacordoCTe, PrestacaoServicoDesacordoCTeDAO> {

    public PrestacaoServicoDesacordoCTeRN() {
        super(new PrestacaoServicoDesacordoCTeDAO());
    }

    public PrestacaoServicoDesacordoCTeRN(PrestacaoServicoDesacordoCTeDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance held by PoolRegraNegocio instead of building one, so every caller
     * shares the same rule and DAO.
     */
    public static PrestacaoServicoDesacordoCTeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrestacaoServicoDesacordoCTeRN.class);
    }

    @Override
    public PrestacaoServicoDesacordoCTeDAO getDao() {
        return (PrestacaoServicoDesacordoCTeDAO) super.getDao();
    }

    /** Sequência do próximo evento de prestação de serviço em desacordo do CT-e (os já registrados mais um). */
    public int getSequenciaAtual(String chaveCte) {
        // Counts the rows whose key column equals chaveCte and adds one. With three events stored
        // the result is 4, and a key with no events gives 1.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveCte)) + 1;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Columns in display order: the first has width 0 and a false flag, and the next two have
        // widths 50 and 200 with a true flag.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
