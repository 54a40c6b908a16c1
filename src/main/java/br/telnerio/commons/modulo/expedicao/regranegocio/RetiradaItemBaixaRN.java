/*
 * Business rule for pickup write-offs per item, built over its own DAO and shared through
 * PoolRegraNegocio. RetiradaRN uses its one lookup both to total and to delete the write-offs of
 * an invoice item or a point-of-sale item.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaDocumento;
import java.util.List;

import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RetiradaItemBaixaDAO;

public class RetiradaItemBaixaRN extends AbstractRegraNegocio<RetiradaItemBaixa, RetiradaItemBaixaDAO> {

    public RetiradaItemBaixaRN() {
        super(new RetiradaItemBaixaDAO());
    }

    public RetiradaItemBaixaRN(RetiradaItemBaixaDAO dao) {
        super(dao);
    }

    public static RetiradaItemBaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetiradaItemBaixaRN.class);
    }

    @Override
    public RetiradaItemBaixaDAO getDao() {
        // Casts the parent's DAO back to the concrete type given to the constructor.
        return (RetiradaItemBaixaDAO) super.getDao();
    }

    /** Baixas de retirada do item de origem: item da nota fiscal, ou item do PDV. */
    public List<RetiradaItemBaixa> getBuscarListaBaixaPorIdItem(Long idItem, TipoRetiradaDocumento tipo) {
        // NOTA_FISCAL selects one id column. Every other type, null included, selects the other,
        // so a null tipo is looked up as a point-of-sale item.
        String coluna = tipo == TipoRetiradaDocumento.NOTA_FISCAL ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
        // Write-offs are filtered by equality on the chosen column and returned in the order of a
        // single ordering column.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(coluna, Operador.IGUAL, idItem));
    }
}
