/*
 * Business rules for payment terminals. It lists a branch's terminals, optionally by brand, and
 * checks whether a terminal identifier is already taken. It also builds the grid restricted to the
 * session's branch; all queries go through MaquininhaPagamentoDAO with equality conditions built
 * here.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MaquininhaPagamentoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

public class MaquininhaPagamentoRN extends AbstractRegraNegocio<MaquininhaPagamento, MaquininhaPagamentoDAO> {

    public MaquininhaPagamentoRN() {
        super(new MaquininhaPagamentoDAO());
    }

    /** Maquininhas de pagamento da filial, da marca informada (todas as marcas quando nula). */
    public List<MaquininhaPagamento> buscarListaPorFilial(Long idFilial, MarcaMaquininhaPagamento marca) {
        // A null brand drops the brand filter altogether, rather than matching terminals that have
        // no brand.
        if (marca == null) {
            return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        // With a brand, both conditions apply and the brand is compared by its id. Results are
        // ordered by id in both cases.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, marca.getId()));
    }

    /** Se já existe outra maquininha com o identificador (a de id desconsiderar, em alteração, não conta). */
    public boolean exists(String identificador, Long idDesconsiderar) {
        // A null or empty identifier is reported as free without querying.
        if (Util.stringNullOrEmpty(identificador)) {
            return false;
        }
        // On insert no record is excluded. On update the record's own id is excluded through
        // DIFERENTE, so editing terminal 5 with its current identifier finds nothing and returns
        // false unless another terminal uses it.
        if (idDesconsiderar == null) {
            return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador)) != null;
        }
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador),
                new Condicao(AbstractDAO.CAMPO_ID, Operador.DIFERENTE, idDesconsiderar)) != null;
    }

    public static MaquininhaPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MaquininhaPagamentoRN.class);
    }

    /**
     * Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem): as maquininhas
     * da filial da sessão, a que a tela grava em cada uma (MaquininhaPagamentoTransacao.getObjeto) e em que o PDV as busca.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        GridControler grid = new GridControler<>(sessao, this, colunas);
        // The fixed filter uses the session's branch id from getIdFilial, not the branch code used
        // by other grids.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        return grid;
    }
}
