/*
 * Builds a sales report for the given branches and date range, summing quantity and value per tax
 * label and product group. getRelatorio runs one query and folds each row into a TreeMap keyed by
 * tax label, whose values are HashMaps of ObjGrupoProdutoRelatorio keyed by group name. It then
 * writes the report through UViewer, with a subtotal for each label, a grand total and an optional
 * footer for goods exchanges. The row loop also fills the instance field mapValorTrocaPDV, so
 * escreveRodapeTrocaMercadoria must run after that loop to see its entries.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class VendasECFPorTributacaoRelatorio extends AbstractRelatorio {
    /**
     * Filled through TrocaPdvRN.carregaMapTroca with a Long taken from each row;
     * escreveRodapeTrocaMercadoria later sums its values, so only the values matter to the report,
     * not the keys.
     */
    private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();

    /**
     * Returns the Remessa produced by the viewer once the report is finished; the query, the
     * grouping and the printing all happen inside this one call.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        // tributacao -> (nome do grupo de produto -> totais do grupo)
        Map vendasPorTributacao = new TreeMap();

        // The select is built as a list of plain columns, Referencia joins and Condicao filters,
        // added one after another on the same USelect.
        USelect select;
        (select = new USelect(XorStringDecoderB.decode(""))).add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Keeps only items whose kit type is SEM_KIT or KIT_COMPONENTE, so rows of any other kit
        // type never reach the totals.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        // Util.formataArrayCodigo turns the branch list into the value set for the CONTIDO_EM
        // filter, and the two date conditions after it are inclusive at both ends.
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        // The explicit E joins the bracketed group below to the conditions above. The group
        // matches VENDA rows, or VENDA_MANUAL rows whose next tested column equals 0.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        Sql sql;
        (sql = new Sql(select)).executaQuery();

        while (sql.next()) {
            // Every fetched row is passed to carregaMapTroca before it is grouped, so exchange
            // values are collected even for rows that end up in the same group.
            TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), this.mapValorTrocaPDV);
            String tributacao;
            // When this integer column equals 1, the label is built from the tax codes and the
            // rate. For any other value, a stored string column is used as the label as it is.
            if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
                String codigoTributacao = sql.getString(XorStringDecoderB.decode(""));
                String codigoTributacaoAlternativo = sql.getString(XorStringDecoderB.decode(""));
                BigDecimal aliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
                // The first code is used unless Util.stringNullOrEmpty reports it null or empty,
                // in which case the alternative code is used instead.
                tributacao = !Util.stringNullOrEmpty(codigoTributacao) ? codigoTributacao : codigoTributacaoAlternativo;
                // Because && binds tighter than ||, the first compared code always gets the rate
                // appended, while the second gets it only when the rate is above zero. With a rate
                // of 0, the second code stays without a suffix.
                if (tributacao.equals(XorStringDecoderB.decode("")) || tributacao.equals(XorStringDecoderB.decode("")) && aliquota.compareTo(BigDecimal.ZERO) > 0) {
                    // BigDecimal.toString keeps the scale, so a rate of 18.00 gives the text 18.00
                    // before the replace is applied to it.
                    tributacao = (new StringBuilder(tributacao)).append(XorStringDecoderB.decode("")).append(aliquota.toString().replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).append("").toString();
                }
            } else {
                tributacao = sql.getString(XorStringDecoderB.decode(""));
            }

            String nomeGrupoProduto = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal quantidade = sql.getBigDecimal("");
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal fatorConversao = sql.getBigDecimal(XorStringDecoderB.decode(""));
            int tipoConversao = sql.getInt(XorStringDecoderB.decode(""));
            HashMap grupos;
            // Both map levels are created lazily on the first row that needs them, so tax labels
            // or groups with no rows never appear in the report.
            if ((grupos = (HashMap)vendasPorTributacao.get(tributacao)) == null) {
                grupos = new HashMap();
                vendasPorTributacao.put(tributacao, grupos);
            }

            ObjGrupoProdutoRelatorio grupo;
            if ((grupo = (ObjGrupoProdutoRelatorio)grupos.get(nomeGrupoProduto)) == null) {
                grupo = new ObjGrupoProdutoRelatorio();
                grupo.nomeGrupoProduto = nomeGrupoProduto;
                grupos.put(nomeGrupoProduto, grupo);
            }

            // Each quantity passes through Util.calculaFatorConversaoQuantidade with the row's
            // factor and conversion type before it is summed. The value is added as it comes from
            // the row.
            grupo.somaQuantidade(Util.calculaFatorConversaoQuantidade(quantidade, fatorConversao, tipoConversao));
            grupo.somaValorTotal(valorTotal);
        }

        sql.close();

        UViewer viewer;
        (viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[0])).inicioRelatorio();
        this.imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.decode(""), this.getDataPeriodo(dataInicial, dataFinal));
        viewer.inicioTitulo();
        // The four titles line up with the four escreveColuna calls per group row and with footer
        // positions 1 to 4 in escreveRodape.
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", false);
        viewer.fimTitulo();
        BigDecimal totalQuantidade = BigDecimal.ZERO;
        BigDecimal totalValor = BigDecimal.ZERO;

        // A TreeMap yields the tax labels in natural string order, so sections print
        // alphabetically by label.
        for(Iterator iterator = vendasPorTributacao.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entrada = (Map.Entry)iterator.next();
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto((String)entrada.getKey());
            viewer.fimLinha();
            BigDecimal subtotalQuantidade = BigDecimal.ZERO;
            BigDecimal subtotalValor = BigDecimal.ZERO;
            List<ObjGrupoProdutoRelatorio> listaGrupos;
            (listaGrupos = new ArrayList<ObjGrupoProdutoRelatorio>(((HashMap)entrada.getValue()).values())).sort((grupoA, grupoB) -> {
                return Util.compararObjetos(grupoA.nomeGrupoProduto, grupoB.nomeGrupoProduto);
            });
            Iterator iteratorGrupos = listaGrupos.iterator();

            while(iteratorGrupos.hasNext()) {
                ObjGrupoProdutoRelatorio grupo = (ObjGrupoProdutoRelatorio)iteratorGrupos.next();
                viewer.inicioLinha();
                viewer.escreveColuna(grupo.nomeGrupoProduto);
                viewer.escreveColuna(grupo.quantidade);
                // The value column is written with 2 decimal places, while the quantity goes to
                // escreveColuna with no scale argument.
                viewer.escreveColuna(grupo.valorTotal, 2);
                viewer.escreveColuna("");
                viewer.fimLinha();
                subtotalQuantidade = subtotalQuantidade.add(grupo.quantidade);
                subtotalValor = subtotalValor.add(grupo.valorTotal);
            }

            // A section with a single group gets no subtotal line, since it would only repeat that
            // group's row. The grand totals below still add the section's sums either way.
            if (listaGrupos.size() > 1) {
                this.escreveRodape(viewer, XorStringDecoderB.decode(""), subtotalQuantidade, subtotalValor);
            }

            totalQuantidade = totalQuantidade.add(subtotalQuantidade);
            totalValor = totalValor.add(subtotalValor);
        }

        viewer.saltaLinha();
        // The grand total is always written, even when the query returned no rows; in that case
        // both totals are zero.
        this.escreveRodape(viewer, XorStringDecoderB.decode(""), totalQuantidade, totalValor);
        // The exchange lines come after the grand total, because they show a deduction from that
        // total.
        this.escreveRodapeTrocaMercadoria(viewer, totalValor);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes nothing when the exchange map is empty. Otherwise it writes two footer lines in
     * column 3: the negated exchange sum, and the grand total minus that sum.
     */
    private void escreveRodapeTrocaMercadoria(UViewer viewer, BigDecimal totalValor) {
        if (!Util.mapNullOrEmpty(this.mapValorTrocaPDV)) {
            // Starts from ZERO and adds every map value. For example, exchanges of 10 and 5.50 sum
            // to 15.50, so the first line shows -15.50 and a total of 100 becomes 84.50.
            BigDecimal totalTroca = (BigDecimal)this.mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decode(""));
            viewer.escreveRodape(3, totalTroca.negate());
            viewer.fimRodape();
            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decode(""));
            viewer.escreveRodape(3, totalValor.subtract(totalTroca));
            viewer.fimRodape();
        }

    }

    /**
     * Fills footer positions 1 to 4 to match the title columns: the description, the quantity, the
     * value, and a blank last cell.
     */
    private void escreveRodape(UViewer viewer, String descricao, BigDecimal quantidade, BigDecimal valor) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, descricao);
        viewer.escreveRodape(2, quantidade);
        viewer.escreveRodape(3, valor);
        viewer.escreveRodape(4, "");
        viewer.fimRodape();
    }
}
