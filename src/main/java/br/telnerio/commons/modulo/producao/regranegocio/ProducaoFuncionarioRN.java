/*
 * Rule class for production staff. Besides the usual grid, it builds a combo that can be narrowed
 * to the employees of given labour functions, by adding an IN-style condition to the select only
 * when ids are supplied. Its DAO is fixed at construction and reached through getDao.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import java.util.ArrayList;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncionario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoFuncionarioDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoFuncionarioRN extends AbstractRegraNegocio<ProducaoFuncionario, ProducaoFuncionarioDAO> {

    public ProducaoFuncionarioRN() {
        // Builds its own DAO; the second constructor lets a caller provide one.
        super(new ProducaoFuncionarioDAO());
    }

    public ProducaoFuncionarioRN(ProducaoFuncionarioDAO dao) {
        super(dao);
    }

    public static ProducaoFuncionarioRN getInstance() {
        // Looks the shared instance up in PoolRegraNegocio by this class.
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoFuncionarioRN.class);
    }

    @Override
    public ProducaoFuncionarioDAO getDao() {
        // Both constructors pass a ProducaoFuncionarioDAO, so this cast always holds.
        return (ProducaoFuncionarioDAO) super.getDao();
    }

    /** Combo dos funcionarios das funcoes de mao de obra informadas (todos, quando nenhuma e informada), pelo nome. */
    public UnicoComboboxControler getComboMaoDeObra(Sessao sessao, List<Long> idsFuncao) {
        // The select starts from the entity's table, with two columns added before any filter.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // A null or empty list adds no condition, so every employee is listed.
        if (idsFuncao != null && !idsFuncao.isEmpty()) {
            // The Long array is cast to Object so that CONTIDO_EM receives it as one value holding
            // all the function ids.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsFuncao.toArray(new Long[0])));
        }
        // The ordering is added last, after the optional condition, whether or not a filter was
        // applied.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Width 0 and the false flag keep this first column off screen; the next two are 50 and
        // 200 wide.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
