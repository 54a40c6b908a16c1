/*
 * Builds a configurable print document for production records. The constructor registers layout
 * groups and variables for general data, the record body, its items and each item's inputs, and
 * the overrides supply the SQL that feeds them, convert coded values and lay out input rows.
 * executaRelatorioDefault renders each selected record with the production operation report and
 * merges the PDFs. processaDadosParametros turns in-memory records, items and inputs into nested
 * maps, and imprimirSubItens writes the input table under an item, framed by separator rules. The
 * treatment given to a variable in the constructor decides which branch of trataValor or
 * escreveInformacaoSubItem handles it.
 */
package br.telnerio.commons.modulo.financeiro.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.OndeIncluir;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.domain.pojo.producao.TipoSubstituicaoInsumo;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.RegistroProducaoItemLoteRN;
import br.telnerio.commons.modulo.producao.relatorio.RegistroProducaoOperacaoRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Each override below replaces a hook of the configured-document base class. The private helpers
 * serve only the constructor or imprimirSubItens.
 */
public class ImpressaoFichaProducao extends ImpressaoDocumentoConfigurado {

    /**
     * Everything is registered at construction, and the call order fixes the order in which the
     * general, record, item and input groups are added. One more subdivision and the free-text
     * slots come last.
     */
    public ImpressaoFichaProducao(Sessao sessao) {
        super(sessao);

        //adição das informações gerais do tipo CORPO
        adicionaInfoGeral();

        //adição das informações do tipo CORPO (Registro de producao)
        adicionaInfoRegistroProducao();

        //adição das informações do tipo ITEM (Itens da ficha)
        adicionaInfoRegistroProducaoItem();

        //adição das informações do tipo SUBITEM (Insumos/Componentes do Item)
        adicionaInfoRegistroProducaoInsumo();

        // This final subdivision is added after the four data groups, so the free-text entries
        // that follow are registered after every data variable.
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // The count of 50 is fixed here; changing it changes how many free-text entries are
        // registered.
        adicionaTextosLivres(50);
    }



    /**
     * Registers four general CORPO variables after one subdivision; none of them carries a
     * treatment.
     */
    private void adicionaInfoGeral() {


        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null,
                false, false, true);

        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")), null, false,
                false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false,
                false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")), null, false, false, true);

    }

    /**
     * Registers thirteen CORPO variables for the record body after one subdivision. Only one of
     * them carries a treatment.
     */
    private void adicionaInfoRegistroProducao() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null),
                null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode("")),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode("")),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
        null, false, false, true);
        // The STATUS treatment routes this variable through trataValor, which replaces its value
        // with the StatusRegistroProducao matching an integer column.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
        Tratamento.STATUS, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
        null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
        null, false, false, true);

    }

    /**
     * Registers fourteen ITEM variables for the record's items. Besides plain columns, three use
     * INFO_LOTE, one uses TIPO_QUANTIDADE_PRODUCAO, and one reads an aggregated subquery instead
     * of a stored field.
     */
    private void adicionaInfoRegistroProducaoItem() {
        // sqlSubItens sums one column and adds a reference. Its condition compares against the
        // outer query's reference (IGUAL_REFERENCIA_EXTERNA), so the sum is taken per outer row
        // rather than once over all rows.
        USelect sqlSubItens = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        sqlSubItens.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sqlSubItens.add(new Referencia(XorStringDecoderB.decode("")));
        sqlSubItens.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
                XorStringDecoderB.decode("")));

        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                "", new ColunaSQL("", null, XorStringDecoderB.decode("")),
            null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null,
                        XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        // This is the first of three INFO_LOTE variables. trataValor ignores their column values
        // and looks up the item's lots, then picks the joined lot codes, the first lot's emissao
        // or the first lot's vencimento according to the variable's code.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.INFO_LOTE, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.INFO_LOTE, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.INFO_LOTE, false, false, true);

        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        // The subquery built at the top of this method becomes this variable's column, so its
        // value is a SUM computed per item row.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(sqlSubItens), null, false, false, true);
        // TIPO_QUANTIDADE_PRODUCAO makes trataValor turn an integer column into a
        // TipoQuantidadeProducao.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TIPO_QUANTIDADE_PRODUCAO, false, false, true);
    }

    /**
     * Registers ten SUB_ITEM variables for an item's inputs. imprimirSubItens prints the layout's
     * visible SUB_ITEM variables, sorted by Y.
     */
    private void adicionaInfoRegistroProducaoInsumo() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")), null, false, false, true);
        // TIPO_SUBSTITUICAO_PRODUCAO has no case in trataValor. escreveInformacaoSubItem converts
        // it into a TipoSubstituicaoInsumo instead.
        adicionaVariavel(TipoVariavel.SUB_ITEM, XorStringDecoderB.decode(""),
                "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TIPO_SUBSTITUICAO_PRODUCAO, false, false, true);
    }


    /**
     * Produces the default output as one merged PDF. Each query row names a production record,
     * which is loaded and rendered on its own with RegistroProducaoOperacaoRelatorio, and all
     * documents are then joined in row order.
     */
    @Override
    public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sqlConsulta,
                                                         int limite, Layout layout) throws UnicoMensagemUsuarioException {
        // Holds one PDF byte array per record, in the order the rows arrive.
        List<byte[]> arqConversaoTemp = new ArrayList<>();
        sqlConsulta.executaQuery();
        while (sqlConsulta.next()) {

            // Rows whose id is null or zero are skipped and add no pages. The same column is read
            // again on the next line for the lookup.
            if (Util.longNullOuZero(sqlConsulta.getLong(""))) continue;
            RegistroProducao registroProducao = RegistroProducaoRN.getInstance().buscarPorId(sqlConsulta.getLong(""));
            // Renders as PDF with the session from Contexto and a single-record list, so each
            // record becomes its own document. The three true flags are passed through to the
            // report unchanged.
            Remessa rmsRelatorio = new RegistroProducaoOperacaoRelatorio().getRelatorio(Contexto.getInstance().getSessao(), SaidaRelatorio.PDF, null,
                    Collections.singletonList(registroProducao), true, true, true);
            // Only the entry named pdf is taken from the result's bundle.
            arqConversaoTemp.add(rmsRelatorio.getMalote().extrai("pdf"));
        }
        // Closed once every row has been read, before merging starts.
        sqlConsulta.close();

        // Util.concatPDFs writes the collected documents, in list order, into baos; the false flag
        // is passed as is.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Util.concatPDFs(arqConversaoTemp, baos, false);
        // The merged bytes are copied into a second stream sized exactly to their length, and that
        // copy is what the caller receives.
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream(baos.toByteArray().length);
        baos2.write(baos.toByteArray(), 0, baos.toByteArray().length);
        return baos2;
    }

    /**
     * Only graphic output and the non-fiscal printer are offered for this document.
     */
    @Override
    public List<TipoImpressao> getListTiposImpressao() {
        return Arrays.asList(TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL);
    }

    @Override
    public boolean isProdutos() {
        return true;
    }

    /**
     * Returns zero, so this document asks the base class for no minimum number of lines.
     */
    @Override
    public int getNumeroMinimoLinhasDocumento() {
        return 0;
    }

    /**
     * Body query with one column, limited to rows whose key is among the given ids (CONTIDO_EM).
     * Calling it with no ids passes an empty array to the condition.
     */
    @Override
    public USelect getUSelectCorpo(Long... ids) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(""));
        usql.add(new Condicao("", Operador.CONTIDO_EM, ids));
        return usql;
    }

    /**
     * This document needs no body setup, so the hook does nothing.
     */
    @Override
    public void inicializaCorpo(Layout layoutDocumento, Sql sqlCorpo) {

    }

    /**
     * Item query for one record, with two aliased columns, a reference and an equality test on the
     * given id.
     */
    @Override
    public USelect getUSelectItem(Long id) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        return usql;
    }


    /**
     * Converts a value according to the variable's treatment. Any treatment without a case here
     * keeps the incoming value, and each handled case reads its input from sqlConsulta rather than
     * from valor.
     */
    @Override
    public Object trataValor(Sessao sessao, VariavelLayout variavel, Object valor, Sql sqlConsulta) {
        Object resp = valor;
        switch (variavel.getTratamento()) {
            // STATUS turns the stored integer into the matching StatusRegistroProducao through
            // EnumUtils.getPorId; the raw Class variable only carries the class to that call.
            case STATUS:
                Class c;
                c = StatusRegistroProducao.class;
                resp = EnumUtils.getPorId(c, sqlConsulta.getInt(XorStringDecoderB.decode("")));
                break;

            // Same conversion as STATUS, this time into TipoQuantidadeProducao, from its own
            // integer column.
            case TIPO_QUANTIDADE_PRODUCAO:
                resp = EnumUtils.getPorId(TipoQuantidadeProducao.class,
                        sqlConsulta.getInt(XorStringDecoderB.decode("")));
                break;

            // The result starts as an empty string. An item without lots, or a code that matches
            // none of the three branches, therefore prints blank.
            case INFO_LOTE:
                resp = "";
                // Lots are fetched by a long column of the current row each time a lot variable is
                // treated. With all three INFO_LOTE variables in a layout, that is three lookups
                // per item row.
                List<RegistroProducaoItemLote> listaLotes = RegistroProducaoItemLoteRN.getInstance().buscarListaRegistroProducaoItemLote(
                        sqlConsulta.getLong(XorStringDecoderB.decode("")));

                if (!Util.listNullOrEmpty(listaLotes)) {
                    // The variable's code chooses among joined lot codes, first-lot emissao and
                    // first-lot vencimento.
                    String codigo = variavel.getCodigo();
                    if (codigo.equals(XorStringDecoderB.decode(""))) {
                        // Lot codes are joined in list order with the separator between them, so
                        // two lots yield both codes with one separator.
                        String responde = listaLotes.stream().map(AbstractItemLote::getCodigoLote)
                                .collect(Collectors.joining(XorStringDecoderB.decode("")));
                        resp = responde;

                    } else if (codigo.equals(XorStringDecoderB.decode(""))) {
                        LocalDate dataFabricao = null ;
                        // The loop breaks after its first pass, so only the first lot counts. If
                        // that lot has no emissao the result is blank, even when a later lot has
                        // one.
                        for (RegistroProducaoItemLote lote : listaLotes) {
                            dataFabricao = lote.getEmissao() != null ? lote.getEmissao() : null;
                            break;
                        }
                        resp = dataFabricao == null ? "" : dataFabricao;

                    } else if (codigo.equals(XorStringDecoderB.decode(""))) {
                        LocalDate dataValidade = null;
                        // As with emissao, only the first lot's vencimento is read. A missing
                        // value gives an empty string rather than null.
                        for (RegistroProducaoItemLote lote : listaLotes) {
                            dataValidade = lote.getVencimento() != null ? lote.getVencimento() : null;
                            break;
                        }
                        resp = dataValidade == null ? "" : dataValidade;
                    }

                }

                break;
        }
        // The converted value is returned; reassigning the parameter has no effect for the caller.
        valor = resp;
        return valor;
    }

    /**
     * Builds report parameters from in-memory data, producing one HashMap per input map. Each
     * HashMap holds a list of record maps, a list of item maps and, when there is at least one
     * item, a list of input maps. Entries are filled from the entities and from branch, user and
     * product value lookups.
     */
    @Override
    public List<HashMap<String, ?>> processaDadosParametros(List<Map<String, ?>> listParam) {
        List<HashMap<String, ?>> parametros = new ArrayList<>();
        for (Map<String, ?> map : listParam) {
            HashMap<String, Object> parametro = new HashMap<>();
            // idFilial starts at 0 and takes the branch of each record that has one. Item and
            // input loss lookups therefore use the last such record's branch, or 0 when no record
            // has a branch.
            Long idFilial = 0L;
            // parametro was created just above, so getOrDefault returns the new empty list here.
            List<Map<String, Object>> listRegistroProducao =
                    (List<Map<String, Object>>) parametro.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
            // The cast expects a list of RegistroProducao under this key. A missing key gives
            // null, and the loop then throws NullPointerException.
            for (RegistroProducao registroProducao : (List<RegistroProducao>) map.get(XorStringDecoderB.decode(""))) {
                Map<String, Object> mapRegistro = new HashMap<>();
                // Branch values are added only when the record has a non-null, non-zero branch id;
                // otherwise those keys are absent from the map.
                if (!Util.longNullOuZero(registroProducao.getIdFilial())) {
                    idFilial = registroProducao.getIdFilial();
                    Map<String, Object> filialBuscada;
                    filialBuscada = FilialRN.getInstance().buscarValoresPorID(
                            registroProducao.getIdFilial(), "", XorStringDecoderB.decode(""));
                    mapRegistro.put(XorStringDecoderB.decode(""), filialBuscada.get(""));
                    mapRegistro.put(XorStringDecoderB.decode(""), filialBuscada.get(XorStringDecoderB.decode("")));

                }
                // User values are added under the same rule, only for a non-null, non-zero user
                // id.
                if (!Util.longNullOuZero(registroProducao.getIdUsuario())){
                    Map<String, Object> usuarioBuscado;
                    usuarioBuscado = UsuarioRN.getInstance().buscarValoresPorID(
                            registroProducao.getIdUsuario(), "", XorStringDecoderB.decode(""));
                    mapRegistro.put(XorStringDecoderB.decode(""), usuarioBuscado.get(""));
                    mapRegistro.put(XorStringDecoderB.decode(""), usuarioBuscado.get(XorStringDecoderB.decode("")));
                }

                mapRegistro.put("", registroProducao.getCodigo());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getDescricao());
                // Date and timestamp fields fall back to an empty string when null, so these
                // entries may hold either a date type or a String.
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getDataHora() == null ? "" : registroProducao.getDataHora().toLocalDate());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getDataHora() == null ? "" : registroProducao.getDataHora());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getDataHoraProducao() == null ? "" : registroProducao.getDataHoraProducao().toLocalDate());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getDataHoraProducao() == null ? "" : registroProducao.getDataHoraProducao());
                // Status is resolved again from its id through EnumUtils before being stored.
                mapRegistro.put(XorStringDecoderB.decode(""), EnumUtils.getPorId(StatusRegistroProducao.class, registroProducao.getStatus().getId()));
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getExtra1());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getExtra2());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getExtra3());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getExtra4());
                mapRegistro.put(XorStringDecoderB.decode(""), registroProducao.getExtra5());

                // Each record map is appended in the order of the input list.
                listRegistroProducao.add(mapRegistro);
            }

            parametro.put(XorStringDecoderB.decode(""), listRegistroProducao);

            List<Map<String, Object>> listRegistroProducaoItem =
                    (List<Map<String, Object>>) parametro.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
            // Items come from a separate list in the same input map, not from the records above.
            // Each item keeps its own record id so the two can be matched.
            for (RegistroProducaoItem registroProducaoItem : (List<RegistroProducaoItem>) map.get(XorStringDecoderB.decode(""))) {
                Map<String, Object> mapRegistroItem = new HashMap<>();
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getIdRegistroProducao());
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getIdProduto());
                // Product values and the loss percentage are added only for items with a product
                // id.
                if (!Util.longNullOuZero(registroProducaoItem.getIdProduto())) {
                    Map<String, Object> produtoBuscado;
                    produtoBuscado = ProdutoRN.getInstance().buscarValoresPorID(registroProducaoItem.getIdProduto(),"",
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    mapRegistroItem.put("", produtoBuscado.get(""));
                    mapRegistroItem.put(XorStringDecoderB.decode(""), produtoBuscado.get(XorStringDecoderB.decode("")));
                    mapRegistroItem.put(XorStringDecoderB.decode(""), produtoBuscado.get(XorStringDecoderB.decode("")));
                    // An item's loss percentage is the sum over all technical sheets of its
                    // product for idFilial. For example, sheets with 2 and 3.5 give 5.5, and no
                    // sheets give zero.
                    BigDecimal percentual_perda = FichaTecnicaProdutoRN.getInstance()
                            .buscarListaPorIdProduto(
                                    registroProducaoItem.getIdProduto(), idFilial, false)
                            .stream().map(FichaTecnicaProduto::getPercentualPerda)
                            .reduce(BigDecimal.ZERO, BigDecimal::add);

                    mapRegistroItem.put(XorStringDecoderB.decode(""), percentual_perda);
                }
                mapRegistroItem.put("", registroProducaoItem.getQuantidade());
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getQuantidadeFator());
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getQuantidadeEmbalagem());
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getRelacaoMistura());
                // Lot codes are joined with the separator. A null lot list gives an empty string,
                // and an empty list joins to an empty string too.
                String lotesConcatenados = registroProducaoItem.getLotes() != null ? registroProducaoItem.getLotes()
                        .stream()
                        .map(AbstractItemLote::getCodigoLote)
                        .collect(Collectors.joining(XorStringDecoderB.decode("")))
                        : "";
                mapRegistroItem.put(XorStringDecoderB.decode(""), lotesConcatenados);
                if (registroProducaoItem.getLotes()!= null){
                    LocalDate emissao = null;
                    LocalDate vencimento = null;

                    // The loop breaks after the first lot, so emissao and vencimento come from
                    // that lot alone and are blank when it lacks them. An empty lot list leaves
                    // both blank.
                    for (RegistroProducaoItemLote lote : registroProducaoItem.getLotes()) {
                        emissao = lote.getEmissao() != null ? lote.getEmissao() : null;
                        vencimento = lote.getVencimento() != null ? lote.getVencimento() : null;
                        break;
                    }
                    mapRegistroItem.put(XorStringDecoderB.decode(""), emissao != null ? emissao : "");

                    mapRegistroItem.put(XorStringDecoderB.decode(""), vencimento != null ? vencimento : "");
                } else {
                    // Without a lot list, both date keys still exist and hold empty strings.
                    mapRegistroItem.put(XorStringDecoderB.decode(""), "");
                    mapRegistroItem.put(XorStringDecoderB.decode(""), "");

                }

                // This key also takes the first lot's vencimento, but through findFirst. An empty
                // lot list stores null here, while a null lot list stores an empty string.
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getLotes() != null ? registroProducaoItem.getLotes().stream()
                                                                                            .map(AbstractItemLote::getVencimento)
                                                                                            .findFirst()
                                                                                            .orElse(null)
                        : "");
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getQuantidadeSolicitada());
                mapRegistroItem.put(XorStringDecoderB.decode(""), registroProducaoItem.getQuantidadePadrao());
                // The quantity type is resolved from the item's stored id.
                mapRegistroItem.put(XorStringDecoderB.decode(""), EnumUtils.getPorId(TipoQuantidadeProducao.class, registroProducaoItem.getTipoQuantidade()));
                listRegistroProducaoItem.add(mapRegistroItem);


                // This list is looked up in parametro on every item. Once the first item stores
                // its list below, later items get that same list back, so inputs of all items
                // accumulate in one list.
                List<Map<String, Object>> listRegistroProducaoItemLote =
                        (List<Map<String, Object>>) parametro.getOrDefault(XorStringDecoderB.decode(""), new ArrayList<>());
                for (RegistroProducaoInsumo registroProducaoSubItem : registroProducaoItem.getListaInsumosProducao()) {
                    Map<String, Object> mapRegistroSubItem = new HashMap<>();
                    mapRegistroSubItem.put(XorStringDecoderB.decode(""), registroProducaoSubItem.getIdProdutoItem());
                    mapRegistroSubItem.put(XorStringDecoderB.decode(""), registroProducaoSubItem.getIdRegistroProducao());
                    mapRegistroSubItem.put(XorStringDecoderB.decode(""), registroProducaoSubItem.getIdProduto());
                    // Product values for an input are added only when it has a product id.
                    if (!Util.longNullOuZero(registroProducaoSubItem.getIdProduto())){
                        Map<String, Object> produtoSubBuscado;
                        produtoSubBuscado = ProdutoRN.getInstance().buscarValoresPorID(registroProducaoSubItem.getIdProduto(),"",
                                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), produtoSubBuscado.get(""));
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), produtoSubBuscado.get(XorStringDecoderB.decode("")));
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), produtoSubBuscado.get(XorStringDecoderB.decode("")));
                        // An input's loss percentage comes from the sheets of its parent product
                        // (getIdProdutoItem) at idFilial. The first sheet whose product equals the
                        // input's product is used, or zero when none matches.
                        BigDecimal percentual_perda = FichaTecnicaProdutoRN.getInstance()
                                .buscarListaPorIdProduto(registroProducaoSubItem.getIdProdutoItem(), idFilial, false)
                                .stream()
                                .filter(f -> f.getIdProduto().equals(registroProducaoSubItem.getIdProduto()))
                                .map(FichaTecnicaProduto::getPercentualPerda)
                                .findFirst()
                                .orElse(BigDecimal.ZERO);
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), percentual_perda);
                    }
                    mapRegistroSubItem.put(XorStringDecoderB.decode(""), registroProducaoSubItem.getQuantidadeNecessaria());
                    mapRegistroSubItem.put(XorStringDecoderB.decode(""), registroProducaoSubItem.getIdProdutoSubstituido());
                    // Values of the substitute product are added only when a substitute id is set.
                    if (!Util.longNullOuZero(registroProducaoSubItem.getIdProdutoSubstituido())){
                        Map<String, Object> produtoSubstituidoBuscado;
                        produtoSubstituidoBuscado = ProdutoRN.getInstance().buscarValoresPorID(registroProducaoSubItem.getIdProdutoSubstituido(),"",
                                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), produtoSubstituidoBuscado.get(""));
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), produtoSubstituidoBuscado.get(XorStringDecoderB.decode("")));
                        mapRegistroSubItem.put(XorStringDecoderB.decode(""), produtoSubstituidoBuscado.get(XorStringDecoderB.decode("")));
                    }
                    mapRegistroSubItem.put(XorStringDecoderB.decode(""), registroProducaoSubItem.getQuantidadeSubstituida());
                    listRegistroProducaoItemLote.add(mapRegistroSubItem);
                }
                // Stored after each item, which is why the next item's lookup returns this same
                // list.
                parametro.put(XorStringDecoderB.decode(""), listRegistroProducaoItemLote);
            }
            // The items list is stored once every item has been mapped.
            parametro.put(XorStringDecoderB.decode(""), listRegistroProducaoItem);

            // Adds one parameter map per input map, in input order.
            parametros.add(parametro);
        }



        return parametros;
    }

    /**
     * Returns the branch name instead of the base description only when the layout prints logo
     * info and its first CORPO variable with a given code has an X above zero.
     */
    @Override
    public String getDescricaoRazaoFantasiaEmpresa(Filial filial, Layout layout) {
        String empresa = super.getDescricaoRazaoFantasiaEmpresa(filial, layout);
        if (layout.isImprimirInfoLogo()) {
            // Collects CORPO variables whose code equals one fixed value, compared with compareTo.
            List<VariavelLayout> variavelLista = layout.getListVariavelLayout()
                    .stream().filter(v -> {
                        if (v.getTipoVariavel().compareTo(TipoVariavel.CORPO) == 0
                                && v.getCodigo().compareTo(XorStringDecoderB.decode("")) == 0) return true;

                        return false;
                    }).collect(Collectors.toList());
            if (!Util.listNullOrEmpty(variavelLista)) {
                // Only the first match's X is checked; zero or below keeps the base description.
                if (variavelLista.get(0).getX().intValue() > 0) {
                    empresa = filial.getNome();
                }
            }
        }
        return empresa;
    }

    /**
     * Prints an item's inputs as a small table: a separator, the header labels, another separator,
     * one row per input and a closing separator. It returns the next free row. With yLinha 10 and
     * three inputs, separators are passed rows 10, 11 and 14, labels row 10, values rows 11 to 13,
     * and 15 is returned.
     */
    @Override
    protected int imprimirSubItens(Sessao sessao, Layout layoutDocumento, Long id, int yLinha,
                                   List<HashMap<String, ?>> resultadoSubItens, boolean imprimeEmColuna) {

        // x is the Y of the first visible SUB_ITEM variable in the layout's own order, not the
        // smallest Y. It is later used as the separator's Y.
        int x = layoutDocumento.getListVariavelLayout().stream()
                .filter(v -> v.isVisivel() && TipoVariavel.SUB_ITEM.equals(v.getTipoVariavel()))
                .map(VariavelLayout::getY).findFirst().orElse(0);
        // When there is no visible SUB_ITEM variable, or its Y is null or zero, nothing is printed
        // and yLinha comes back unchanged.
        if (!Util.intNullOuZero(x)) {
            List<VariavelLayout> listaVariaveis =
                    layoutDocumento.getListVariavelLayout().stream()
                            .filter(v -> v.isVisivel() && TipoVariavel.SUB_ITEM.equals(v.getTipoVariavel()))
                            .sorted(Comparator.comparing(VariavelLayout::getY))
                            .collect(Collectors.toList());
            // The caller's prepared rows are used unless a non-zero id is given. In that case the
            // rows are read for that id using the columns of the layout's variables.
            List<HashMap<String, ?>> preenchimentoSqlHashMap = resultadoSubItens;
            if (!Util.longNullOuZero(id)) {
                preenchimentoSqlHashMap = buscaInformacoesSubItens(id, listaVariaveis);
            }
            // Only a non-empty result prints anything, so an item without inputs gets neither
            // header nor separators.
            if (!Util.listNullOrEmpty(preenchimentoSqlHashMap) && preenchimentoSqlHashMap.size() > 0) {
                // inicioX keeps the row of the first separator. The labels are placed on that row
                // after yLinha has already advanced.
                int inicioX = yLinha;
                imprimeLinhaParaSubItem(x, yLinha++, layoutDocumento, imprimeEmColuna);
                escreveSubMenuSubItens(listaVariaveis, inicioX, imprimeEmColuna);
                imprimeLinhaParaSubItem(x, yLinha, layoutDocumento, imprimeEmColuna);
                // Values start on the row of the second separator, and the returned row is one
                // past the last input.
                yLinha = escreveInformacaoSubItem(preenchimentoSqlHashMap, listaVariaveis, yLinha, imprimeEmColuna);
                imprimeLinhaParaSubItem(x, yLinha++, layoutDocumento, imprimeEmColuna);
            }
        }
        return yLinha;
    }

    /**
     * Queries the inputs of item id, selecting the columns of the given variables in their sorted
     * order.
     */
    private List<HashMap<String, ?>> buscaInformacoesSubItens(Long id, List<VariavelLayout> listaVariaveis) {
        List<ColunaSQL> listaColunas = listaVariaveis.stream().map(VariavelLayout::getColunaSQL)
                .collect(Collectors.toList());
        List<HashMap<String, ?>> listaItens =
                RegistroProducaoInsumoRN.getInstance().buscarInsumosPorItem(
                        id, listaColunas);
        return listaItens;
    }

    /**
     * The parameter named imprimeRodape receives the caller's imprimeEmColuna flag. True sends the
     * separator to the footer list and false to the sub-item list.
     */
    private void imprimeLinhaParaSubItem(int x, int y, Layout layoutDocumento, boolean imprimeRodape) {
        // A temporary ITEM variable carrying the print-separator command and no column. It is
        // built on each call rather than taken from the layout.
        VariavelLayout separadorTemporario = new VariavelLayout(TipoVariavel.ITEM, XorStringDecoderB.decode(""),
                ComandoImpressao.COMANDO_IMPRIMIR_TRACO.getId(), "", "", "",
                null, null, false, true, true, false);

        // The separator's X is the layout's final separator column when that is positive;
        // otherwise it is the column count of the compressed setting.
        separadorTemporario.setX(layoutDocumento.getColunaFinalSeparadorItens() > 0 ?
                layoutDocumento.getColunaFinalSeparadorItens() :
                layoutDocumento.getComprimido().getColunas());

        // The caller's x goes into Y, matching the value imprimirSubItens read from the first
        // visible SUB_ITEM variable's Y.
        separadorTemporario.setY(x);
        // Added at row y with the separator's own mask, typed SUB_ITEM.
        incluiListaTemporaria(imprimeRodape ? OndeIncluir.RODAPE : OndeIncluir.SUBITENS,
                separadorTemporario, separadorTemporario.getMascara(),
                y, TipoVariavel.SUB_ITEM);
    }

    /**
     * Writes the header labels on row x. Virtual variables and names that render empty get no
     * label, which leaves their positions blank.
     */
    private void escreveSubMenuSubItens(List<VariavelLayout> listaVariaveis, int x,
                                        boolean imprimeEmColuna) {
        for (VariavelLayout v : listaVariaveis) {
            String nomeVariavel = v.isVirtual() ? null : v.getNome();
            if (nomeVariavel != null && !Util.all2Atring(nomeVariavel).isEmpty()) {
                incluiListaTemporaria(imprimeEmColuna ? OndeIncluir.RODAPE : OndeIncluir.SUBITENS,
                        v, nomeVariavel, x, TipoVariavel.SUB_ITEM);
            }
        }
    }

    /**
     * Writes one row per input map and increments y after each map, even when all its values were
     * skipped, so an empty input still takes a row.
     */
    private int escreveInformacaoSubItem(List<HashMap<String, ?>> preenchimentoSqlHashMap,
                                         List<VariavelLayout> listaVariaveis, int y, boolean imprimeEmColuna) {

        for (HashMap<String, ?> itensHash : preenchimentoSqlHashMap) {
            for (VariavelLayout variavel : listaVariaveis) {
                // Values are looked up by the variable's alias; virtual variables never get a
                // value.
                Object dadoVariavel = variavel.isVirtual() ? null :
                        itensHash.get(variavel.getAlias());

                // The substitution type arrives as an id and is turned into its
                // TipoSubstituicaoInsumo here, since trataValor has no case for it.
                if (variavel.getTratamento() != null && variavel.getTratamento().equals(Tratamento.TIPO_SUBSTITUICAO_PRODUCAO)) {
                    dadoVariavel = EnumUtils.getPorId(TipoSubstituicaoInsumo.class, dadoVariavel);
                }

                // Null values and values that render as empty text are skipped, leaving that cell
                // blank.
                if (dadoVariavel != null && !Util.all2Atring(dadoVariavel).isEmpty()) {
                    incluiListaTemporaria(
                            imprimeEmColuna ? OndeIncluir.RODAPE : OndeIncluir.SUBITENS,
                            variavel, dadoVariavel, y, TipoVariavel.SUB_ITEM);
                }
            }
            y++;
        }
        return y;
    }
}
