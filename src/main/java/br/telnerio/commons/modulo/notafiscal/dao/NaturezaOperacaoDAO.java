/*
 * Data access for operation natures (CFOPs), extending NaturezaOperacaoCommonDAO. Simple finders
 * wrap buscarPor or buscarLista with equality or prefix conditions. The getSelect methods only
 * assemble a USelect for combo boxes and leave running it to the caller, while a few methods run
 * their own Sql and read columns by position. buscarCfopsPorOperacaoFiscal is the main search: it
 * adds one optional criterion per characteristic, loads each result's NCMs and drops the natures
 * whose NCMs do not cover the product, leaving the final choice to the business rule.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NaturezaOperacaoCommonDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoNcmCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoDAO extends NaturezaOperacaoCommonDAO {

    /** A primeira natureza que considera venda entre as de CFOP iniciado pelo prefixo. */
    public NaturezaOperacao buscarPorConsideraVenda(String prefixo) {
        // Limit 1 with an explicit order makes the pick deterministic when several natures start
        // with the prefix and have the flag column equal to 1.
        return buscarPor(1, new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, prefixo),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public NaturezaOperacao buscarPorDigitosIniciais(String codigo) {
        // Single-result lookup by code prefix with no order given. A short prefix can match
        // several natures, and this query does not decide which one comes back.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, codigo));
    }

    /** Executa o select já montado pela regra de negócio (colunas, filtros e limite). */
    public List<NaturezaOperacao> getListaNaturezasOperacoesDTOWeb(Sessao sessao, USelect select) {
        return buscarLista(select);
    }

    public List<NaturezaOperacao> getSelectComboWeb(Sessao sessao, Filial filial, TipoMovimento tipoMovimento, LocalDestinoOperacaoNFE localDestino) {
        // filial and tipoMovimento are dereferenced, so both must be non-null. localDestino is
        // compared as the enum object itself, not through getId.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localDestino));
    }

    public USelect getSelectCombo(Sessao sessao, TipoMovimento tipoMovimento, String codigo, String descricao, int tipoDocumento) {
        // Only builds the query: two columns and a filter on movement type that is always applied,
        // with the optional filters below and the ordering last.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));
        // código, descrição e tipo de documento só filtram quando informados
        if (codigo != null && !codigo.trim().isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
        }
        if (descricao != null && !descricao.trim().isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, descricao));
        }
        // A type of 0 or less means no filter. Example: 0 lists every document type, while 2 keeps
        // only type 2.
        if (tipoDocumento > 0) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public USelect getSelectCombo(Filial filial, TipoMovimento tipoMovimento, LocalDestinoOperacaoNFE localDestino) {
        // Unlike the overload above, every filter here is mandatory. A null filial or
        // tipoMovimento throws before any select is returned.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localDestino));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public USelect getSelectComboCteAnulacao() {
        // No conditions: the combo lists every nature in the table, with two columns, sorted.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /** CFOPs cujo código começa pelo prefixo informado (todos, com o prefixo vazio). */
    public USelect getSelectComboPorPrefixo(Sessao sessao, String prefixo) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Unlike getSelectCombo, the prefix is not trimmed here, so a prefix made only of spaces
        // still adds a filter.
        if (prefixo != null && !prefixo.isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, prefixo));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public List<NaturezaOperacao> getNaturezasPorPrefixoAutoCompleteTypeWeb(Sessao sessao, String tipoMovimento, String nome, int idx) {
        // Each argument, including idx, becomes an equality condition, and results are ordered by
        // id.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idx));
    }

    public List<NaturezaOperacao> getNaturezasAutoCompleteTypeWeb(Sessao sessao, TipoMovimento tipoMovimento, String nomePS, String cfop, int skip, String order, int idx) {
        // tipoMovimento must be non-null because its id is read. skip, order and idx are applied
        // as plain equality conditions like the other arguments.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomePS), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cfop), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, skip), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, order), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idx));
    }

    public NaturezaOperacao buscarCfopConsignacaoEntrada(String cfopRetorno, Filial filial) {
        // The return CFOP and the filial's id must both match; filial must not be null.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cfopRetorno), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
    }

    public NaturezaOperacao buscarTipoVenda(Long idNaturezaOperacao) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
    }

    public NaturezaOperacao buscarCFOPCupomFiscal(String tributacao) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tributacao));
    }

    /** A natureza do id (o que NotaFiscalViewCabecalho passa) tem um dos códigos. */
    public boolean codigoExistsIn(List<String> codigos, Long filial) {
        // Counts rows whose code is in the list and whose id equals the Long passed as filial, and
        // returns true on any count above 0. Example: codigos [5102, 5405] with that nature's code
        // 5102 gives 1, so true; a nonexistent id gives 0, so false.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigos), new Condicao(CAMPO_ID, Operador.IGUAL, filial)) > 0;
    }

    public NaturezaOperacao buscarCfopAcertoConsignacaoEntrada(Filial filial, TipoMovimento tipoMovimento, String estadoFilialDestino, String estadoEntidade, TipoCfopConsignacaoEntrada tipoCfop) {
        // Five equality filters. filial, tipoMovimento and tipoCfop are dereferenced and must be
        // non-null, while the two state strings are compared exactly as passed.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estadoFilialDestino), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, estadoEntidade), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoCfop.getId()));
    }

    /** A natureza está marcada para não baixar o estoque. */
    public boolean isNaturezaNaoBaixarEstoque(Long id) {
        // True when the nature with this id has the flag column at 1. An unknown id counts 0, so
        // the result is false.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1)) > 0;
    }

    /**
     * Primeiro dígito do CFOP pela direção da operação e pelas UFs das duas pontas (os chamadores passam a UF da filial e a
     * da outra parte, em qualquer ordem): 1/5 dentro do estado, 2/6 entre estados e 3/7 com o exterior (entrada/saída).
     */
    public String getPrefixoCodigoCfop(TipoMovimento tipoMovimento, String siglaEstado, String siglaEstadoOutraParte) {
        // Any movement other than ENTRADA, null included, is treated as outbound.
        boolean entrada = TipoMovimento.ENTRADA.equals(tipoMovimento);
        boolean semOutraParte = siglaEstadoOutraParte == null || siglaEstadoOutraParte.trim().isEmpty();
        // States are looked up only for non-blank initials, after trimming. A blank value leaves
        // the Estado null, and a null Estado fails the exterior test below.
        Estado estadoOutraParte = semOutraParte ? null : EstadoCommonRN.getInstance().buscarPorCodigo(siglaEstadoOutraParte.trim());
        int prefixo;
        boolean semEstado = siglaEstado == null || siglaEstado.trim().isEmpty();
        Estado estado = semEstado ? null : EstadoCommonRN.getInstance().buscarPorCodigo(siglaEstado.trim());
        // The exterior case is checked before the state comparison and wins over it. With an
        // exterior state on either side, ENTRADA gives 3 and anything else gives 7.
        if ((estadoOutraParte != null && estadoOutraParte.isExterior()) || (estado != null && estado.isExterior())) {
            prefixo = entrada ? 3 : 7;
        } else if (semOutraParte || semEstado || siglaEstadoOutraParte.trim().equalsIgnoreCase(siglaEstado.trim())) {
            prefixo = entrada ? 1 : 5;
        } else {
            // Two different domestic states, for example SP and RJ on an exit, give 6.
            prefixo = entrada ? 2 : 6;
        }
        return String.valueOf(prefixo);
    }

    /** Ids das naturezas cujo CFOP é de entrada por transferência (a lista de UtilNotaFiscal). */
    public List<Long> getListaIdCFOPTransferenciaEntrada() {
        List<String> cfopsTransferencia = UtilNotaFiscal.getListaCFOPTransferenciaEntrada();
        List<Long> lista = new ArrayList<>();
        // Loads every nature and filters them in memory, so the cost grows with the size of the
        // table.
        for (NaturezaOperacao natureza : buscarLista()) {
            // Natures without a code are skipped. The code, passed through Util.apenasNumeros,
            // must start with one of the listed CFOPs. Example: a processed code 1152 matches a
            // listed 1152, and would also match a listed 115.
            if (natureza.getCodigo() != null && cfopsTransferencia.stream().anyMatch(Util.apenasNumeros(natureza.getCodigo())::startsWith)) {
                lista.add(natureza.getId());
            }
        }
        return lista;
    }

    /** Dentre as naturezas informadas, as que integram com o financeiro (a pagar ou a receber). */
    public List<Long> buscarIdsComIntegracaoComFinanceiro(List<Long> listaIdsNatureza) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Returns those ids from the given list whose integration type is not NENHUM. Ids that are
        // not found are simply missing from the result.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaIdsNatureza));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoIntegracaoFinanceiro.NENHUM.getId()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Long> lista = new ArrayList<>();
        while (sql.next()) {
            // Values are read by position, so the id column must stay the only or first column
            // added to the select.
            lista.add(sql.getLong(1));
        }
        sql.close();
        return lista;
    }

    public List<NaturezaOperacao> getCondicoesPorFilial(Filial filial) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
    }

    /** A natureza de operação pelo código do CFOP. */
    public NaturezaOperacao buscarPor(String cfop) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cfop));
    }

    /** As tributações especiais cadastradas nas naturezas de operação, sem repetição. */
    public List<String> getTributacaoesEspeciais() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        List<String> retorno = new ArrayList<>();
        // Duplicates and blank values are dropped in Java while keeping the database order.
        // Example: rows A, " ", A, B give [A, B].
        for (String tributacao : new Sql(select).executaQuery(sql -> sql.getString(1))) {
            if ((tributacao != null) && !tributacao.trim().isEmpty() && !retorno.contains(tributacao)) {
                retorno.add(tributacao);
            }
        }
        return retorno;
    }

    /** Na atualização da base: preenche o tipo de valor do preço das naturezas que ainda não o têm. */
    public void atualizarTipoValorPreco() {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
    }

    /** Colunas da grade de CFOP (id, código, descrição e, com filial, a tributação da filial). */
    public List<ColunaSQL> getColunasCFOP(Filial filial) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has an empty name, width 0 and the flag false. The code and description
        // columns are 60 and 300 wide.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        // With a filial a fourth column, 80 wide, is added, so the grid has 3 columns without a
        // filial and 4 with one.
        if (filial != null) {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        }
        return colunas;
    }

    /** Acrescenta ao select as colunas que as telas web leem da natureza de operação. */
    public void addColunasWeb(USelect select) {
        // Adds four plain columns to whatever the select already holds, without touching its
        // conditions or order.
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    }

    /**
     * CFOPs da operação fiscal que começam pelo prefixo e cujos critérios (estado de origem e de destino, incentivo
     * fiscal, tipo de produto, CST, NCM, contribuinte, enquadramento da filial, tipo de entidade) estão em branco ou
     * batem com os informados. A escolha entre eles (por pontuação) fica com a regra de negócio.
     */
    public List<NaturezaOperacao> buscarCfopsPorOperacaoFiscal(Long idOperacaoFiscal, String inicioCFOP, Long idEstadoOrigem, Long idIncentivoFiscalOrigem,
            TipoProduto tipoProduto, CstICMS cstIcms, Long idNcm, EnumSimNao contribuinteSN, CstSNICMS cstSnIcms,
            TipoEnquadramentoFilial tipoEnquadramentoFilial, String cnpjEntidade, String cnpjFilial, boolean operacaoSaida, Filial filial,
            Long tipoEntidade, Long idEntidade, Long idEstadoDestino, String codigoNcm) {
        // Starts from the DAO's base select and adds the fiscal-operation equality first. Every
        // later condition relies on it, because each one opens with an explicit E connector.
        USelect select = getSelect();
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoFiscal));
        // The prefix needs its own E connector. A null or empty prefix adds nothing, so CFOPs of
        // every prefix remain.
        if ((inicioCFOP != null) && !inicioCFOP.isEmpty()) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, inicioCFOP));
        }
        // Each criterion expands to AND (column IS NULL OR column = value). A null argument leaves
        // only IS NULL, so only natures with that criterion blank survive, not every nature.
        addCriterio(select, XorStringDecoderB.decode(""), idEstadoOrigem);
        addCriterio(select, XorStringDecoderB.decode(""), idEstadoDestino);
        addCriterio(select, XorStringDecoderB.decode(""), idIncentivoFiscalOrigem);
        // Enum arguments are compared by their ids through valorEnum. A null enum behaves like any
        // null criterion and restricts the result to blank columns.
        addCriterio(select, XorStringDecoderB.decode(""), valorEnum(tipoProduto));
        addCriterio(select, XorStringDecoderB.decode(""), valorEnum(cstIcms));
        addCriterio(select, XorStringDecoderB.decode(""), valorEnum(cstSnIcms));
        addCriterio(select, XorStringDecoderB.decode(""), idNcm);
        addCriterio(select, XorStringDecoderB.decode(""), valorEnum(contribuinteSN));
        addCriterio(select, XorStringDecoderB.decode(""), valorEnum(tipoEnquadramentoFilial));
        addCriterio(select, XorStringDecoderB.decode(""), tipoEntidade);
        addCriterio(select, XorStringDecoderB.decode(""), idEntidade);
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // Candidates come back in the order set above; the NCM filter that follows keeps that
        // order.
        List<NaturezaOperacao> lista = buscarLista(select);
        // NCMs da natureza (a regra pontua e desempata por eles): com NCMs, só fica a que tem o do produto
        for (NaturezaOperacao natureza : lista) {
            // One NCM lookup per candidate. The list is also left on each nature for the rule's
            // scoring and tie-breaking.
            natureza.setNcms(NaturezaOperacaoNcmCommonRN.getInstance().buscarListaPorNaturezaOperacao(natureza.getId()));
        }
        // Natures without NCMs always stay. Those with NCMs stay only if at least one of them
        // matches idNcm or codigoNcm. Example: NCMs [A, B] against a product NCM C is removed,
        // while an empty NCM list is kept.
        lista.removeIf(natureza -> !natureza.getNcms().isEmpty() && natureza.getNcms().stream().noneMatch(n -> n.possuiNcmInformadoOpFiscal(idNcm, codigoNcm)));
        return lista;
    }

    private static Object valorEnum(AbstractEnum<?> valor) {
        // Null-safe conversion of an enum to its id, so a missing enum flows into addCriterio as
        // null.
        return valor == null ? null : valor.getId();
    }

    /** Critério opcional: a coluna em branco na natureza vale para qualquer valor; preenchida, tem de ser igual. */
    private static void addCriterio(USelect select, String coluna, Object valor) {
        // Always opens with E, so it depends on a condition already present in the select; the
        // fiscal-operation equality in buscarCfopsPorOperacaoFiscal provides it.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(coluna, Operador.IS_NULL));
        // Example: a value of 7 yields (column IS NULL OU column = 7), while null yields (column
        // IS NULL).
        if (valor != null) {
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(coluna, Operador.IGUAL, valor));
        }
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
    }
}
