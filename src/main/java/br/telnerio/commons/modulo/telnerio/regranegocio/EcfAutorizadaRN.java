/*
 * Business rules for EcfAutorizada: a lookup that matches a record on two fields at once, and the
 * grid the screens ask for. Both run over the EcfAutorizadaDAO given to the parent. The lookup
 * goes straight to the DAO's buscarPor, while the grid hands its columns and this object to
 * GridControler.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EcfAutorizada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.EcfAutorizadaDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

public class EcfAutorizadaRN extends AbstractRegraNegocio<EcfAutorizada, EcfAutorizadaDAO> {

    public EcfAutorizadaRN() {
        super(new EcfAutorizadaDAO());
    }

    public EcfAutorizadaRN(EcfAutorizadaDAO dao) {
        super(dao);
    }

    public static EcfAutorizadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfAutorizadaRN.class);
    }

    @Override
    public EcfAutorizadaDAO getDao() {
        return (EcfAutorizadaDAO) super.getDao();
    }

    /**
     * Both conditions use equality and are passed together to buscarPor. codigo fills the first
     * condition and codigo2 the second, so swapping the arguments compares each value against the
     * other field.
     */
    public EcfAutorizada buscarPorNumeroSerieCnpj(String codigo, String codigo2) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo2));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Unlike the two columns after it, this one is built with 0 and false.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
