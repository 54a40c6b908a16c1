/*
 * Queries ContaCorrenteLancamento entries for several uses: value matching, period listings, a web
 * widget and receivables reconciliation. Filters are built in one of three ways: as Condicao lists
 * passed to the inherited buscarLista, as USelect trees run through Sql, or as a native SQL string
 * run through SqlNativo. Several methods append an explicit OperadorLogico.E followed by an OR
 * group between ABRE_PARENTESIS and FECHA_PARENTESIS separators, so the order of the add calls
 * matters. Reconciliation takes two steps: buscarIdsLancamentosParaConciliacaoRecebimento collects
 * ids from a joined query, then buscarLancamentosParaConciliacao reloads the full entries by those
 * ids.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ContaCorrenteLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.ContaCorrenteLancamentoWidget;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteUsuarioRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ContaCorrenteLancamentoDAO extends ContaCorrenteLancamentoCommonDAO {

    /**
     * Finds entries of one account and one movement type within an inclusive date range whose
     * value equals valor in either sign, optionally narrowed to one document. Neither valor nor
     * idTipoMovimento may be null, because negate and getId are called on them. A null or empty
     * documento simply drops the document condition. Example: valor 150.00 matches entries stored
     * as 150.00 or as -150.00.
     */
    public List<ContaCorrenteLancamento> buscaLancamentoPorDataValorDocumento(Long idConta,
                                                                              TipoMovimentoContabil idTipoMovimento,
                                                                              LocalDate dataInicial, LocalDate dataFinal,
                                                                              BigDecimal valor, String documento) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        if (!Util.stringNullOrEmpty(documento)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento));
        }
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoMovimento.getId()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));
        // The explicit E links the preceding conditions to the parenthesised OR group below, so
        // the sign alternative applies only to the value test.
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao("", Operador.IGUAL, valor));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao("", Operador.IGUAL, valor.negate()));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /**
     * Lists the entries of an account for a period, resolving extra columns through references and
     * a subquery (filiais) tied to the outer row by IGUAL_REFERENCIA_EXTERNA. idsContas restricts
     * the accounts only when it is non-empty and the company feature, an enterprise licence or a
     * demonstration licence is active; otherwise the list is ignored. A null date leaves that side
     * of the period open.
     */
    public List<ContaCorrenteLancamento> buscaLancamentosManuaisPorPeriodo(Long idConta, List<Long> idsContas, LocalDate dataInicial,
                                                                            LocalDate dataFinal, boolean incluirEntradas,
                                                                            boolean incluirSaidas) {
        // Subquery filtered by idConta and correlated to the outer query; it is added below as a
        // ColunaSQL, so it supplies a value for each row.
        USelect filiais = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        filiais.add(new ColunaSQL(XorStringDecoderB.decode("")));
        filiais.add(new Referencia(XorStringDecoderB.decode("")));
        filiais.add(new Referencia(XorStringDecoderB.decode("")));
        filiais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta));
        filiais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

        USelect consulta = new USelect(getTabela());
        consulta.add(new ColunaSQL(""));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(""));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(filiais));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The three alternatives are parenthesised into one OR group: a row passes when that
        // column is null, zero or greater than zero.
        consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        consulta.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (!Util.listNullOrEmpty(idsContas) && (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()
                || LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())) {
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsContas.toArray(new Long[0])));
        }

        if (incluirEntradas && incluirSaidas) {
            // entradas e saídas: sem filtro por tipo
        } else if (incluirEntradas) {
            // With only incluirEntradas the type column must equal the int id of EnumSimNao.SIM;
            // with only incluirSaidas the branch below uses NAO in the same way.
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        } else if (incluirSaidas) {
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }

        if (dataInicial != null) {
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // contas records an id read from each kept row, so later rows for the same entry can be
        // recognised and skipped.
        List<Long> contas = new ArrayList<>();
        List<ContaCorrenteLancamento> lista = new ArrayList<>();
        Sql sql = new Sql(consulta);
        sql.executaQuery();
        while (sql.next()) {
            // ignora linhas repetidas de um lançamento já lido
            if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))) && contas.contains(sql.getLong(XorStringDecoderB.decode("")))) {
                continue;
            }
            ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
            lancamento.setIdcontacorrente(sql.getLong(XorStringDecoderB.decode("")));
            lancamento.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
            lancamento.setDocumento(sql.getString(XorStringDecoderB.decode("")));
            lancamento.setDatahora(sql.getDate(XorStringDecoderB.decode("")));
            lancamento.setTipo(sql.getString(XorStringDecoderB.decode("")));
            lancamento.setValor(sql.getBigDecimal(""));
            lancamento.setHistorico(sql.getString(XorStringDecoderB.decode("")));
            lancamento.setIdplanocontas(sql.getLong(XorStringDecoderB.decode("")));
            lancamento.setIdContaContabilIntegracaoConta(sql.getLong(XorStringDecoderB.decode("")));
            lancamento.setIdContaContabilIntegracaoLanct(sql.getLong(XorStringDecoderB.decode("")));
            lancamento.setNomePlanoContas(sql.getString(XorStringDecoderB.decode("")));
            lancamento.setIdLancamentoTransferencia(sql.getLong(XorStringDecoderB.decode("")));
            lista.add(lancamento);
            contas.add(sql.getLong(""));
        }
        // Close only after every row is copied, since the getters read from the current cursor
        // row.
        sql.close();
        return lista;
    }

    /**
     * Builds widget rows from a hand-assembled native SQL string. Its filter depends on the
     * licence, on integer property 472 of the session filial, on the accounts linked to the user
     * and on incluirTodasFiliais.
     */
    public List<ContaCorrenteLancamentoWidget> buscarDadosWidgetWeb(Sessao sessao, boolean incluirTodasFiliais, LocalDate dataInicial) {
        List<ContaCorrenteLancamentoWidget> lista = new ArrayList<>();
        List<?> idsContas = ContaCorrenteUsuarioRN.getInstance().buscarIdsContasPorUsuario(sessao.getIdUsuario());
        int propriedade = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 472);
        String filtro;
        // Enterprise licences with property 0 or 1 take the filial-based filter. Otherwise,
        // property 3 with at least one linked account takes the account-list filter, and anything
        // else falls back to a filter chosen only by incluirTodasFiliais.
        if (LicencaManager.getInstance().isEnterprise() && propriedade < 2) {
            Filial matriz = FilialRN.getInstance().buscaMatriz();
            Long idFilial = sessao.getIdFilial();
            // Fixed filter text is used only when the property is 0 and the session filial is the
            // matriz; every other enterprise case embeds the session filial id. Example: property
            // 1, incluirTodasFiliais true and idFilial 7 put 1 and then 7 between the fixed
            // fragments.
            if (propriedade == 0 && matriz.getId().equals(idFilial)) {
                if (!incluirTodasFiliais) {
                    filtro = XorStringDecoderB.decode("");
                } else {
                    filtro = XorStringDecoderB.decode("");
                }
            } else {
                filtro = XorStringDecoderB.decode("") + (incluirTodasFiliais ? 1 : 0) + XorStringDecoderB.decode("")
                        + idFilial + XorStringDecoderB.decode("");
            }
        } else if (!Util.listNullOrEmpty(idsContas) && propriedade == 3) {
            // Account ids are converted to text and joined with a separator so they can sit inside
            // the filter as a list; the guard above ensures there is at least one id.
            String ids = idsContas.stream().map(Object::toString)
                    .collect(Collectors.joining(XorStringDecoderB.decode("")));
            String inicio;
            if (incluirTodasFiliais) {
                inicio = XorStringDecoderB.decode("");
            } else {
                inicio = XorStringDecoderB.decode("");
            }
            filtro = inicio + XorStringDecoderB.decode("") + ids + XorStringDecoderB.decode("");
        } else if (incluirTodasFiliais) {
            filtro = XorStringDecoderB.decode("");
        } else {
            filtro = XorStringDecoderB.decode("");
        }
        // When a start date is given, it is appended as formatted text after whichever filter was
        // chosen, so it applies to every branch.
        if (dataInicial != null) {
            filtro = filtro + XorStringDecoderB.decode("") + Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("");
        }
        // The statement wraps the filter between a fixed prefix and a fixed suffix; filtro is
        // assigned in every branch above, so it is never unset here.
        String sql = XorStringDecoderB.decode("") + filtro + XorStringDecoderB.decode("");
        SqlNativo sqlNativo = new SqlNativo(sql);
        sqlNativo.executaQuery();
        while (sqlNativo.next()) {
            // Each row maps to one widget built from a long, a string, a decimal and a date
            // column, in that order.
            ContaCorrenteLancamentoWidget contaCorrenteLancamentoWidget = new ContaCorrenteLancamentoWidget(
                    sqlNativo.getLong(XorStringDecoderB.decode("")),
                    sqlNativo.getString(XorStringDecoderB.decode("")),
                    sqlNativo.getBigDecimal(XorStringDecoderB.decode("")),
                    sqlNativo.getDate(XorStringDecoderB.decode(""))
            );
            lista.add(contaCorrenteLancamentoWidget);
        }
        sqlNativo.close();

        return lista;
    }

    /**
     * Lists entries whose checked column is null or zero, optionally limited to a date range and
     * to idFilial; a null or zero idFilial adds no filial condition.
     */
    public List<ContaCorrenteLancamento> buscaLancamentosSemFilial(Long idFilial, LocalDate dataInicial, LocalDate dataFinal) {
        List<Condicao> condicoes = new ArrayList<>();
        if (dataInicial != null) condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        if (dataFinal != null) condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        if(!Util.longNullOuZero(idFilial)) condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // E is added only when some condition comes before the group, so with no dates and no
        // filial the query holds just the group. Example: with only idFilial 5 the list becomes
        // =5, E, (, IS NULL, OU, =0, ).
        if(!Util.listNullOrEmpty(condicoes)) condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /**
     * Returns null rather than an empty list when no id qualifies, so callers must check for null
     * before iterating. Otherwise it reloads the full entries whose id is in the collected list.
     */
    public List<ContaCorrenteLancamento> buscarLancamentosParaConciliacao(ConfiguracaoConciliadoraRecebimento configuracaoConciliadoraRecebimento, List<TipoAcaoFinanceiro> tiposAcaoFiltro) {
        List<Long> idsLancamentos = buscarIdsLancamentosParaConciliacaoRecebimento(configuracaoConciliadoraRecebimento, tiposAcaoFiltro);
        if(Util.listNullOrEmpty(idsLancamentos)) return null;
        return buscarLista(new Condicao("", Operador.CONTIDO_EM, idsLancamentos.toArray(new Long[0])));
    }

    /**
     * Collects the ids of credit entries dated on or after the configuration's integration start
     * date, linked to a subquery limited to the configured filiais and to the given action types.
     * Both getIdsFiliais() and tiposAcaoFiltro must be non-null, because toArray and stream are
     * called on them.
     */
    public List<Long> buscarIdsLancamentosParaConciliacaoRecebimento(ConfiguracaoConciliadoraRecebimento configuracaoConciliadoraRecebimento, List<TipoAcaoFinanceiro> tiposAcaoFiltro) {
        USelect categoriaTitulo = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        categoriaTitulo.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        categoriaTitulo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        categoriaTitulo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        categoriaTitulo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        categoriaTitulo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        categoriaTitulo.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, configuracaoConciliadoraRecebimento.getIdsFiliais().toArray(new Long[0])));
        // Action types are reduced to their Integer ids for the IN list.
        categoriaTitulo.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposAcaoFiltro.stream().map(TipoAcaoFinanceiro::getId).toArray(Integer[]::new)));
        // These two external-reference equalities correlate the subquery with the rows of the
        // outer query.
        categoriaTitulo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        categoriaTitulo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

        USelect consulta = new USelect(getTabela());
        consulta.add(new ColunaSQL(""));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        consulta.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The subquery enters the outer query as a Referencia, unlike the filiais subquery above,
        // which is added as a ColunaSQL.
        consulta.add(new Referencia(categoriaTitulo, XorStringDecoderB.decode("")));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, configuracaoConciliadoraRecebimento.getDataInicioIntegracao()));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoLancamentoContaCorrente.CREDITO.getId()));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        // E followed by an OR group: the flag column must equal the int id of EnumSimNao.NAO or be
        // null.
        consulta.add(new Condicao(OperadorLogico.E));
        consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        consulta.add(new Condicao(OperadorLogico.OU));
        consulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        consulta.add(new Condicao(Separador.FECHA_PARENTESIS));

        List<Long> idsLancamentos = new ArrayList<>();
        Sql sql = new Sql(consulta);
        sql.executaQuery();
        // One long is read per row and added as read, so the list keeps the query's row order.
        while (sql.next()) {
            idsLancamentos.add(sql.getLong(""));
        }
        sql.close();
        return idsLancamentos;
    }

    /**
     * Passes three equality conditions to buscarLista as varargs: the account, a fixed value and
     * idTaxa.
     */
    public List<ContaCorrenteLancamento> buscarLancamentoConciliacaoRecebimentoTaxa(Long idConta, Long idTaxa) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTaxa));
    }

    /**
     * Same shape as buscarLancamentoConciliacaoRecebimentoTaxa, with idContaCorrente first and
     * idCondicaoPagamento as the third value.
     */
    public List<ContaCorrenteLancamento> buscarLancamentoDescontoTaxa(Long idContaCorrente, Long idCondicaoPagamento) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCondicaoPagamento));
    }

    /**
     * Util.lista2Array converts the ids into a Long array for the CONTIDO_EM condition.
     */
    public List<ContaCorrenteLancamento> buscarListaLancamentosPorIds(List<Long> ids) {
        return buscarLista(new Condicao("", Operador.CONTIDO_EM, Util.lista2Array(Long.class, ids)));
    }
}
