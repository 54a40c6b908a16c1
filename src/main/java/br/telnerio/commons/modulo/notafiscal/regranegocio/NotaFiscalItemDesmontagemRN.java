/*
 * Builds grid controllers that list invoice items of the MESTRE and RECLASSIFICADO product types,
 * and a traceability list that ties an item to its DesmontagemOrigem records. Both grid methods
 * assemble a USelect in the same order: columns first, then a copy of the column list for the
 * grid, then joins, filters and orderings, and finally both are handed to a GridControler with
 * checkboxes switched on. The reclassified grid also adds a hidden count subquery, a status column
 * derived by a CASE, and a second count subquery used as a joined filter. Traceability is resolved
 * one origin at a time through DesmontagemOrigemRN and DesmontagemRN.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.regranegocio.DesmontagemOrigemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesmontagemNotaFiscalItem;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The methods here declare no fields and keep no state between calls; each builds its query from
 * its own arguments.
 */
public class NotaFiscalItemDesmontagemRN
    extends NotaFiscalItemRN
{
    /**
     * Returns the instance that PoolRegraNegocio keeps for this class, so callers share it instead
     * of creating their own.
     */
    public static NotaFiscalItemDesmontagemRN getInstance()
    {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemDesmontagemRN.class);
    }

    /**
     * Lists MESTRE items of ENTRADA invoices. A true desmontagensParciais adds one extra visible
     * column, a null or empty filiais list means no branch filter, and a null filtroStatus means
     * no status filter. The query is only built and attached to the grid here, not run.
     */
    public GridControler<NotaFiscalItemDesmontagemRN> getGridItensMestre(Sessao sessao, boolean desmontagensParciais,
        List<Filial> filiais, StatusDesmontagemNotaFiscalItem filtroStatus)
    {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode(""), 0, false, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 0, false, new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 0, false, new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 0, false,
            new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        // Only in this grid does the column count depend on the flag: with desmontagensParciais
        // false there is one column fewer. The reclassified grid always adds its column and
        // toggles only its visibility.
        if (desmontagensParciais)
        {
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 30, true,
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        }

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 80, true, new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 30, true, new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 100, true, new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 250, true, new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true,
            new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true,
            new String[] { XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 30, true, new String[0]));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode(""), 80, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 80, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 120, true, new String[0]));
        // The status column maps stored values to StatusDesmontagemNotaFiscalItem, which is why it
        // is built separately and configured before being added.
        ColunaSQL coluna = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 120, true, new String[0]);
        coluna.setClasseEnum(StatusDesmontagemNotaFiscalItem.class);
        coluna.setNaoAlterarValorEnum(false);

        select.add(coluna);

        // The copy is taken after the last column and before any join, filter or ordering. The
        // grid therefore receives the column list as it stands here; anything added to the select
        // later stays out of this copy.
        List colunas = new ArrayList<>(select.getColunas());

        // The branch join and condition are added only when branches are given. For example,
        // branches with ids 3 and 7 produce Long[]{3, 7} under CONTIDO_EM, and a null or empty
        // list skips both steps.
        if (!Util.listNullOrEmpty(filiais))
        {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                filiais.stream().map(Filial::getId).toArray(Long[]::new)));
        }

        // The ENTRADA invoice type and the MESTRE product type are always applied, whatever the
        // arguments.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
            TipoProdutoReclassificacao.MESTRE.getId().intValue()));

        // The status filter compares filtroStatus.getId() for equality; null leaves every status
        // in.
        if (filtroStatus != null)
        {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtroStatus.getId()));
        }

        // The grid is built from the column copy and then given the full select, filters included.
        GridControler<NotaFiscalItemDesmontagemRN> gf =
            new GridControler<NotaFiscalItemDesmontagemRN>(sessao, this, colunas, false);
        gf.setUsarCheckbox(true);
        gf.setSelect(select);

        return (gf);
    }

    /**
     * Lists RECLASSIFICADO items. Unlike the master grid, it matches branches by code rather than
     * id, can restrict to an inclusive dataEntradaPeriodoInicial–dataEntradaPeriodoFinal range,
     * and derives its status column from a CASE instead of reading it directly.
     */
    public GridControler<NotaFiscalItemDesmontagemRN> getGridItensReclassificados(Sessao sessao,
        boolean desmontagensParciais, List<Filial> filiais, LocalDate dataEntradaPeriodoInicial,
        LocalDate dataEntradaPeriodoFinal, StatusDesmontagemNotaFiscalItem filtroStatus)
    {
        USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 0, false,
            new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 0, false, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 0, false, new String[0]));
        // This column is always present; desmontagensParciais only sets its visibility, so the
        // column count is the same either way.
        select.add(new ColunaSQL("", "", "", 30, desmontagensParciais, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 80, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 80, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 100, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 250, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 80, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 200, true,
            new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 30, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), 80, true,
            new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 80, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 120, true, new String[0]));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""), 30, true, new String[0]));

        // Subconsulta de contagem usada como coluna oculta
        USelect selectContagem = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // The count is tied to the outer row through the two IGUAL_REFERENCIA_EXTERNA conditions
        // below, and it is then added to the outer select as a column.
        selectContagem.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        selectContagem.add(new Referencia(XorStringDecoderB.decode("")));
        selectContagem.add(new Referencia(XorStringDecoderB.decode("")));
        selectContagem.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
            XorStringDecoderB.decode("")));
        selectContagem.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
            ""));

        select.add(new ColunaSQL(selectContagem, XorStringDecoderB.decode(""), 0, false));

        // A CASE with one branch: when its tested value is greater than zero the first constant is
        // chosen, otherwise the fallback constant. For example, a value of 2 yields the first
        // constant and 0 yields the fallback.
        Escolha select2 = new Escolha(new Caso(
            new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0), new Constante("")),
            new Constante(""));

        
        // Built from the CASE and then given a description, width 120, visibility and the status
        // enum, so the derived value is shown as a StatusDesmontagemNotaFiscalItem.
        ColunaSQL coluna = new ColunaSQL(select2, XorStringDecoderB.decode(""));
        coluna.setDescricao(XorStringDecoderB.decode(""));
        coluna.setTamanho(120);
        coluna.setVisivel(true);
        coluna.setClasseEnum(StatusDesmontagemNotaFiscalItem.class);
        coluna.setNaoAlterarValorEnum(false);
        
        select.add(coluna);

        // This uses the same snapshot point as the master grid: the hidden count and the derived
        // status are in the copy, but the date, branch and origin filters below are not.
        List colunas = new ArrayList<>(select.getColunas());

        // Both bounds are inclusive and each is optional. With only the initial date set, every
        // row on or after it is kept; with both null, no date filter applies.
        if (dataEntradaPeriodoInicial != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
                dataEntradaPeriodoInicial));

        if (dataEntradaPeriodoFinal != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
                dataEntradaPeriodoFinal));

        // Branches are matched here by Filial::getCodigo as a String[], whereas the master grid
        // matches Filial::getId as a Long[]; a null or empty list again skips the join and the
        // condition.
        if (!Util.listNullOrEmpty(filiais))
        {
            select.add(new Referencia(""));
            select.add(new Condicao("", Operador.CONTIDO_EM,
                filiais.stream().map(Filial::getCodigo).toArray(String[]::new)));
        }

        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.add(new Ordem("", true));
        // The RECLASSIFICADO product type is always applied, whatever the arguments.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
            TipoProdutoReclassificacao.RECLASSIFICADO.getId().intValue()));

        // A second count subquery, joined to the outer select as a reference and filtered with a
        // greater-than-zero condition rather than shown as a column.
        USelect selectContagemDesmontagemOrigem =
            new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        selectContagemDesmontagemOrigem.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        selectContagemDesmontagemOrigem.add(new Referencia("", XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
        selectContagemDesmontagemOrigem.add(new Condicao(XorStringDecoderB.decode(""),
            Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

        select.add(new Referencia(selectContagemDesmontagemOrigem, XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));

        // DESMONTADO adds a greater-than-zero condition and every other status adds an equals-zero
        // condition, matching the two branches of the CASE column. A null filtroStatus adds
        // neither.
        if (filtroStatus != null)
        {
            if (StatusDesmontagemNotaFiscalItem.DESMONTADO.equals(filtroStatus))
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
            else
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }

        // The grid is set up the same way as the master grid, with the column copy taken before
        // the filters.
        GridControler<NotaFiscalItemDesmontagemRN> gf =
            new GridControler<NotaFiscalItemDesmontagemRN>(sessao, this, colunas, false);
        gf.setUsarCheckbox(true);
        gf.setSelect(select);

        return (gf);
    }

    /**
     * Collects one DESMONTAGEM traceability entry for each DesmontagemOrigem found for the model
     * and source item id. With no origins, the result is an empty list, never null.
     */
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(ModeloNotaFiscal modeloNotaFiscal,
        Long idItemOrigem)
    {
        List<RastreabilidadeDocumento> list = new ArrayList<RastreabilidadeDocumento>();
        List<DesmontagemOrigem> listaOrigem =
            DesmontagemOrigemRN.getInstance().buscarOrigensPorModeloIdItemOrigem(modeloNotaFiscal, idItemOrigem);

        if (!Util.listNullOrEmpty(listaOrigem))
            for (DesmontagemOrigem origem : listaOrigem)
            {
                // Each origin costs one DesmontagemRN.buscarPorId call, so three origins mean
                // three lookups and three entries, in the order the origins were returned.
                list.add(new RastreabilidadeDocumento(DesmontagemRN.getInstance().buscarPorId(origem.getIdDesmontagem()),
                    TipoRastreabilidadeDocumento.DESMONTAGEM, XorStringDecoderB.decode("")));
            }

        return list;
    }
}
