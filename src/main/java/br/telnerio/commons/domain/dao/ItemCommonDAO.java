/*
 * Queries item rows tied to sales operations, mostly by building USelect objects and a few times
 * by running native SQL text. Simple lookups pass Condicao arrays to the inherited buscarLista and
 * buscarPor. The report-style methods build a USelect from columns, Referencia joins, conditions,
 * explicit E/OU operators and parenthesis separators, run it through Sql, read the rows and close
 * the Sql before returning. Parenthesis separators are added in matched pairs and each E or OU is
 * added between the conditions it joins, so the order of add calls shapes the WHERE logic. The
 * methods keep no state of their own between calls.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.sped.fiscal.PerfilArquivo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Item DAO that adds query methods on top of the inherited buscarLista, buscarPor, getTabela and
 * transformarSqlParaListaMap.
 */
public class ItemCommonDAO extends AbstractDAO<Item> {

    /**
     * Uses a single equality condition on idOperacao and applies no TipoKit filter, unlike
     * buscarListaPorIdOperacao with considerarApenasNaoKit set, so rows of every kit type come
     * back.
     */
    public List<Item> buscarListaPorIdOperacaoComKitPai(Long idOperacao) {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    /**
     * Returns the operation's items in a fixed Ordem, optionally limited to rows whose kit type is
     * KIT_COMPONENTE or SEM_KIT.
     */
    public List<Item> buscarListaPorIdOperacao(Long idOperacao, boolean considerarApenasNaoKit) {
        final List<Condicao> condicoes = new ArrayList<>();
        // The operation filter is always present; the kit filter below is only appended to it.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));

        // With considerarApenasNaoKit true, a row whose kit id is any TipoKit other than the two
        // listed is left out; with false, rows of every kit type stay in.
        if (considerarApenasNaoKit) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
        }
        // The list is copied into a correctly sized array because buscarLista takes the conditions
        // as an array after the Ordem.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * Sums one BigDecimal column over the joined rows of the operation, restricted by a flag equal
     * to EnumSimNao.NAO, but returns zero as soon as any row holds a null or zero value.
     */
    public BigDecimal buscarPontosResgateVenda(Long idOperacao) {
        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));

        // Starting at zero makes an operation with no matching rows return zero rather than null.
        BigDecimal resultado = BigDecimal.ZERO;
        final Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            final BigDecimal brutoItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // Any null or zero row cancels the whole sum: rows 10, 5 give 15, while rows 10, 0, 5
            // give 10 and then reset to 0 and stop, so the final 5 is never added.
            if (Util.bigDecimalNullOrZero(brutoItem)) {
                resultado = BigDecimal.ZERO;
                break;
            }
            resultado = resultado.add(brutoItem);
        }
        // Reached after both a normal end of rows and the break, so the Sql is closed on either
        // path.
        sql.close();
        return resultado;
    }

    public boolean existeItemTaxaNaOperacao(Long idOperacao) {
        // A null id returns false at once, without querying.
        if (idOperacao == null) return false;
        // Both conditions must match: the operation id and a second column fixed at 1; any match
        // makes the method return true.
        final Item item = buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        return (item != null);
    }

    /**
     * Lists non-parent kit items of the operation whose column starts with the id of any element
     * of the list built from TributacaoServico.
     */
    public List<Item> buscarListaItensServicoCupomFiscal(Long idOperacao) {
        // The prefix list comes from EnumUtils.criarLista, so each element it returns becomes one
        // prefix test below.
        final List<TributacaoServico> listaServicoCupomFiscal = EnumUtils.criarLista(TributacaoServico.class);
        final List<Condicao> condicoes = new ArrayList<>();

        // Same kit restriction as in buscarListaPorIdOperacao: only KIT_COMPONENTE or SEM_KIT
        // rows.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
        // An explicit E followed by a parenthesis makes the OU chain below one group, so the
        // operation and kit filters apply to every prefix alternative.
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

        for(int i = 0; i < listaServicoCupomFiscal.size(); i++) {
            final String id = listaServicoCupomFiscal.get(i).getId();
            // OU is added only before the second and later tests, so for ids A, B, C the group
            // reads (col COMECE_COM A OU col COMECE_COM B OU col COMECE_COM C) with no leading
            // operator.
            if (i > 0) condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, id));
        }

        // Closes the group opened before the loop; the pair must stay balanced.
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

        return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /**
     * True when at least one item row has this product's code; produto must be non-null because
     * getCodigo is called on it.
     */
    public boolean produtoUtilizadoPDV(Produto produto) {
        final Item item = buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
        return (item != null);
    }

    /**
     * True when at least one item row uses this unit's code; unidadeMedida must be non-null
     * because getCodigo is called on it.
     */
    public boolean unidadeUtilizadaPDV(Unidademedida unidadeMedida) {
        final Item item = buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, unidadeMedida.getCodigo()));
        return (item != null);
    }

    /**
     * Reads the date from the first row of a joined query limited to one row, or returns null when
     * no row matches the product, filial and date filters.
     */
    public LocalDate buscarUltimaMovimentacaoProdutoSped(Filial filial, Produto produto, LocalDate dataLimite) {
        final USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        // Strictly earlier than dataLimite, so a movement on dataLimite itself is excluded.
        select.add(new Condicao("", Operador.MENOR_QUE, dataLimite));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
        // Two separate flag columns must both equal EnumSimNao.NAO.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // filial must be non-null; its code and later its SPED parameter are read.
        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        // Opens an outer group of alternatives joined by OU; each alternative is its own
        // parenthesised pair of conditions.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        // First alternative: a column differing from 1 together with a flag equal to
        // EnumSimNao.SIM.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, BigDecimal.ONE));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        // Second alternative: operation type VENDA_MANUAL with a flag equal to EnumSimNao.NAO.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // no perfil "A" as vendas tambem entram na busca
        if (PerfilArquivo.PERFIL_A.equals(filial.getParametroSpedFiscal().getPerfilArquivoSpedFiscal())) {
            // Third alternative, added only for PERFIL_A: operation type VENDA with the same NAO
            // flag; for other profiles the group holds just the first two.
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Closes the outer group opened before the alternatives, whether or not the PERFIL_A
        // branch ran.
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem("", true));
        // Only one row is fetched, so the result depends on the Ordem added just above.
        select.setLimit(1);

        final Sql sql = new Sql(select);
        sql.executaQuery();
        LocalDate resultado = null;
        // The if leaves resultado null when the query yields no row.
        if (sql.next()) resultado = sql.getDate("");
        sql.close();
        return resultado;
    }

    /**
     * Builds a wide joined listing of sale items for the entry or pickup screens, with fixed
     * filters, optional filters for each non-empty argument, a delivery-type rule, a status rule
     * and a correlated subquery column, and returns the rows as MapResultSet objects.
     */
    public List<MapResultSet> buscarDadosEntregaRetirada(Long idOperacao, Long idFilial, TipoRetiradaEntregaItem tipoRetiradaEntregaItem,
                                                         LocalDate dataInicial, LocalDate dataFinal, Long idVendedor, Long[] idProduto,
                                                         Long idCliente, String nome, Long idGrupo, String texto, String descricao) {
        final USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Fixed filters: operation type VENDA or VENDA_MANUAL, and two flag columns equal to
        // EnumSimNao.NAO.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));


        // Each optional filter is skipped when its argument is null or zero, so passing 0 and null
        // has the same effect.
        if (!Util.longNullOuZero(idOperacao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
        }
        if (!Util.longNullOuZero(idFilial)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        // dataInicial and dataFinal are inclusive bounds and either may be given alone.
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (!Util.longNullOuZero(idVendedor)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        }
        // The product array excludes the listed ids through NAO_CONTIDO_EM rather than selecting
        // them; a null or empty array adds no condition.
        if (!Util.arrayNullOrEmpty(idProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idProduto));
        }
        if (!Util.longNullOuZero(idGrupo)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
        }
        if (!Util.longNullOuZero(idCliente)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        // nome and descricao each add a CONTEM match on its own column when not null or empty.
        if (!Util.stringNullOrEmpty(nome)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, nome));
        }
        if (!Util.stringNullOrEmpty(descricao)) {
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, descricao));
        }
        // texto matches either by substring or by equality with its integer value: "123" gives
        // (col CONTEM "123" OU col = 123).
        if (!Util.stringNullOrEmpty(texto)) {
        	select.add(new Condicao(OperadorLogico.E));
        	select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, texto));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.string2int(texto)));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // tipoRetiradaEntregaItem must be non-null, as equals is called on it. ENTREGA accepts
        // delivery type DIRETA, or the ENTREGA id together with delivery type DAV.
        if (tipoRetiradaEntregaItem.equals(TipoRetiradaEntregaItem.ENTREGA)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEntregaOperacao.DIRETA.getId().intValue()));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRetiradaEntregaItem.getId().intValue()));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEntregaOperacao.DAV.getId().intValue()));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        } else {
            // Any other value needs delivery type DAV and a column equal to that value's id, both
            // as plain conditions.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEntregaOperacao.DAV.getId().intValue()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRetiradaEntregaItem.getId().intValue()));
        }

        // Status group: a flag equal to EnumSimNao.NAO, or a flag equal to SIM together with an
        // NFC-e status of AUTORIZADA, AUTORIZADA_COM_PENDENCIA or EMITIDA_EM_CONTIGENCIA.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Closes the status group; it must balance the ABRE_PARENTESIS added before the NAO
        // condition.
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Ordem(XorStringDecoderB.decode("")));

        // Subquery built from its own table and alias with one column and two joins, tied to the
        // outer row through IGUAL_REFERENCIA_EXTERNA.
        final USelect selectTablePrincipal = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        selectTablePrincipal.add(new ColunaSQL("", ""));
        selectTablePrincipal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectTablePrincipal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectTablePrincipal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        selectTablePrincipal.add(new Condicao(OperadorLogico.E));
        selectTablePrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
        // The subquery row must have a column equal to 1, 35 or 42, grouped in parentheses so the
        // OU chain does not loosen the correlation condition.
        selectTablePrincipal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        selectTablePrincipal.add(new Condicao(OperadorLogico.OU));
        selectTablePrincipal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 35));
        selectTablePrincipal.add(new Condicao(OperadorLogico.OU));
        selectTablePrincipal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 42));
        selectTablePrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The limit of one row keeps the subquery column to at most one value per outer row.
        selectTablePrincipal.setLimit(1);

        // subconsulta correlacionada incluida como coluna do resultado
        select.add(new ColunaSQL(selectTablePrincipal));

        // Added after the subquery column: rows pass only where this column is null.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));


        final Sql sql = new Sql(select);
        sql.executaQuery();
        // Rows are converted before closing the Sql so the map list no longer depends on the open
        // result.
        final List<MapResultSet> lista = transformarSqlParaListaMap(sql);
        sql.close();
        return lista;
    }

    /**
     * Runs a native query built from the date and promotion code and reports whether the first
     * column of its first row equals a fixed text, ignoring case.
     */
    public boolean temVendaPromocaoScanntech(LocalDate dataVigencia, String codPromocao) {
        // LocalDate concatenates as yyyy-MM-dd; the code's single quotes are doubled so it stays
        // inside its SQL string literal, and a null code becomes the text "null" through
        // String.valueOf.
        final String sql = XorStringDecoderB.decode("") + dataVigencia
                + XorStringDecoderB.decode("") + String.valueOf(codPromocao).replace("'", "''") + XorStringDecoderB.decode("");
        final SqlNativo sqlNativo = new SqlNativo(sql);
        sqlNativo.executaQuery();
        // The result of next is not checked, so the query text must always return a row for
        // getString(1) to read.
        sqlNativo.next();
        final boolean temVenda = sqlNativo.getString(1).equalsIgnoreCase(XorStringDecoderB.decode(""));
        sqlNativo.close();
        return temVenda;
    }

    /**
     * Runs a native command with the new hierarchy value first and the current one second, each
     * quote-doubled; a null argument becomes the text "null".
     */
    public void atualizaHierarquia(String hierarquiaAtual, String hierarquiaNova) {
        final String sql = XorStringDecoderB.decode("") + String.valueOf(hierarquiaNova).replace("'", "''") + XorStringDecoderB.decode("") + String.valueOf(hierarquiaAtual).replace("'", "''") + XorStringDecoderB.decode("");
        SqlNativo.executaComandoSql(sql);
    }

    /**
     * True when at least one row of this DAO's table has the given hierarchy value, checked by a
     * single-column equality query.
     */
    public boolean isContemItensComHierarquia(String hierarquia) {
        final USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hierarquia));
        final Sql sql = new Sql(select);
        sql.executaQuery();
        // Only the first call to next is used, so one matching row is enough and the remaining
        // rows are never read.
        final boolean existe = sql.next();
        sql.close();
        return existe;
    }


}
