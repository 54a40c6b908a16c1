/*
 * Business rules for promotional coupons. Saving and deleting keep the coupon's
 * CupomPromocionalFilial links in step with the coupon, and getGrid builds the listing grid.
 * Saving writes the coupon before its links, while deleting removes the links before the coupon.
 * The shared instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CupomPromocionalCondicao;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocional;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CupomPromocionalDAO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CupomPromocionalRN extends AbstractRegraNegocio<CupomPromocional, CupomPromocionalDAO> {

    public CupomPromocionalRN() {
        super(new CupomPromocionalDAO());
    }

    /** Grava o cupom com as filiais da tela (CupomPromocionalTransacao): as retiradas da tela são excluídas. */
    @Override
    public Long gravar(int tipo, CupomPromocional cupom, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The coupon is written before its links are handled; the supplier and setter below read
        // the id through cupom.getId(), not through the id returned here.
        Long id = super.gravar(tipo, cupom, sessao);
        // For tipo 2 the branch links are left untouched. For any other tipo, the screen's list
        // goes to gravarDetalhes together with a supplier of the stored links and a setter that
        // stamps each link with the coupon id.
        if (tipo != 2) {
            CupomPromocionalFilialRN.getInstance().gravarDetalhes(sessao, cupom.getFiliais(),
                    () -> CupomPromocionalFilialRN.getInstance().buscarListaPorCupom(cupom.getId()), filial -> filial.setIdCupom(cupom.getId()));
        }
        return id;
    }

    @Override
    public void excluir(CupomPromocional cupom, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The links are removed before the coupon, so no CupomPromocionalFilial row is left
        // referring to a coupon that has already been deleted.
        CupomPromocionalFilialRN.getInstance().excluirLista(sessao, CupomPromocionalFilialRN.getInstance().buscarListaPorCupom(cupom.getId()));
        super.excluir(cupom, sessao);
    }

    /** Cupons promocionais: descrição, condição, valor e vigência; só os vigentes hoje quando pedido. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public GridControler getGrid(Sessao sessao, boolean somenteVigentes) {
        List colunas = new ArrayList();
        colunas.add(new ColunaSQL(""));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        // Only this column also receives the CupomPromocionalCondicao enum class, which sets it
        // apart from the other sized columns.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true, CupomPromocionalCondicao.class));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
        // The two default conditions bound today between two date columns: the first must be on or
        // before today and the second on or after it. A coupon running from the 1st to the 10th
        // therefore shows on the 5th but not on the 11th.
        if (somenteVigentes) {
            // Today is read once, so both conditions compare against the same date.
            LocalDate hoje = DataHoraFactory.getData();
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, hoje));
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, hoje));
        }
        return grid;
    }

    public static CupomPromocionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CupomPromocionalRN.class);
    }
}
