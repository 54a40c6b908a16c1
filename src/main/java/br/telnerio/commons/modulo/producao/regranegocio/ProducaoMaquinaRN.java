/*
 * Rule class for machines. Alongside the standard grid, it builds a combo that can be narrowed to
 * the machines of given machine types. The type condition is added only when ids are supplied, so
 * an absent or empty list lists every machine. Its DAO is set at construction.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoMaquinaDAO;

public class ProducaoMaquinaRN extends AbstractRegraNegocio<ProducaoMaquina, ProducaoMaquinaDAO> {

    public ProducaoMaquinaRN() {
        // Builds a fresh DAO; the second constructor lets a caller supply one.
        super(new ProducaoMaquinaDAO());
    }

    public ProducaoMaquinaRN(ProducaoMaquinaDAO dao) {
        super(dao);
    }

    public static ProducaoMaquinaRN getInstance() {
        // Looks the shared instance up in PoolRegraNegocio by this class.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoMaquinaRN.class);
    }

    @Override
    public ProducaoMaquinaDAO getDao() {
        // The cast always holds, since both constructors pass a ProducaoMaquinaDAO.
        return (ProducaoMaquinaDAO) super.getDao();
    }

    /** Combo das maquinas dos tipos informados (todas, quando nenhum tipo e informado), pela descricao. */
    public br.telnerio.commons.core.sistema.UnicoComboboxControler getComboPorTipoDeMaquina(br.telnerio.commons.core.sistema.Sessao sessao,
            java.util.List<Long> idsTipoMaquina) {
        // The select starts from the entity's table, and its two columns are added before the
        // optional filter.
        br.telnerio.commons.core.sql.usql.USelect select = new br.telnerio.commons.core.sql.usql.USelect(getTabela());
        select.add(new br.telnerio.commons.core.sql.usql.ColunaSQL(unnamed.XorStringDecoderB.decode("")));
        select.add(new br.telnerio.commons.core.sql.usql.ColunaSQL(unnamed.XorStringDecoderB.decode("")));
        // A null or empty list skips the filter, so every machine is listed.
        if (idsTipoMaquina != null && !idsTipoMaquina.isEmpty()) {
            // The array is cast to Object so CONTIDO_EM receives all the type ids as one value.
            select.add(new br.telnerio.commons.core.sql.usql.Condicao(unnamed.XorStringDecoderB.decode(""),
                    br.telnerio.commons.core.sql.usql.Operador.CONTIDO_EM, (Object) idsTipoMaquina.toArray(new Long[0])));
        }
        // The sort is added after the optional condition, so filtered and unfiltered combos come
        // out in the same order.
        select.add(new br.telnerio.commons.core.sql.usql.Ordem(unnamed.XorStringDecoderB.decode("")));
        return new br.telnerio.commons.core.sistema.UnicoComboboxControler(select);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column is zero-width with the false flag; only the 50- and 200-wide columns
        // take screen space.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
