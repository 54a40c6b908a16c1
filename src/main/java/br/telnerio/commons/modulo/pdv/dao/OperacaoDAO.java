/*
 * Reads and updates point-of-sale operation records by building queries with the USelect builder
 * from ColunaSQL, Referencia, Condicao and Ordem pieces, then running them through Sql,
 * SqlPaginado or SqlNativo. The results are mapped to Operacao objects, MapResultSet lists, id
 * lists, strings or single values. Single-record lookups delegate to the inherited buscarPor,
 * buscarLista and buscarListaDetail, while the report queries open a Sql, step through it with
 * next(), read columns by name and close it. Several methods consult NotaFiscalOrigemRN,
 * FinalizadorRN or the loyalty configuration to filter rows or to raise a user-facing
 * UnicoMensagemUsuarioException. The class declares no fields, so each call depends only on its
 * arguments, the session passed in and the database.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OperacaoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.vendas.DocumentoVendaMobile;
import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

/**
 * The annotation ties the item table, through its idoperacao field, to each record of this DAO via
 * ExcluirFilhos.
 */
@ExcluirFilhos(tabelas = {"item"}, campos = {"idoperacao"})
public class OperacaoDAO extends OperacaoCommonDAO {

    // Returns at most one operation for a PDV, COO and branch, taking the first row under the
    // given Ordem when several share those values. pdv and coo must be non-null because intValue()
    // is called on both before the query runs.
    public Operacao getObjetoPorPdvCooFilial(Integer pdv, Integer coo, String filial) {
        return this.buscarPor(1, new Ordem("", true),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv.intValue()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo.intValue()),
                new Condicao("", Operador.IGUAL, filial)
        );
    }

    // Looks up one operation by NFC-e number, series and branch through the array form of
    // buscarPor, which receives no limit or ordering here.
    public Operacao getObjetoPorNFCESerieFilial(String numero, String serie, String filial) {
        return this.buscarPor(
                new Condicao[]{
                        new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero),
                        new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie),
                        new Condicao("", Operador.IGUAL, filial)
                }
        );
    }

    // Same three-condition lookup shape as the NFC-e search, keyed here by a SAT key, a series and
    // the branch; each argument goes straight into an IGUAL condition, with no null check.
    public Operacao getObjetoPorSATSerieFilial(String chave, String serie, String filial) {
        return this.buscarPor(
                new Condicao[]{
                        new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave),
                        new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie),
                        new Condicao("", Operador.IGUAL, filial)
                }
        );
    }

    // Builds an exact-match lookup in which the three optional document fields are never left out.
    // A null serie, numero or chave becomes an IS_NULL condition, so a stored value will not match
    // a null argument. Example: serie null, numero "12", chave null gives PDV, COO and branch
    // equality plus IS_NULL, IGUAL "12" and IS_NULL, six conditions in all.
    public Operacao getObjetoPorPdvCooFilialNfce(Integer pdv, Integer coo, String filial, String serie, String numero, String chave) {
        // A list is used because the operators of the last three conditions are only known at run
        // time; it is turned into an array for buscarPor at the end.
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv.intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo.intValue()));
        condicoes.add(new Condicao("", Operador.IGUAL, filial));

        // Each of the three branches pairs an equality when the value is present with IS_NULL when
        // it is absent.
        if (serie != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        } else {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }
        if (numero != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));
        } else {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }
        if (chave != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
        } else {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }

        // The array keeps the order in which the conditions were added.
        return this.buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
    }


    // Filters on exactly two columns, the number and the COO. coo must be non-null for intValue(),
    // while numero is passed to IGUAL as given.
    public Operacao buscarPorNumeroSerieCoo(String numero, Integer coo) {
        return this.buscarPor(new Condicao[]{
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo.intValue())
        });
    }

    // Returns an executed but still open Sql, so the caller iterates it with next() and must close
    // it itself. The query selects seven columns for the record whose id equals the argument.
    public Sql getCondicaoPagamento(Long id) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));

        Sql sql = new Sql(select);
        // No close() here: the open result is handed over to the caller.
        sql.executaQuery();
        return sql;
    }


    /**
     * Busca e retorna o MD5 da última operação de VENDA
     *
     * @param sessao Sessão do usuário
     * @return String contendo o MD5 da última operação.
     */
    public String getMd5UltimaOperacaoVenda(Sessao sessao) {
        // Starts from this DAO's own table and adds three references before filtering. The
        // single-row limit together with the flagged Ordem means only the first row under that
        // ordering is read.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", ""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", ""));
        // The constant 1 and the branch code from the session narrow the rows. sessao and its
        // filial must be non-null because getFilial().getCodigo() is dereferenced while the query
        // is built.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
        select.add(new Ordem("", true));
        select.setLimit(1);

        String md5 = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        // When nothing matches, md5 stays null and the caller receives null. close() runs after
        // the read on both the found and the not-found paths.
        if (sql.next()) {
            md5 = sql.getString(XorStringDecoderB.decode(""));
        }
        sql.close();
        return md5;
    }

    // Sums one column over a customer's operations, filtered through four references, a two-value
    // CONTIDO_EM list and two columns that must equal zero.
    public BigDecimal buscaValorFaturadoPorCliente(Long idCliente) {
        // The zero default is returned only if the query yields no row at all. An ungrouped SUM
        // returns one row even when nothing matches, and the result is then whatever getBigDecimal
        // reads from that row.
        BigDecimal total = BigDecimal.ZERO;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        // CONTIDO_EM with 1 and 31 keeps only the rows whose column holds one of those two
        // numbers.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 31));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            total = sql.getBigDecimal("");
        }

        sql.close();
        return total;
    }

    // Returns maps for one customer's loyalty operations. It keeps the five operation types from
    // getTiposOperacaoCartaoFidelidade and the statuses from
    // StatusNfce.getStatusAutorizadasRelatorio, and applies an optional date window.
    public List<MapResultSet> getOperacoesSaldoCartaoFidelidade(String codigoCliente, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // Coalesce makes this reference fall back to a second expression when the first is null,
        // so rows still link when the first value is missing.
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getTiposOperacaoCartaoFidelidade()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoCliente));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        // The window is half-open: dataInicial is inclusive through MAIOR_IGUAL_QUE, while
        // dataFinal is exclusive through MENOR_QUE. Passing the same day as both bounds therefore
        // returns nothing. Either bound may be null, which leaves that side open.
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_QUE, dataFinal));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(""));

        // transformarSqlParaListaMap receives the USelect itself here, whereas the NFC-e and SAT
        // listings execute a Sql, pass it in and close it afterwards.
        return this.transformarSqlParaListaMap(select);
    }

    // Builds the loyalty statement for one entity with the same five operation types. Unlike
    // getOperacoesSaldoCartaoFidelidade, it has no status filter and no Coalesce reference, and
    // its date range is inclusive at both ends.
    public List<MapResultSet> getExtratoCartaoFidelidade(Entidade entidade, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, getTiposOperacaoCartaoFidelidade()));
        // entidade must be non-null because getCodigo() is read while the query is built.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getCodigo()));
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.add(new Ordem("", true));

        return this.transformarSqlParaListaMap(select);
    }

    // Returns a new mutable list on every call, so a caller that changes it cannot alter the
    // filter of later queries. Both loyalty queries pass this list to CONTIDO_EM, so adding a type
    // here widens both at once.
    private List<TipoOperacao> getTiposOperacaoCartaoFidelidade() {
        List<TipoOperacao> tipos = new ArrayList<>();
        tipos.add(TipoOperacao.VENDA);
        tipos.add(TipoOperacao.RPS);
        tipos.add(TipoOperacao.RESGATE_CARTAO_FIDELIDADE);
        tipos.add(TipoOperacao.ACERTO_CARTAO_FIDELIDADE);
        tipos.add(TipoOperacao.RECEBIMENTO);

        return tipos;
    }

    // Collects the ids of operations that can still receive an invoice. It keeps each row's id
    // either because ignorarNotaFiscal is set or because NotaFiscalOrigemRN reports no invoice for
    // it. It throws only when at least one row was found and none was kept.
    public List<Long> buscarListaIdsCupons(Integer pdv, String filial, Integer cooInicial, Integer cooFinal, LocalDate dataInicial, LocalDate dataFinal, String idUsuario, boolean ignorarNotaFiscal) throws UnicoMensagemUsuarioException {
        List<Long> ids = new ArrayList<>();
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao("", Operador.IGUAL, idUsuario));
        // E, open parenthesis, the NAO test, OU, IS_NULL and close parenthesis form one grouped
        // clause. A row passes when that column equals NAO's id or is null. The group is joined to
        // the other filters with AND, so the OU cannot split the whole WHERE clause.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Each optional filter is added only when its argument is set. A blank filial counts as
        // absent through Util.stringNullOrEmpty. The COO and date bounds are both inclusive.
        if (pdv != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv.intValue()));
        }
        if (!Util.stringNullOrEmpty(filial)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
        }
        if (cooInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, cooInicial.intValue()));
        }
        if (cooFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, cooFinal.intValue()));
        }
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // verificaNF starts true and turns false as soon as one id is accepted, while qtdOperacoes
        // counts every row read. Together they tell an empty result apart from one where every row
        // already has an invoice.
        boolean verificaNF = true;
        int qtdOperacoes = 0;

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            qtdOperacoes++;
            Long idOperacao = sql.getLong("");
            // When ignorarNotaFiscal is true, short-circuit evaluation skips isCOOPossuiNota and
            // every row is accepted. When it is false, isCOOPossuiNota is consulted once per row.
            if (ignorarNotaFiscal || !NotaFiscalOrigemRN.getInstance().isCOOPossuiNota(idOperacao)) {
                verificaNF = false;
                ids.add(idOperacao);
            }
        }

        // The Sql is closed before the check below, so throwing does not leave the result open.
        sql.close();

        // Todas as operações encontradas já possuem nota fiscal
        if (qtdOperacoes > 0 && verificaNF) {
            // Example: three rows found, all with an invoice, gives qtdOperacoes 3 and verificaNF
            // true, so this exception is thrown. If one of the three has no invoice, that single
            // id is returned instead. With no rows at all, an empty list is returned and nothing
            // is thrown.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return ids;
    }

    // Lists NFC-e documents for a user. The fixed filters are the SIM flag, the NFC-e model, two
    // constants, the user and three accepted statuses. The optional filters are series, a number
    // fragment, date bounds, the finalizador and an invoice-existence check. Each row also carries
    // the computed column from geraColunaVerificacaoDevolucaoNfce.
    public List<MapResultSet> buscarListaNfce(String serie, String numero, LocalDate dataInicial, LocalDate dataFinal, String idUsuario, boolean ignorarSat, Long idFinalizador) {
        Finalizador finalizador = null;
        // The finalizador is resolved before the query is built. If an id is given but buscarPorId
        // finds nothing, finalizador stays null and the finalizador filter is skipped rather than
        // producing an empty list.
        if (idFinalizador != null) {
            finalizador = FinalizadorRN.getInstance().buscarPorId(idFinalizador);
        }
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Adds a correlated scalar column, so each row carries the first value that subquery finds
        // for it, or null when it finds none.
        select.add(geraColunaVerificacaoDevolucaoNfce());
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao("", Operador.IGUAL, idUsuario));
        if (finalizador != null) {
            // The subquery selects one column through a reference for rows whose code equals the
            // finalizador's code, and the outer query keeps only operations whose column is
            // CONTIDO_EM that set. getCodigo() must be non-null because intValue() is called on
            // it.
            USelect select2 = new USelect(XorStringDecoderB.decode(""));
            select2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, finalizador.getCodigo().intValue()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, select2));
        }

        // Three statuses are accepted here, whereas buscarListaSat accepts AUTORIZADA alone.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
        if (!Util.stringNullOrEmpty(serie)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        }
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (!Util.stringNullOrEmpty(numero)) {
            // CONTEM makes the number a partial match, while the series must be equal. An empty
            // string is treated like null and adds no filter.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, numero));
        }
        // When ignorarSat is false, a correlated subquery limited to one row is added as a
        // selected column. It excludes CANCELADA and NFE_NEGADA notes and requires one of the
        // values 1, 35 or 42 inside a parenthesised OR group joined with E. The IS_NULL condition
        // added right after it then filters the outer rows.
        if (!ignorarSat) {
            USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            select2.add(new ColunaSQL("", ""));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            // IGUAL_REFERENCIA_EXTERNA compares the inner column with a column of the outer query
            // rather than with a literal, which ties the subquery to each outer row.
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
            select2.add(new Condicao(OperadorLogico.E));
            select2.add(new Condicao(Separador.ABRE_PARENTESIS));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
            select2.add(new Condicao(OperadorLogico.OU));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 35));
            select2.add(new Condicao(OperadorLogico.OU));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 42));
            select2.add(new Condicao(Separador.FECHA_PARENTESIS));
            // setLimit(1) keeps the subquery scalar, since an expression in a select list may
            // return at most one value.
            select2.setLimit(1);
            select.add(new ColunaSQL(select2));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));


        // This method executes the Sql itself, converts it and closes it, so no open result leaves
        // the method.
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<MapResultSet> lista = this.transformarSqlParaListaMap(sql);
        sql.close();
        return lista;
    }

    // Builds a correlated scalar subquery column. It joins through two references, is tied to the
    // outer row by IGUAL_REFERENCIA_EXTERNA, is restricted to the value 35, and is limited to one
    // row so it can sit in a select list. Each call creates a new USelect, so the returned column
    // is never shared between two queries.
    public ColunaSQL geraColunaVerificacaoDevolucaoNfce() {
        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", ""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 35));
        select.setLimit(1);

        return new ColunaSQL(select);
    }

    // Works like buscarListaNfce, with these differences: the columns omit the computed column
    // from geraColunaVerificacaoDevolucaoNfce, the model is CUPOM_FISCAL_SAT, and AUTORIZADA is
    // the only accepted status. There is no finalizador filter, and the correlated invoice
    // subquery is controlled by ignorarNotaFiscal instead of ignorarSat.
    public List<MapResultSet> buscarListaSat(String serie, String numero, LocalDate dataInicial, LocalDate dataFinal, String idUsuario, boolean ignorarNotaFiscal) {
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao("", Operador.IGUAL, idUsuario));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNfce.AUTORIZADA.getId().intValue()));

        if (!Util.stringNullOrEmpty(serie)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        }
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (!Util.stringNullOrEmpty(numero)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, numero));
        }
        // This block matches the one in buscarListaNfce, so a change to the excluded statuses or
        // to the 1, 35, 42 group must be made in both places for the two listings to agree.
        if (!ignorarNotaFiscal) {
            USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            select2.add(new ColunaSQL("", ""));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
            select2.add(new Condicao(OperadorLogico.E));
            select2.add(new Condicao(Separador.ABRE_PARENTESIS));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
            select2.add(new Condicao(OperadorLogico.OU));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 35));
            select2.add(new Condicao(OperadorLogico.OU));
            select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 42));
            select2.add(new Condicao(Separador.FECHA_PARENTESIS));
            select2.setLimit(1);
            select.add(new ColunaSQL(select2));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        List<MapResultSet> lista = this.transformarSqlParaListaMap(sql);
        sql.close();
        return lista;
    }

    // Checks a single PDV and COO for the user, excluding SANGRIA and SUPRIMENTO operations, and
    // returns the ids that have no invoice yet. Unlike buscarListaIdsCupons, there is no flag to
    // skip the invoice check, and pdv and coo are mandatory because intValue() is called on both.
    public List<Long> buscaListaIdsCupons(Integer pdv, Integer coo, String idUsuario) throws UnicoMensagemUsuarioException {
        List<Long> ids = new ArrayList<>();
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoOperacao.SANGRIA.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoOperacao.SUPRIMENTO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao("", Operador.IGUAL, idUsuario));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv.intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo.intValue()));

        // Same grouped clause as in buscarListaIdsCupons: the column must equal NAO's id or be
        // null, and the group is joined to the other filters with AND.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        boolean verificaNF = true;
        int qtdOperacoes = 0;
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            qtdOperacoes++;
            Long idOperacao = sql.getLong("");
            if (!NotaFiscalOrigemRN.getInstance().isCOOPossuiNota(idOperacao)) {
                verificaNF = false;
                ids.add(idOperacao);
            }
        }

        sql.close();

        // When rows were found and all of them already have an invoice, the message depends on the
        // count: one text when exactly one operation matched, another when several did, each with
        // the PDV and COO spliced in. Example: pdv 2 and coo 150 with two matching rows, both
        // invoiced, take the second branch.
        if (qtdOperacoes > 0 && verificaNF) {
            if (qtdOperacoes == 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                                + pdv + XorStringDecoderB.decode("")
                                + coo +
                                XorStringDecoderB.decode(""));
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pdv + XorStringDecoderB.decode("") + coo + XorStringDecoderB.decode(""));
            }
        }

        return ids;
    }

    // Turns the given ids into a text listing their COOs grouped by PDV, using only rows flagged
    // NAO. It returns an empty string when no row matches. ids must be non-null because toArray is
    // called on it.
    public String buscarCoosPorListaId(List<Long> ids) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // coos stays null until the first row arrives, which is how the method tells "no rows"
        // apart from "rows found". A pdvAnterior of 0 means no PDV has been seen yet.
        StringBuilder coos = null;
        int pdvAnterior = 0;
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            if (coos == null) {
                coos = new StringBuilder(XorStringDecoderB.decode(""));
            }
            int ecfPdv = sql.getInt(XorStringDecoderB.decode(""));

            // Ao mudar de PDV, fecha o grupo do PDV anterior
            if (pdvAnterior != 0 && pdvAnterior != ecfPdv) {
                coos.append(XorStringDecoderB.decode("") + pdvAnterior + XorStringDecoderB.decode(""));
            } else {
                // Trace for the rows (pdv 1, coo 10), (1, 11), (2, 5). Row one finds pdvAnterior
                // 0, so neither the group close nor the separator is written, and 10 is appended.
                // Row two has the same PDV and gets the separator before 11. Row three changes
                // PDV, so the group for PDV 1 is closed before 5 is appended. After the loop, the
                // group for PDV 2 is closed.
                if (pdvAnterior == ecfPdv) {
                    coos.append(XorStringDecoderB.decode(""));
                }
            }
            // Groups follow the row order the database returns, since no Ordem is added here. A
            // PDV that recurs after another PDV starts a new group.
            coos.append(sql.getInt(XorStringDecoderB.decode("")));
            pdvAnterior = ecfPdv;
        }

        sql.close();

        if (coos != null) {
            // The last group is closed with the last PDV seen. This step is needed because the
            // loop only closes a group when the PDV changes.
            coos.append(XorStringDecoderB.decode("") + pdvAnterior + XorStringDecoderB.decode(""));
        }
        if (coos != null) {
            return coos.toString();
        }
        return "";
    }

    // Builds a text of NFC-e entries for the given ids, limited to rows flagged SIM and of the
    // NFC-e model. It returns an empty string when nothing matches, and ids must be non-null.
    public String buscarNFcesPorListaId(List<Long> ids) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));

        StringBuilder nf = null;

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            if (nf == null) {
                nf = new StringBuilder(XorStringDecoderB.decode(""));
            }

            // The whole builder is compared on each row, so the separator is skipped while the
            // content still equals the compared text and is written before each later entry.
            if (!nf.toString().equals(XorStringDecoderB.decode(""))) {
                nf.append(XorStringDecoderB.decode(""));
            }
            // Each entry is two columns from the same row joined by a literal.
            nf.append(sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();

        if (nf != null) {
            // A closing text is appended once after the last entry, and only when at least one row
            // was found.
            nf.append(XorStringDecoderB.decode(""));
        }
        if (nf != null) {
            return nf.toString();
        }

        return "";
    }

    // Same shape as buscarNFcesPorListaId, but for the CUPOM_FISCAL_SAT model and with one column
    // per entry instead of a joined pair.
    public String buscarChavesSatsPorListaId(List<Long> ids) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId()));

        StringBuilder chaves = null;

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            if (chaves == null) {
                chaves = new StringBuilder(XorStringDecoderB.decode(""));
            }

            if (!chaves.toString().equals(XorStringDecoderB.decode(""))) {
                chaves.append(XorStringDecoderB.decode(""));
            }
            chaves.append(sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();

        if (chaves != null) {
            chaves.append(XorStringDecoderB.decode(""));
        }
        if (chaves != null) {
            return chaves.toString();
        }

        return "";
    }

    // Reads one operation by id into a map, and the map stays empty when the id does not exist.
    // Two entries come straight from columns. A third value depends on a flag column: when it is 1
    // and a text column is filled, that text is stored; otherwise a value joined from two columns
    // is stored.
    public Map<String, Object> buscarDadosCupomMovimentoEstoque(Long id) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, id));

        Map<String, Object> mapEstoque = new HashMap<String, Object>();

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            mapEstoque.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            mapEstoque.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            // Example: a flag of 1 with an empty text column falls to the inner else branch, and a
            // flag of 0 falls to the outer else branch. Both store a joined pair, and only a flag
            // of 1 with non-empty text stores the text directly.
            if (sql.getInt(XorStringDecoderB.decode("")) == 1) {

                if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
                    mapEstoque.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
                } else {
                    mapEstoque.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode("")));
                }
            } else {
                mapEstoque.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode("")));
            }

        }

        // close() runs whether or not the id was found.
        sql.close();
        return mapEstoque;
    }

    // Returns at most one NFC-e operation that matches key, branch, series and number, is flagged
    // SIM and is in one of the StatusNfce.getStatusAutorizadas statuses. When several match, it
    // takes the first under the Ordem.
    public Operacao buscaNFCEAutorizada(String chave, String filial, String serie, String numero) {
        return this.buscarPor(1, new Ordem("", true), new Condicao("", Operador.IGUAL, chave), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue())
                , new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadas())
        );
    }

    // Lists every SAT operation with the given key, branch and SAT series that is flagged SIM and
    // in an authorised status. There is no number filter here, so one key can return several rows.
    public List<Operacao> buscaListaSatAutorizado(String chaveAcessoSat, String filial, String satSerie) {
        return this.buscarLista(new Condicao("", Operador.IGUAL, chaveAcessoSat), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, satSerie)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue())
                , new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadas())
        );
    }

    // Single-result form of buscaListaSatAutorizado that also requires the SAT number. It uses the
    // array form of buscarPor, with no limit or ordering.
    public Operacao buscaSatAutorizado(String chave, String filial, String satSerie, String satNumero) {
        return this.buscarPor(new Condicao[]{new Condicao("", Operador.IGUAL, chave), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, satSerie)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, satNumero)
                , new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue())
                , new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadas())
        });
    }

    // Substitui o código antigo da entidade pelo novo nesta tabela e em uma segunda tabela relacionada
    public void atualizaCodigoEntidadeTabelas(String codigoAntigo, String codigoNovo) {
        // Each table is handled in two steps: first the ids of the rows holding codigoAntigo are
        // read, then each id is updated separately through UUpdate. The update Sql is opened and
        // closed once per row while the outer select is still open.
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoAntigo));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // The update targets one row by its id and sets a single column to codigoNovo. The
            // getClazz() of this DAO is passed for the updates of both tables.
            UUpdate update = new UUpdate(this.getTabela(), this.getClazz(), sql.getLong(""), new ColunaUPD(XorStringDecoderB.decode(""), codigoNovo));
            Sql sql2 = new Sql(update);
            sql2.executaUpdate();
            sql2.close();
        }
        sql.close();

        // The second table repeats the same read-then-update loop. If codigoAntigo is absent from
        // a table, that loop simply performs no updates.
        select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoAntigo));
        sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            UUpdate update = new UUpdate(XorStringDecoderB.decode(""), this.getClazz(), sql.getLong(""), new ColunaUPD(XorStringDecoderB.decode(""), codigoNovo));
            Sql sql2 = new Sql(update);
            sql2.executaUpdate();
            sql2.close();
        }
        sql.close();
    }

    // Delegates to the inherited buscarListaDetail with an ordering, the replication sequence as
    // an int and a PDV filter. Both Integer arguments must be non-null because intValue() is
    // called on them.
    public List<Operacao> buscarListaPorReplicacao(Integer sequenciaReplicacao, Integer pdv) {
        return super.buscarListaDetail(new Ordem(""), sequenciaReplicacao.intValue(),
                new Condicao[]{new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv.intValue())});
    }

    // Returns distinct operation ids linked to an entity through several references. The query
    // applies a zero filter, optional inclusive date bounds and a grouped OR that requires either
    // of two columns to equal codigoEntidade.
    public List<Long> buscarIdsCuponsPorPeriodoVendedor(String codigoEntidade, LocalDate dataInicial, LocalDate dataFinal) {
        List<Long> ids = new ArrayList<>();

        USelect select = new USelect(XorStringDecoderB.decode(""));
        // setDistinct collapses the repeated ids the joins produce for an operation that has
        // several related rows.
        select.setDistinct(true);
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        if (dataInicial != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        // The parentheses keep the OU between the two entity columns from applying to the rest of
        // the WHERE clause.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEntidade));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEntidade));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));


        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // The list keeps the order in which the database returns the rows.
            ids.add(sql.getLong(XorStringDecoderB.decode("")));
        }

        sql.close();

        return ids;
    }

    // Returns one value for the operation, skipping rows whose tested columns hold empty text or a
    // single space. It returns an empty string when no row qualifies.
    public String buscarVendedorPorCupomWeb(Long idOperacao) {
        String vendedor = "";
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.setDistinct(true);
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, " "));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));

        // With a limit of 1, the while loop below runs at most once and behaves like an if.
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            vendedor = sql.getString(XorStringDecoderB.decode(""));
        }

        sql.close();
        return vendedor;
    }

    // True when buscarPor finds an operation matching all six values: PDV, date, COO, branch, CRO
    // and CRZ. The one extra condition in isOperacaoCanceladaNoServidor is the only difference
    // between the two methods.
    public boolean existeOperacaoNoServidor(String pdv, LocalDate data, int coo, String idFilial, int cro, int crz) {
        Operacao operacao = this.buscarPor(new Condicao[]{
                new Condicao("", Operador.IGUAL, pdv),
                new Condicao("", Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo),
                new Condicao("", Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cro),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, crz)
        });
        if(operacao != null)
            return true;
        return false;
    }

    // Uses the same six equality filters as existeOperacaoNoServidor plus one column that must be
    // greater than zero, and returns whether such an operation exists.
    public boolean isOperacaoCanceladaNoServidor(String pdv, LocalDate data, int coo, String idFilial, int cro, int crz) {
        Operacao operacao = this.buscarPor(new Condicao[]{
                new Condicao("", Operador.IGUAL, pdv),
                new Condicao("", Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo),
                new Condicao("", Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cro),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, crz),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0)
        });
        if(operacao != null)
            return true;
        return false;
    }

    // Runs a native count query with one parameter, the UUID as text. It returns true only when
    // the count read from the first row is positive; no row and a zero count both give false.
    public boolean existeOperacaoPendenteEvlarix(UUID numeroSeja) {
        int qtdOperacoes = 0;
        SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decode(""));
        sqlNativo.setString(1, numeroSeja.toString());

        sqlNativo.executaQuery();
        if (sqlNativo.next()) {
            qtdOperacoes = sqlNativo.getInt(XorStringDecoderB.decode(""));
        }

        sqlNativo.close();

        if(qtdOperacoes > 0)
            return true;
        return false;
    }

    // Looks up fechamento ids for a PDV with the SIM flag, optionally narrowed by COO. With a
    // limit of 2 and the loop overwriting id on every row, it returns the second row under the
    // Ordem when two rows come back, the only row when one does, and null when none do.
    public Long getIdUltimoFechamentoCaixa(String pdv, int coo) {
        Long id = null;

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao("", Operador.IGUAL, pdv));
        // A COO of 0 means no COO filter. In that case the extra reference is also left out, so
        // that join is only added when its column is tested.
        if (coo != 0) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo));
        }
        select.add(new Ordem("", true));
        select.setLimit(2);

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            id = sql.getLong("");
        }

        sql.close();
        return id;
    }

    // Builds a partial Operacao for the first VENDA document of a PDV and COO under three
    // orderings. Only the NFC-e number, series and COO are set, and every other field keeps its
    // default. It returns null when no sale matches.
    public Operacao getUltimoDocumento(String pdv, int coo) {
        Operacao doc = null;

        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao("", Operador.IGUAL, pdv));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));

        select.add(new Ordem("", true));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.add(new Ordem("", true));
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            doc = new Operacao();
            doc.setNumeroNfce(sql.getString(XorStringDecoderB.decode("")));
            doc.setSerieNfce(sql.getString(XorStringDecoderB.decode("")));
            doc.setCoo(sql.getInt(XorStringDecoderB.decode("")));
        }

        sql.close();
        return doc;
    }

    // Loads documents for export for a PDV and an inclusive date range, limited to VENDA and one
    // constant flag, optionally for a single customer. SqlPaginado reads the result in pages of
    // 200. Rows whose id was already loaded are skipped, so each id appears once, with the values
    // from its first row.
    public List<Operacao> buscaOperacoesExportacaoXmlContador(String pdv, LocalDate dataInicial, LocalDate dataFinal, Entidade cliente) {
        List<Operacao> operacoes = new ArrayList<>();

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        // dataInicial, dataFinal and pdv are added without null checks, unlike the optional
        // cliente filter below.
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao("", Operador.IGUAL, pdv));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        if (cliente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getCodigo()));
        }
        select.add(new Ordem(""));

        List<Long> carregados = new ArrayList<>();
        SqlPaginado sqlPaginado = new SqlPaginado(select, 200);
        sqlPaginado.executaQuery();
        while (sqlPaginado.next()) {
            // carregados holds every id added so far. An id is recorded only after its Operacao is
            // added, so a row is skipped only when an earlier row had the same id.
            if (carregados.contains(sqlPaginado.getLong(""))) {
                continue;
            }
            Operacao doc = new Operacao();
            doc.setId(sqlPaginado.getLong(""));
            // Both the current and the pending NFC-e sets are copied field by field: key, XML
            // bytes, status mapped through EnumUtils.getPorId, cancellation XML, series and
            // number, each from its own column.
            doc.setChaveAcessoNfce(sqlPaginado.getString(XorStringDecoderB.decode("")));
            doc.setXmlNfceAutorizado(sqlPaginado.getBytes(XorStringDecoderB.decode("")));
            doc.setStatusNfce(EnumUtils.getPorId(StatusNfce.class, sqlPaginado.getInt(XorStringDecoderB.decode(""))));
            doc.setXmlNfceCancelamento(sqlPaginado.getBytes(XorStringDecoderB.decode("")));
            doc.setSerieNfce(sqlPaginado.getString(XorStringDecoderB.decode("")));
            doc.setNumeroNfce(sqlPaginado.getString(XorStringDecoderB.decode("")));

            doc.setChaveAcessoNfcePendente(sqlPaginado.getString(XorStringDecoderB.decode("")));
            doc.setXmlNfceAutorizadoPendente(sqlPaginado.getBytes(XorStringDecoderB.decode("")));
            doc.setStatusNfcePendente(EnumUtils.getPorId(StatusNfce.class, sqlPaginado.getInt(XorStringDecoderB.decode(""))));
            doc.setXmlNfceCancelamentoPendente(sqlPaginado.getBytes(XorStringDecoderB.decode("")));
            doc.setSerieNfcePendente(sqlPaginado.getString(XorStringDecoderB.decode("")));
            doc.setNumeroNfcePendente(sqlPaginado.getString(XorStringDecoderB.decode("")));

            // The environment type is mapped from its stored integer through EnumUtils.getPorId,
            // as the statuses are.
            doc.setTipoAmbienteNfce(EnumUtils.getPorId(TipoAmbienteNfe.class, sqlPaginado.getInt(XorStringDecoderB.decode(""))));

            doc.setData(sqlPaginado.getDate(""));

            doc.setValorLiquido(sqlPaginado.getBigDecimal(XorStringDecoderB.decode("")));

            doc.setSatSerie(sqlPaginado.getString(XorStringDecoderB.decode("")));
            doc.setFilial(sqlPaginado.getString(""));

            operacoes.add(doc);
            carregados.add(sqlPaginado.getLong(""));
        }

        sqlPaginado.close();
        return operacoes;
    }

    // Returns the current date from DataHoraFactory moved back by the configured number of months.
    // It returns null when there is no configuration or the period is not positive. Example: a
    // period of 6 gives the date six calendar months earlier, and a period of 0 gives null.
    public LocalDate getDataInicioContagemPontos() {
        CartaoFidelidadeConfiguracao configuracaoCartaoFidelidade = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
        if (configuracaoCartaoFidelidade != null && configuracaoCartaoFidelidade.getPrazoExpirarPontos() > 0) {
            return DataHoraFactory.getData().minusMonths(configuracaoCartaoFidelidade.getPrazoExpirarPontos());
        }
        return null;
    }

    // Loads the operations whose column matches one of the given values and maps eleven columns
    // into new Operacao objects. The list is converted to an array for CONTIDO_EM, so it must be
    // non-null.
    public List<Operacao> getCupomFiscalWeb(List<Long> listaCoos) {
        List<Operacao> listaOperacao = new ArrayList<>();
        Sql sql;

        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.CONTIDO_EM, listaCoos.toArray(new Long[0])));

        sql = new Sql(select);

        sql.executaQuery();
        while (sql.next()) {
            Operacao operacao = new Operacao();
            operacao.setId(sql.getLong(""));
            operacao.setData(sql.getDate(""));
            operacao.setCro(sql.getInt(XorStringDecoderB.decode("")));
            operacao.setCrz(sql.getInt(XorStringDecoderB.decode("")));
            operacao.setCoo(sql.getInt(XorStringDecoderB.decode("")));
            operacao.setPdv(sql.getInt(XorStringDecoderB.decode("")));
            operacao.setUsuario(sql.getString(""));
            operacao.setTipo(EnumUtils.getPorId(TipoOperacao.class, sql.getInt(XorStringDecoderB.decode(""))));
            operacao.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
            // Any non-zero stored value counts as cancelled.
            operacao.setCancelado(sql.getInt(XorStringDecoderB.decode("")) != 0);
            operacao.setEcfSerie(sql.getString(XorStringDecoderB.decode("")));

            listaOperacao.add(operacao);
        }
        sql.close();

        return listaOperacao;
    }

    // Finds the single operation whose column equals idOperacaoOrigem, using the array form of
    // buscarPor with one condition.
    public Operacao buscarOperacaoRps(Long idOperacaoOrigem) {
        return this.buscarPor(new Condicao[]{
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoOrigem)});
    }

    // Computes the next sequence number as MAX plus one over operations with the same company,
    // branch, date, PDV and user as the given operation. Example: an existing maximum of 7 gives
    // 8. operacao.getPdv() must be non-null because intValue() is called on it.
    public int getProximaSequencia(Operacao operacao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operacao.getEmpresa()));
        select.add(new Condicao("", Operador.IGUAL, operacao.getFilial()));
        select.add(new Condicao("", Operador.IGUAL, operacao.getData()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operacao.getPdv().intValue()));
        select.add(new Condicao("", Operador.IGUAL, operacao.getUsuario()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        // An ungrouped MAX returns one row even when no operation matches, so the result of next()
        // is not tested.
        sql.next();
        int sequencia = sql.getInt(XorStringDecoderB.decode(""));
        sequencia++;

        sql.close();
        return sequencia;
    }

    // Lists the operations for a PDV, COO and branch other than SANGRIA and SUPRIMENTO.
    // comNotaFiscal true keeps only the MEI_PDV model, and false uses DIFERENTE to exclude that
    // model.
    public List<Operacao> getListaPorPdvCooFilial(int pdv, int coo, String filial, boolean comNotaFiscal) {
        return this.buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo),
                new Condicao("", Operador.IGUAL, filial),

                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoOperacao.SANGRIA.getId().intValue()),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoOperacao.SUPRIMENTO.getId().intValue()),

                new Condicao(XorStringDecoderB.decode(""), (comNotaFiscal ? Operador.IGUAL : Operador.DIFERENTE), ModeloNotaFiscal.MEI_PDV.getId())
        );
    }

    // Reads the NFC-e status of the VENDA operation for a branch, PDV and COO, and returns null
    // when nothing matches. pdv is formatted through String.format and coo passes through
    // Util.tiraZerosDaFrente before comparison, so both must match the stored text forms. If
    // several rows match, the first one is used.
    public StatusNfce buscarStatusNFCe(Integer pdv, String coo, String filial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.IGUAL, filial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, String.format(XorStringDecoderB.decode(""), pdv)));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.tiraZerosDaFrente(coo)));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusNfce statusNfce = null;
        if (sql.next()) {
            // The stored integer is mapped to the enum through EnumUtils.getPorId.
            Integer idStatus = sql.getInt(XorStringDecoderB.decode(""));
            statusNfce = EnumUtils.getPorId(StatusNfce.class, idStatus);
        }
        sql.close();
        return statusNfce;
    }

    // Same lookup as buscarStatusNFCe, but the status comes from the column selected under an
    // alias. The two methods differ only in which column feeds EnumUtils.getPorId.
    public StatusNfce buscarStatusNFCePendente(Integer pdv, String coo, String filial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.IGUAL, filial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, String.format(XorStringDecoderB.decode(""), pdv)));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.tiraZerosDaFrente(coo)));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusNfce statusNfcePendente = null;
        if (sql.next()) {
            Integer idStatus = sql.getInt(XorStringDecoderB.decode(""));
            statusNfcePendente = EnumUtils.getPorId(StatusNfce.class, idStatus);
        }
        sql.close();
        return statusNfcePendente;
    }

    // Sums one column for the operations tied to a fechamento, filtered by the constants 1 and 0.
    // The ungrouped SUM always yields one row, so next() is called without a check.
    public BigDecimal getSaldoInformadoFechamento(Long idFechamento) {
        USelect select = new USelect(getTabela());

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamento));

        Sql sql = new Sql(select);
        sql.executaQuery();
        sql.next();
        BigDecimal soma = sql.getBigDecimal(XorStringDecoderB.decode(""));
        sql.close();
        return soma;
    }

    // Counts the operations of a fechamento with COUNT. An ungrouped count returns exactly one
    // row, so next() is not tested, and when nothing matches the count read is 0.
    public int getQtdOperacoesPorIdFechamento(Long idFechamentoBanco) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamentoBanco));

        Sql sql = new Sql(select);
        sql.executaQuery();
        sql.next();
        int qtdOperacoes = sql.getInt(XorStringDecoderB.decode(""));
        sql.close();
        return qtdOperacoes;
    }

    // Builds a reference text for the origin operation. When a model column is filled, it uses a
    // prefix plus one column, with a different prefix and column for the SAT model. Otherwise it
    // uses a prefix with two columns joined by a literal.
    public String buscarOrigemDocumento(Long idOperacaoOrigem) {
        String numeroDocumentoOrigem = "";
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idOperacaoOrigem));

        Sql sql = new Sql(select);
        sql.executaQuery();
        // The loop overwrites the text on each row, so with several rows the last one wins, and
        // with no row the empty default is returned.
        while (sql.next()) {
            if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
                if (sql.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
                    numeroDocumentoOrigem = XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
                } else {
                    numeroDocumentoOrigem = XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
                }
            } else {
                numeroDocumentoOrigem = XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode(""));
            }
        }
        sql.close();

        return numeroDocumentoOrigem;
    }

    // Lists authorised NFC-e operations of the session's branch. Conditions are interleaved with
    // the references, and the result is ordered by one key. The Sql is executed, converted to maps
    // and closed here, and sessao.getFilial() must be non-null.
    public List<MapResultSet> buscarOperacaoConciliacao(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(this.getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new Referencia("", XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getCodigo()));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNfce.AUTORIZADA.getId().intValue()));
        select.add(new Ordem("", true));

        Sql sql = new Sql(select);
        sql.executaQuery();
        List<MapResultSet> lista = this.transformarSqlParaListaMap(sql);
        sql.close();
        return lista;
    }

    // Returns the id of the first operation matching PDV, COO, series and number through four
    // references, or null when there is none.
    public Long buscaIdOperacaoUniplusMobile(String pdv, String coo, String serie, String numero) {
        Long idOperacao = null;

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.IGUAL, pdv));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, coo));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            idOperacao = sql.getLong("");
        }

        sql.close();

        return idOperacao;
    }

    // Builds DocumentoVendaMobile entries for VENDA and VENDA_MANUAL operations in an inclusive
    // date range, with the ECF ids and caixa as optional filters, ordered by one key.
    public List<DocumentoVendaMobile> buscaOperacoesUniplusMobile(List<Long> ecfsIds, LocalDate dataInicial, LocalDate dataFinal, int caixa) {
        List<DocumentoVendaMobile> operacoes = new ArrayList<>();

        USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));


        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        // A null or empty ECF list adds no ECF filter, and a caixa of 0 adds no caixa filter, so
        // both mean no restriction.
        if (!Util.listNullOrEmpty(ecfsIds)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ecfsIds.toArray(new Long[0])));
        }
        if (!Util.intNullOuZero(caixa)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, caixa));
        }

        select.add(new Ordem("", true));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            DocumentoVendaMobile documento = new DocumentoVendaMobile();
            documento.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
            documento.setSerieDocumento(sql.getString(XorStringDecoderB.decode("")));
            documento.setCodigoPDV(sql.getString(XorStringDecoderB.decode("")));
            documento.setDataHoraEmissao(sql.getDate(""));
            // Each row's status id must map to a StatusNfce, since getDescricao() is called on the
            // result directly.
            StatusNfce statusNfce = EnumUtils.getPorId(StatusNfce.class, sql.getInt(XorStringDecoderB.decode("")));
            documento.setStatus(statusNfce.getDescricao());
            // The branch text joins two columns with a literal separator.
            documento.setFilial(sql.getString("") + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
            // When the customer column parses to a positive int, the customer text is two columns
            // joined by a separator; otherwise a fixed text is stored.
            if (Util.string2int(sql.getString(XorStringDecoderB.decode(""))) > 0) {
                documento.setCliente(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
            } else {
                documento.setCliente(XorStringDecoderB.decode(""));
            }
            documento.setValorTotalDocumento(sql.getBigDecimal(XorStringDecoderB.decode("")));
            operacoes.add(documento);
        }

        sql.close();
        return operacoes;
    }

    // Lists the SUPRIMENTO operations of a fechamento whose one further column equals zero, using
    // the inherited buscarLista.
    public List<Operacao> buscarListaSuprimentosPorFechamento(Long idFechamento) {
        return this.buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.SUPRIMENTO.getId().intValue()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0)
        );
    }

    // Reports whether a DEVOLUCAO finalizer document for the PDV and branch still has a processing
    // status pending. @SneakyThrows lets checked exceptions from this method reach the caller
    // without a throws clause.
    @SneakyThrows
    public boolean isDevolucaoSendoProcessada(String pdv, Filial filial) {
        boolean devolucaoEncontrada = false;

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoFinalizador.DEVOLUCAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getCodigo()));
        // Besides the PDV, document type and branch, one column must be greater than zero.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));

        // Only PROCESSAR and PROCESSAR_CANCELAMENTO count as pending, and any other status makes a
        // row not match.
        Integer[] idsStatusProcessar = {StatusProcessamento.PROCESSAR.getId(), StatusProcessamento.PROCESSAR_CANCELAMENTO.getId()};

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsStatusProcessar));
        select.setLimit(1);

        // try-with-resources closes the Sql even if executaQuery or next throws. With a limit of
        // 1, finding a single row is enough to return true.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            if (sql.next()) {
                devolucaoEncontrada = true;
            }
        }

        return devolucaoEncontrada;
    }
}
