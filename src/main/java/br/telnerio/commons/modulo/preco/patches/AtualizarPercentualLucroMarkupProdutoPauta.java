/*
 * Recalculates and stores the adjusted profit percentage of price lists 1 to 4 for a set of
 * products, using the price calculation mode configured for the current branch. aplicar and
 * aplicarWeb both lead to aplicarImpl. It reads the branch property, runs a native query that
 * returns product ids, and loads each product's price formation. The formation is recalculated
 * once for each price list that has an adjusted sale price. One update statement per product is
 * then built from the rounded percentages.
 */
package br.telnerio.commons.modulo.preco.patches;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AtualizarPercentualLucroMarkupProdutoPauta extends AbstractPatch {

    public static AtualizarPercentualLucroMarkupProdutoPauta getInstance() {
        return new AtualizarPercentualLucroMarkupProdutoPauta();
    }

    public void aplicarWeb(Sessao sessao) throws UnicoMensagemUsuarioException {
        aplicar(sessao);
    }

    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        this.aplicarImpl(sessao);

    }

    private void aplicarImpl(Sessao sessao) {
        // The mode is read from the branch of the session returned by SessaoUtil.getSessao(), not
        // from the sessao argument, which is used only for the formation lookup below.
        String modoCalculo = (String) PropriedadeRN.getInstance().getPropriedadeEnum(SessaoUtil.getSessao().getFilial(), 203);
        // MARKUP is chosen only when the property text equals the MARKUP id as a string; any other
        // value, null included, gives MARGEM_CONTRIBUICAO.
        ModoCalculoPreco modo = ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculo) ? ModoCalculoPreco.MARKUP : ModoCalculoPreco.MARGEM_CONTRIBUICAO;

        String slq = XorStringDecoderB.decode("");
        // Each result row gives one product id from its first column, and each id gets one pass of
        // the loop below.
        List<Long> idProdutoLst = new SqlNativo(slq).executaQuery(rs -> rs.getLong(1));

        int cont = 0;
        for (Long idProduto : idProdutoLst) {
            cont++;

            Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);
            // The mode is set on the formation before calcularLucroMarkupAjustado runs, so the
            // recalculation follows the branch setting rather than the stored mode.
            formacaoPreco.setModoCalculoPreco(modo);
            // The update targets the Produto row whose id comes from the formation, and columns
            // are added to it only for the price lists that are recalculated.
            UUpdate update = new UUpdate(XorStringDecoderB.decode(""), Produto.class, formacaoPreco.getProduto().getId());

            // With no purchase cost (null or zero), no price list is recalculated and no column is
            // added for this product.
            if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra())) {
                if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoVendaAjustadoPauta1())) {
                    // The price list number passed here (1 to 4) matches the
                    // getPercentualAjustadoPautaN getter that is read right after the call.
                    FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta1(), 1l);
                    // HALF_EVEN rounds ties to the even digit, so 12.345 is stored as 12.34 and
                    // 12.355 as 12.36.
                    update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), formacaoPreco.getPercentualAjustadoPauta1().setScale(2,RoundingMode.HALF_EVEN)));
                }
                if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoVendaAjustadoPauta2())) {
                    FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta2(), 2l);
                    update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), formacaoPreco.getPercentualAjustadoPauta2().setScale(2,RoundingMode.HALF_EVEN)));
                }
                if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoVendaAjustadoPauta3())) {
                    FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta3(), 3l);
                    update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), formacaoPreco.getPercentualAjustadoPauta3().setScale(2,RoundingMode.HALF_EVEN)));
                }
                if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoVendaAjustadoPauta4())) {
                    FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta4(), 4l);
                    update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), formacaoPreco.getPercentualAjustadoPauta4().setScale(2,RoundingMode.HALF_EVEN)));
                }
            }

            // The statement runs only when the column list has more than one entry, and the Sql
            // object is closed after each update.
            if (update.getColunaUPDs().size() > 1) {
                Sql sql = new Sql(update);
                sql.executaUpdate();
                sql.close();
            }
        }
    }
}
