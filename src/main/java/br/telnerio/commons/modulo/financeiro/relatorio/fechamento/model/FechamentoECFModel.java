/*
 * Builds cash-closing summaries for point-of-sale terminals by running several queries through the
 * USelect and Sql builders and folding their rows into FechamentoECF entries. Entries are keyed by
 * movement date plus user code when detalhado is set, or fall under one constant key otherwise.
 * getFechamento is the entry point: it runs the main operations query, then in a fixed order calls
 * setDadosOperacoesCanceladas, getDadosItensCancelados, setDescontosAcrescimos and resumoItens,
 * each of which reads or extends the same map. Every query starts from whereDefault, so the filter
 * fields must be set through the setters before getFechamento runs. getFechamentoPorUsuario and
 * getDetalheOrdenado only regroup or sort an existing result for display.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.FormulaPDV;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoSangriaSuprimentoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

@Deprecated
public class FechamentoECFModel {

    /**
     * Branch filter: when non-empty, whereDefault adds it as an equality condition to every query,
     * whether or not a closing id is set.
     */
    private String codigoFilial;
    /**
     * Lower bound of the movement period, compared with greater-or-equal, so the first day is
     * included; ignored when idFechamento is set, and skipped entirely when null.
     */
    private LocalDate inicio;
    /**
     * Upper bound of the movement period, compared with less-or-equal, so the last day is
     * included; like inicio, it only applies when no closing id is given.
     */
    private LocalDate fim;
    /**
     * Terminal number; only values above zero become a filter, so zero means all terminals.
     */
    private int pdv;
    /**
     * User filter, applied only when non-empty and only in the date-range mode of whereDefault.
     */
    private String codUsuario;
    /**
     * Chooses the grouping: when true each query also returns date and user and rows are split
     * into one FechamentoECF per day and user; when false every row lands in the single entry
     * under the constant key.
     */
    private boolean detalhado;
    /**
     * Read by getNomeOperadora: true resolves the card name through BandeiraCartaoRN, false
     * through AdministradoraCartaoRN.
     */
    private boolean agrupaVendaCartaoNomeBandeira;

    /**
     * Tells resumoItens which item lists to load; null behaves the same as NENHUM and loads none.
     */
    private TipoResumoItensFechamento tipoResumoItens;

    /**
     * When set, replaces the date, terminal and user filters with a match on this closing id;
     * getItensDoFechamento also returns an empty list without it.
     */
    private Long idFechamento;
    /**
     * Sent together with idFechamento as a second equality condition in whereDefault; it has no
     * effect in the date-range mode.
     */
    private boolean local;

    public LocalDate getInicio() {
        return inicio;
    }

    public void setInicio( LocalDate inicio ) {
        this.inicio = inicio;
    }

    public LocalDate getFim() {
        return fim;
    }

    public void setFim( LocalDate fim ) {
        this.fim = fim;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv( int pdv ) {
        this.pdv = pdv;
    }

    public void setCodUsuario( String codUsuario ) {
        this.codUsuario = codUsuario;
    }

    public void setDetalhado( boolean detalhado ) {
        this.detalhado = detalhado;
    }

    public void setCodigoFilial( String codigoFilial ) {
        this.codigoFilial = codigoFilial;
    }

    public void setIdFechamento( Long idFechamento ) {
        this.idFechamento = idFechamento;
    }

    public void setLocal( boolean local ) {
        this.local = local;
    }

    public void setTipoResumoItens( TipoResumoItensFechamento tipoResumoItens ) {
        this.tipoResumoItens = tipoResumoItens;
    }

    public void setAgrupaVendaCartaoNomeBandeira( boolean agrupaVendaCartaoNomeBandeira ) {
        this.agrupaVendaCartaoNomeBandeira = agrupaVendaCartaoNomeBandeira;
    }

    /**
     * Regroups a result of getFechamento by user code: the first entry seen for a code creates the
     * FechamentoECFUsuario and gives it its name, and later entries with the same code are
     * appended to it. The entries inside each user keep the map's iteration order, so call
     * ordernarFechamentos to put them in date order.
     */
    public List<FechamentoECFUsuario> getFechamentoPorUsuario( Map<String, FechamentoECF> fechamentos ) {
        Map<String, FechamentoECFUsuario> usuarios = new HashMap<>();
        for ( FechamentoECF fechamento : fechamentos.values() ) {
            FechamentoECFUsuario usuario = usuarios.get( fechamento.getCodigoUsuario() );
            if ( usuario == null ) {
                usuario = new FechamentoECFUsuario();
                usuario.setCodigo( fechamento.getCodigoUsuario() );
                usuario.setNome( fechamento.getNomeUsuario() );
                usuarios.put( usuario.getCodigo(), usuario );
            }
            usuario.getFechamentos().add( fechamento );
        }
        List<FechamentoECFUsuario> fechamentoPorUsuario = new ArrayList<>( usuarios.values() );
        // Users are ordered by name through Util.compararObjetos, not by code, so two codes with
        // the same name stay adjacent in no defined order.
        fechamentoPorUsuario.sort( ( u1, u2 ) -> Util.compararObjetos( u1.getNome(), u2.getNome() ) );
        return fechamentoPorUsuario;
    }

    /**
     * Runs the main query over closed operations and builds the map returned to the caller. Each
     * row adds its value to one operation bucket, one finalizer detail, either the inflow or
     * outflow table, the running balance and, where they apply, cash on hand, cheque, change, card
     * operator and digital wallet totals. The four follow-up methods called at the end depend on
     * the map produced here.
     */
    public Map<String, FechamentoECF> getFechamento() {

        // Only these operation types count as outflows: they reduce saldoCaixa and go into saidas.
        // Every other type, including suprimento, counts as an inflow.
        Set<TipoOperacao> tiposSaida = new HashSet<>();
        tiposSaida.add( TipoOperacao.SANGRIA );
        tiposSaida.add( TipoOperacao.FALTA_CAIXA );

        Map<String, FechamentoECF> fechamentos = new HashMap<>();

        // whereDefault builds a new list on each call, so the three extra conditions added below
        // affect only this query.
        List<Condicao> where = whereDefault();

        // The trailing numbers on the column lines record their position in the select list.
        USelect select = new USelect( XorStringDecoderB.decode( "" ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 0
        select.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) ); // 1
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 2
        select.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) ); // 3
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 4
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), new String[]{ XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) ); // 5
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 6
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 7
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 8
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 9
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 10
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 11
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 12
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 13
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 14
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 15
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 16
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 17
        select.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) ); // 18
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 19
        select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) ); // 20
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 21
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 22
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 23
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 24
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 25

        where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );

        where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.MAIOR_IGUAL_QUE, 0 ) );
        where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio() ) );
        // The default filters and the extra conditions are appended only after all columns, so
        // they end up in the WHERE part of the generated query.
        select.addAll( where );
        select.add( new Ordem( "" ) );
        Sql sql = new Sql( select );
        // Each row returned is processed on its own, and nothing is reset between rows: every
        // total below only grows or shrinks by that row's value.
        sql.executaQuery();
        while ( sql.next() ) {
            // The integer code is mapped to TipoOperacao through EnumUtils.getPorId; the result is
            // also the key of the EnumMap of operations.
            TipoOperacao operacao = EnumUtils.getPorId( TipoOperacao.class, sql.getInt( XorStringDecoderB.decode( "" ) ) );

            // The card operator name is resolved before any other column is read, because its
            // lookup only needs the current row and the agrupaVendaCartaoNomeBandeira flag.
            String nomeOperadora = getNomeOperadora( sql );

            Integer idFinalizadora = sql.getInt( XorStringDecoderB.decode( "" ) );
            String descricaoFinalizadora = sql.getString( XorStringDecoderB.decode( "" ) );
            String nomeCarteiraDigital = sql.getString( XorStringDecoderB.decode( "" ) );
            TipoTroco tipoTroco = EnumUtils.getPorId( TipoTroco.class, sql.getInt( XorStringDecoderB.decode( "" ) ) );

            BigDecimal valorTotalOperacao = sql.getBigDecimal( XorStringDecoderB.decode( "" ), 2 );
            BigDecimal valorTroco = sql.getBigDecimal( XorStringDecoderB.decode( "" ) );

            TipoDocumentoFinalizador tipoFinalizador = EnumUtils.getPorId( TipoDocumentoFinalizador.class, sql.getInt( XorStringDecoderB.decode( "" ) ) );

            // In detailed mode the key is the date's text followed by the user code, so one user
            // on two days gets two entries; otherwise every row shares the constant key. The
            // lambda runs only on the first row of a key, so date, user code and user name come
            // from that row.
            FechamentoECF fechamento = fechamentos.computeIfAbsent( detalhado ? sql.getDate( "" ) + sql.getString( "" ) : "", chave -> {
                FechamentoECF f = new FechamentoECF();
                f.setDataMovimento( sql.getDate( "" ) );
                f.setCodigoUsuario( sql.getString( "" ) );
                f.setNomeUsuario( sql.getString( XorStringDecoderB.decode( "" ) ) );
                return f;
            } );

            // One FechamentoECFOperacao per operation type inside the entry; it holds that type's
            // breakdown by finalizer.
            FechamentoECFOperacao ecfOperacao = fechamento.getOperacoes().computeIfAbsent( operacao, op -> {
                return new FechamentoECFOperacao();
            } );
            // suprimento ou sangria: adiciona ao histórico com a descrição do motivo
            if ( operacao == TipoOperacao.SUPRIMENTO || operacao == TipoOperacao.SANGRIA ) {
                // The reason is looked up by its numeric code; when no reason is found the free
                // text column of the row is used instead. Rows whose description is still null or
                // empty add nothing to the history, though their value still counts in every other
                // total.
                MotivoSangriaSuprimento motivo = MotivoSangriaSuprimentoRN.getInstance().buscarPorCodigo( sql.getInt( XorStringDecoderB.decode( "" ) ) );
                String descricao = motivo != null ? motivo.getDescricao() : sql.getString( XorStringDecoderB.decode( "" ) );
                if ( !Util.stringNullOrEmpty( descricao ) ) {
                    FechamentoECFDetalhe det = new FechamentoECFDetalhe();
                    det.descricao = descricao;
                    det.valorTotal = valorTotalOperacao;
                    // The history list for an operation type is created lazily, the first time
                    // that type has a described entry.
                    if ( !fechamento.historico.containsKey( operacao ) ) {
                        fechamento.historico.put( operacao, new ArrayList<>() );
                    }
                    fechamento.historico.get( operacao ).add( det );
                }
            }

            // TEF finalizers are the only ones whose extra code is read, as the next line shows.
            boolean tef = isFinalizadorTef( tipoFinalizador );

            // Non-TEF finalizers pass null as the code, so for them the key depends only on the
            // finalizer id and description.
            Integer codigoTef = tef ? sql.getInt( XorStringDecoderB.decode( "" ) ) : null;
            FinalizadorKey finalizadorKey = new FinalizadorKey( idFinalizadora, codigoTef, descricaoFinalizadora );
            // This per-operation breakdown is keyed by the FinalizadorKey, unlike entradas and
            // saidas further down, which key only by the finalizer id.
            FechamentoECFDetalhe detalheFinalizador = ecfOperacao.getFinalizadores().computeIfAbsent( finalizadorKey, f -> {
                FechamentoECFDetalhe detalhe = new FechamentoECFDetalhe();
                detalhe.setCodigo( finalizadorKey.getCodigo() );
                detalhe.setDescricao( finalizadorKey.getDescricao() );
                return detalhe;
            } );

            // Each row counts as one operation for its finalizer, whatever its value.
            detalheFinalizador.somarValorTotal( valorTotalOperacao );
            detalheFinalizador.somarNumeroOperacoes( 1 );

            Map<Integer, FechamentoECFDetalhe> formaPagamento;

            // Outflow rows subtract from the balance; only cash finalizers, as judged by isDinDin,
            // also subtract from dinheiroEmCaixa.
            if ( tiposSaida.contains( operacao ) ) {
                formaPagamento = fechamento.getSaidas();
                fechamento.subtrairSaldo( valorTotalOperacao );
                if ( isDinDin( descricaoFinalizadora, tipoFinalizador ) ) {
                    fechamento.subtrairDinheiroEmCaixa( valorTotalOperacao );
                }
            } else {
                // Inflow rows mirror the branch above: they add to the balance and, for cash
                // finalizers, to dinheiroEmCaixa.
                formaPagamento = fechamento.getEntradas();
                fechamento.somarSaldo( valorTotalOperacao );
                if ( isDinDin( descricaoFinalizadora, tipoFinalizador ) ) {
                    fechamento.somarDinheiroEmCaixa( valorTotalOperacao );
                }
            }
            // Entries in entradas or saidas are keyed only by finalizer id, so two rows with the
            // same id but different descriptions share one entry, whose description comes from the
            // first row.
            FechamentoECFDetalhe detalhes = formaPagamento.computeIfAbsent( idFinalizadora, id -> {
                FechamentoECFDetalhe detalhe = new FechamentoECFDetalhe();
                detalhe.setCodigo( idFinalizadora );
                detalhe.setDescricao( descricaoFinalizadora );
                return detalhe;
            } );
            detalhes.somarValorTotal( valorTotalOperacao );
            detalhes.somarNumeroOperacoes( 1 );

            // A cheque adds its full value to totalCheque and to entradas or saidas, but its
            // per-operation finalizer detail is reduced by the change. Example: cheque of 100 with
            // change of 20 gives totalCheque 100, entradas 100 and finalizer detail 80.
            if ( tipoFinalizador == TipoDocumentoFinalizador.CHEQUE ) {
                fechamento.somarTotalCheque( valorTotalOperacao );
                detalheFinalizador.somarValorTotal( valorTroco.negate() );
            }

            // Change is taken into account only when it is positive and the finalizer is not cash.
            // Change of type DINHEIRO lowers dinheiroEmCaixa and raises restituido; any other
            // type, including a null one, goes to trocoContraVale. Example: card payment of 50
            // with 10 cash change gives dinheiroEmCaixa minus 10 and restituido plus 10.
            if ( valorTroco.compareTo( BigDecimal.ZERO ) > 0 && !isDinDin( descricaoFinalizadora, tipoFinalizador ) ) {
                if ( tipoTroco == TipoTroco.DINHEIRO ) {
                    fechamento.subtrairDinheiroEmCaixa( valorTroco );
                    fechamento.somarRestituido( valorTroco );
                } else {
                    fechamento.somarTrocoContraVale( valorTroco );
                }
            }

            // Card operator totals are built only for sales, RPS and receipts that have an
            // operator name. Because the name passes through limparNomeRede, names that differ
            // only by digits or hyphens are merged into one entry.
            if ( ( operacao == TipoOperacao.VENDA || operacao == TipoOperacao.RPS || operacao == TipoOperacao.RECEBIMENTO )
                    && !Util.stringNullOrEmpty( nomeOperadora ) ) {
                FechamentoECFDetalhe det = fechamento.getOperadorasCartao().computeIfAbsent( limparNomeRede( nomeOperadora ), id -> {
                    FechamentoECFDetalhe detalhe = new FechamentoECFDetalhe();
                    detalhe.setDescricao( id );
                    return detalhe;
                } );
                det.somarValorTotal( valorTotalOperacao );
                det.somarNumeroOperacoes( 1 );
            }

            // Digital wallet totals take any operation type, as long as the row carries a wallet
            // name; the key is the name exactly as read.
            if ( !Util.stringNullOrEmpty( nomeCarteiraDigital ) ) {
                FechamentoECFDetalhe det = fechamento.getCarteirasDigitais().computeIfAbsent( nomeCarteiraDigital, id -> {
                    FechamentoECFDetalhe detalhe = new FechamentoECFDetalhe();
                    detalhe.setDescricao( nomeCarteiraDigital );
                    return detalhe;
                } );
                det.somarValorTotal( valorTotalOperacao );
                det.somarNumeroOperacoes( 1 );
            }

        }
        // The main cursor is closed before the follow-up queries open their own.
        sql.close();

        // Cancelled sales and RPS are added next; this may create entries for keys that the main
        // query did not produce.
        setDadosOperacoesCanceladas( fechamentos );

        getDadosItensCancelados( fechamentos ); // método para achar qtd de itens cancelados

        // Discounts and surcharges only update entries that already exist, so this call must come
        // after the ones that can create entries.
        setDescontosAcrescimos( fechamentos );

        // The item summary comes last because it needs the entry under the constant key to exist
        // already.
        resumoItens( tipoResumoItens, fechamentos );

        return fechamentos;

    }

    /**
     * TEF types are the generic TEF, credit, debit and the PIX digital wallet variant; any other
     * type, including null, is not TEF.
     */
    private boolean isFinalizadorTef( TipoDocumentoFinalizador tipoFinalizador ) {
        return tipoFinalizador == TipoDocumentoFinalizador.TEF
                || tipoFinalizador == TipoDocumentoFinalizador.TEF_CREDITO
                || tipoFinalizador == TipoDocumentoFinalizador.TEF_DEBITO
                || tipoFinalizador == TipoDocumentoFinalizador.TEF_CARTEIRA_DIGITAL_PIX;
    }

    /**
     * Resolves the card operator name for the current row. With agrupaVendaCartaoNomeBandeira set,
     * a card brand is searched by code or name; without it, a card administrator is searched with
     * two values from the row and two null arguments. In either case, when nothing is found, a raw
     * name column of the row is used.
     */
    private String getNomeOperadora( Sql sql ) {
        String nomeOperadora;
        if ( agrupaVendaCartaoNomeBandeira ) {
            BandeiraCartao bandeira = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(
                    sql.getString( XorStringDecoderB.decode( "" ) ),
                    sql.getString( XorStringDecoderB.decode( "" ) )
            );
            nomeOperadora = bandeira != null ? bandeira.getNome() : sql.getString( XorStringDecoderB.decode( "" ) );
        } else {
            AdministradoraCartao administradora = AdministradoraCartaoRN.getInstance()
                    .getAdministradoraCartao( sql.getString( XorStringDecoderB.decode( "" ) ), sql.getString( XorStringDecoderB.decode( "" ) ), null, null );
            nomeOperadora = administradora != null ? administradora.getNome() : sql.getString( XorStringDecoderB.decode( "" ) );
        }

        // sem nome encontrado, usa um nome padrão para os tipos 2 e 3
        if ( Util.stringNullOrEmpty( nomeOperadora ) ) {
            // The type column is read only when the name is still null or empty after both
            // lookups.
            int tipo = sql.getInt( XorStringDecoderB.decode( "" ) );
            // Rows of any other type keep the empty name, so getFechamento skips them when it
            // builds card operator totals.
            if ( tipo == 2 || tipo == 3 ) {
                nomeOperadora = XorStringDecoderB.decode( "" );
            }
        }
        return nomeOperadora;
    }

    /**
     * Builds a sub-select that sums one column of a related table. Its condition uses
     * IGUAL_REFERENCIA_EXTERNA, which ties the sum to each row of the outer query. It is used as
     * column 9 of the cancelled operations query.
     */
    private USelect getSelectValorItens() {
        USelect selectValorItensCancelados = new USelect( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) );
        selectValorItensCancelados.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        selectValorItensCancelados.add( new ColunaSQL( Funcao.SUM, XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        selectValorItensCancelados.add(
                new Condicao(
                        XorStringDecoderB.decode( "" ),
                        Operador.IGUAL_REFERENCIA_EXTERNA,
                        ""
                )
        );
        return selectValorItensCancelados;
    }

    /**
     * Adds totals of cancelled sales and RPS, both concluded and not concluded, to the entries.
     * Each row adds its value and a count of one to an accumulator named after the operation type.
     * Flagged rows also count toward one extra category.
     */
    private void setDadosOperacoesCanceladas( Map<String, FechamentoECF> fechamentos ) {

        // A new default filter list, separate from the one used by getFechamento; the three
        // conditions below are appended to it.
        List<Condicao> where = whereDefault();

        USelect select = new USelect( XorStringDecoderB.decode( "" ) );

        select.add( new Referencia( "" ) ); // 0
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 1
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 2
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ) ) ); // 3
        select.add( new Referencia( "" ) ); // 4
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 5
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) ); // 6
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ) ) ); // 7
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 8
        // The correlated sum makes each row carry its own item total; a zero total triggers the
        // fallback query further down.
        select.add( new ColunaSQL( getSelectValorItens() ) ); // 9

        // In detailed mode the extra columns and grouping split the rows by date and user.
        // Otherwise two other references fill positions 10 and 11.
        if ( detalhado ) {

            select.add( new Referencia( "" ) ); // 10
            select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 11
            select.add( new ColunaSQL( "", XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 12
            select.add( new ColunaSQL( "" ) ); // 13

            select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
            select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
            select.add( new Agrupamento( "" ) );
            select.add( new Agrupamento( "" ) );

        } else {

            select.add( new Referencia( "" ) ); // 10
            select.add( new Referencia( "" ) );// 11

        }

        where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.SIM.getId().intValue() ) );

        where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.VENDA.getId(), TipoOperacao.RPS.getId(), TipoOperacao.RPS_NAO_CONCLUIDO.getId() ) );
        where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, 0, StatusNfce.CANCELADA.getId() ) );

        // The filter list is also handed on to getTotalLiquidoVendaNaoConcluida when a row has a
        // zero total.
        select.addAll( where );

        // Accumulators are keyed by operation description across every row of this call, not per
        // entry. Each one is attached to the entry of the row that first creates it, and later
        // rows of that type add to the same object whatever their key.
        Map<String, FechamentoECFCancelamento> cancelamentos = new HashMap<>();

        Sql sql = new Sql( select );
        sql.executaQuery();

        while ( sql.next() ) {
            LocalDate dataMovimento = null;
            String codigoUsuario = null;
            String nomeUsuario = null;
            // The key is built the same way as in getFechamento, so a cancellation falls into the
            // same entry as the operations of that day and user; missing entries are created with
            // the row's data.
            String chave = "";
            if ( detalhado ) {
                dataMovimento = sql.getDate( "" );
                codigoUsuario = sql.getString( XorStringDecoderB.decode( "" ) );
                nomeUsuario = sql.getString( XorStringDecoderB.decode( "" ) );
                chave = dataMovimento + codigoUsuario;
            }
            FechamentoECF ecf = fechamentos.get( chave );
            if ( ecf == null ) {
                ecf = new FechamentoECF();
                ecf.setDataMovimento( dataMovimento );
                ecf.setCodigoUsuario( codigoUsuario );
                ecf.setNomeUsuario( nomeUsuario );
                fechamentos.put( chave, ecf );
            }
            TipoOperacao tipoOperacao = EnumUtils.getPorId( TipoOperacao.class, sql.getInt( XorStringDecoderB.decode( "" ) ) );
            BigDecimal valorTotalCalcelamento = sql.getBigDecimal( XorStringDecoderB.decode( "" ) );
            // Only a total of exactly zero triggers the fallback; the row's date and user, null in
            // non-detailed mode, are passed along with this method's filter list.
            if ( valorTotalCalcelamento.compareTo( BigDecimal.ZERO ) == 0 ) {
                // caso seja uma venda cancelada sem itens
                valorTotalCalcelamento = getTotalLiquidoVendaNaoConcluida( where, dataMovimento, codigoUsuario, detalhado );
            }
            // The operation type's description is the accumulator key and also the label shown for
            // it.
            FechamentoECFCancelamento ecfCancelamento = cancelamentos.get( tipoOperacao.getDescricao() );
            if ( ecfCancelamento == null ) {
                ecfCancelamento = new FechamentoECFCancelamento();
                ecfCancelamento.setTipo( tipoOperacao.getDescricao() );
                cancelamentos.put( tipoOperacao.getDescricao(), ecfCancelamento );
                ecf.getCancelamento().add( ecfCancelamento );
            }
            // Values accumulate: each row's total is added to what the type already holds,
            // starting from zero.
            ecfCancelamento.setValorTotalCancelamento(
                    ecfCancelamento.getValorTotalCancelamento().add( valorTotalCalcelamento )
            );
            // Each row counts once for its type.
            ecfCancelamento.setQuantidadeRegistro( ecfCancelamento.getQuantidadeRegistro() + 1 );

            // A row whose flag column equals 1 also adds its value and one count to the extra
            // category, and adds a second count to its own type. Example: two rows of one type,
            // one of them flagged, give that type a count of 3 and the extra category a count of
            // 1.
            if ( sql.getInt( XorStringDecoderB.decode( "" ) ) == 1 ) {
                String chaveCancelamento = XorStringDecoderB.decode( "" );
                FechamentoECFCancelamento cancelamentoAdicional = cancelamentos.get( chaveCancelamento );
                if ( cancelamentoAdicional == null ) {
                    cancelamentoAdicional = new FechamentoECFCancelamento();
                    cancelamentoAdicional.setTipo( chaveCancelamento );
                    cancelamentos.put( chaveCancelamento, cancelamentoAdicional );
                    ecf.getCancelamento().add( cancelamentoAdicional );
                }
                cancelamentoAdicional.setValorTotalCancelamento( cancelamentoAdicional.getValorTotalCancelamento().add( valorTotalCalcelamento ) );
                cancelamentoAdicional.setQuantidadeRegistro( cancelamentoAdicional.getQuantidadeRegistro() + 1 );
                ecfCancelamento.setQuantidadeRegistro( ecfCancelamento.getQuantidadeRegistro() + 1 );
            }
        }
        sql.close();
    }

    /**
     * Sums the net item total, from FormulaPDV.TOTAL_LIQUIDO_ITEM, of not-concluded sales and RPS,
     * for a cancelled sale whose item sum came back as zero. Only the first row is read, and ZERO
     * is returned when the query finds nothing. In detailed mode it filters by the given date and
     * user and ignores the list passed in; otherwise it reuses that list.
     */
    private BigDecimal getTotalLiquidoVendaNaoConcluida( List<Condicao> where, LocalDate dataMovimento, String codigoUsuario, boolean detalhado ) {
        BigDecimal valorTotalCalcelamento = BigDecimal.ZERO;

        USelect selectValor = new USelect( XorStringDecoderB.decode( "" ) );

        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ), "" ) ); // 0
        selectValor.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) );// 1
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 2
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 3
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 4
        selectValor.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 5
        selectValor.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 6
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 7
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 8
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 9
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 10
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 11
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 12
        selectValor.add( new Referencia( XorStringDecoderB.decode( "" ) ) ); // 13
        // The net total of each item is computed in SQL by the shared formula rather than read
        // from a stored column.
        selectValor.add( new ColunaSQL( FormulaPDV.TOTAL_LIQUIDO_ITEM.getFormula(), "" ) ); // 14

        selectValor.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );

        // In both branches this ends up pointing to selectValor, so the grouping added after the
        // branch goes into the query that is executed.
        USelect select = null;

        if ( detalhado ) {

            selectValor.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) );
            selectValor.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) );
            // These equality conditions take the date and user of the cancelled row, so the sum
            // covers only that day and that user.
            selectValor.add( new Condicao( "", Operador.IGUAL, dataMovimento ) );
            selectValor.add( new Condicao( "", Operador.IGUAL, codigoUsuario ) );
            selectValor.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.RPS_NAO_CONCLUIDO.getId() ) );

            selectValor.add( new Agrupamento( "" ) );
            selectValor.add( new Agrupamento( "" ) );

            select = selectValor;

        } else {

            selectValor.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) );
            selectValor.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) );
            where.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, TipoOperacao.VENDA_NAO_CONCLUIDA.getId(), TipoOperacao.RPS_NAO_CONCLUIDO.getId() ) );

            // The caller's list receives the not-concluded type condition before being copied into
            // this query, so the list passed in is changed by this call.
            selectValor.addAll( where );

            select = selectValor;
        }
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );

        Sql sql = new Sql( selectValor );
        sql.executaQuery();
        // Only the first row is read; any further grouped rows are ignored.
        if ( sql.next() ) {
            valorTotalCalcelamento = sql.getBigDecimal( XorStringDecoderB.decode( "" ), 2 );
        }
        sql.close();
        return valorTotalCalcelamento;
    }

    /**
     * Counts and sums cancelled items of sales that were not cancelled themselves, per entry. For
     * each grouped row with a quantity above zero it adds one cancellation record with a fixed
     * label. It returns the same map it received, and getFechamento does not use the returned
     * value.
     */
    private Map<String, FechamentoECF> getDadosItensCancelados( Map<String, FechamentoECF> fechamentos ) {
        // cria query

        USelect select = new USelect( XorStringDecoderB.decode( "" ) );

        select.add( new Referencia( XorStringDecoderB.decode( "" ), "" ) ); // 0
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 1
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 2
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 3
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 4
        select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) ); // 5
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 6
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 7
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 8
        select.add( new ColunaSQL( Funcao.COUNT, "", XorStringDecoderB.decode( "" ) ) ); // 9
        select.add( new ColunaSQL( Funcao.SUM, XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) ); // 10

        List<Condicao> condicoes;

        // As in setDadosOperacoesCanceladas, detailed mode adds date and user columns and
        // grouping. Otherwise two other references take positions 11 and 12.
        if ( detalhado ) {

            select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) ); // 11
            select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), new String[]{ XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) ); // 12
            select.add( new ColunaSQL( "", XorStringDecoderB.decode( "" ), new String[]{ XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) ); // 13
            select.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) ); // 14

            select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
            select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
            select.add( new Agrupamento( "" ) );

        } else {

            select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) ); // 11
            select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) ); // 12

        }

        // The default filters are combined with four more conditions that choose which items and
        // which documents are counted; the accepted document statuses are zero, authorized and
        // issued in contingency.
        condicoes = whereDefault();

        condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 0 ) );
        condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.SIM.getId().intValue() ) );
        condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, 0, StatusNfce.AUTORIZADA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId() ) );

        select.addAll( condicoes );
        // executa a query e coloca no Model

        LocalDate dataMovimento;
        String codigoUsuario;
        String nomeUsuario;
        String chave;

        FechamentoECF ecf;
        int quantidade;

        Sql sql = new Sql( select );
        sql.executaQuery();

        // The three key variables are reset on every row, so a non-detailed row can never reuse a
        // previous row's date or user.
        while ( sql.next() ) {
            dataMovimento = null;
            codigoUsuario = null;
            nomeUsuario = null;
            chave = "";
            if ( detalhado ) {
                dataMovimento = sql.getDate( "" );
                codigoUsuario = sql.getString( XorStringDecoderB.decode( "" ) );
                nomeUsuario = sql.getString( XorStringDecoderB.decode( "" ) );
                chave = dataMovimento + codigoUsuario;
            }
            quantidade = sql.getInt( XorStringDecoderB.decode( "" ) );
            BigDecimal valorTotal = sql.getBigDecimal( XorStringDecoderB.decode( "" ) );

            // Missing entries are created here too, even when the quantity is zero and no record
            // is added.
            ecf = fechamentos.get( chave );
            if ( ecf == null ) {
                ecf = new FechamentoECF();
                ecf.setDataMovimento( dataMovimento );
                ecf.setCodigoUsuario( codigoUsuario );
                ecf.setNomeUsuario( nomeUsuario );
                fechamentos.put( chave, ecf );
            }

            // A zero count adds no record; the count and value are set directly from the row
            // rather than added to an existing record.
            if ( quantidade > 0 ) {
                FechamentoECFCancelamento ecfCancelamento = new FechamentoECFCancelamento();
                ecfCancelamento.setTipo( XorStringDecoderB.decode( "" ) );
                ecfCancelamento.setQuantidadeRegistro( quantidade );
                ecfCancelamento.setValorTotalCancelamento( valorTotal );
                ecf.getCancelamento().add( ecfCancelamento );
            }
        }
        sql.close();
        return fechamentos;
    }

    /**
     * Adds discount and surcharge totals to existing entries, each total being the sum of two
     * columns from the grouped row. Rows whose key has no entry are skipped. This query adds its
     * own conditions and grouping before the default filters.
     */
    private void setDescontosAcrescimos( Map<String, FechamentoECF> fechamentos ) {

        List<Condicao> where = whereDefault();

        USelect select = new USelect( XorStringDecoderB.decode( "" ) );

        select.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( "", "", XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( Funcao.SUM, XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( Funcao.SUM, XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( Funcao.SUM, XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( Funcao.SUM, XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );

        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( "", "", XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );

        // These three conditions are added directly to the select before the default list is
        // appended.
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.MAIOR_QUE, 0 ) );

        // Grouping is always applied on two fields; in non-detailed mode every resulting row maps
        // to the constant key, so all of them add to the same entry.
        select.add( new Agrupamento( "" ) );
        select.add( new Agrupamento( "" ) );
        select.addAll( where );

        Sql sql = new Sql( select );
        sql.executaQuery();

        while ( sql.next() ) {
            String chave = "";
            if ( detalhado ) {
                chave = sql.getDate( "" ) + sql.getString( "" );
            }
            FechamentoECF ecf = fechamentos.get( chave );
            // Unlike the other follow-up queries, no entry is created here; a key without
            // operations gets no discounts or surcharges.
            if ( ecf != null ) {
                BigDecimal descontoTratado = sql.getBigDecimal( XorStringDecoderB.decode( "" ) )
                        .add( sql.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
                BigDecimal acrescimoTratado = sql.getBigDecimal( XorStringDecoderB.decode( "" ) )
                        .add( sql.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
                ecf.somarDescontos( descontoTratado );
                ecf.somarAcrecimos( acrescimoTratado );
            }
        }
        sql.close();

    }

    /**
     * Builds a new list of base conditions on each call, so callers can append to it freely.
     * Without a closing id it filters by whichever of inicio, fim, pdv and codUsuario are set.
     * With one it matches only the id and the local flag. Example: pdv 0, only inicio set, no
     * branch gives a single condition. The branch filter is appended in both modes.
     */
    private List<Condicao> whereDefault() {
        List<Condicao> condicoes = new ArrayList<>();

        if ( Util.longNullOuZero( idFechamento ) ) {
            if ( inicio != null ) {
                condicoes.add( new Condicao( "", Operador.MAIOR_IGUAL_QUE, inicio ) );
            }
            if ( fim != null ) {
                condicoes.add( new Condicao( "", Operador.MENOR_IGUAL_QUE, fim ) );
            }
            if ( pdv > 0 ) {
                condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, pdv ) );
            }
            if ( !Util.stringNullOrEmpty( codUsuario ) ) {
                condicoes.add( new Condicao( "", Operador.IGUAL, codUsuario) );
            }
        } else {
            condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, idFechamento ) );
            condicoes.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, Operador.btoInt( local ) ) );
        }

        if ( !Util.stringNullOrEmpty(codigoFilial) ) {
            condicoes.add( new Condicao( "", Operador.IGUAL, codigoFilial ) );
        }
        return condicoes;
    }

    /**
     * Returns the map's values sorted by the chosen attribute, reversed when decrescente is true.
     * A null or empty map gives an immutable empty list. A null attribute value throws
     * NullPointerException during the sort, because Comparator.comparing calls compareTo on it.
     */
    public List<FechamentoECFDetalhe> getDetalheOrdenado( Map<? extends Object, FechamentoECFDetalhe> mapa, Function<FechamentoECFDetalhe, ? extends Comparable> atributo, boolean decrescente ) {
        if ( Util.mapNullOrEmpty( mapa ) ) {
            return Collections.emptyList();
        }
        List<FechamentoECFDetalhe> detalhes = new ArrayList<>( mapa.values() );
        Comparator<FechamentoECFDetalhe> comparator = Comparator.comparing( atributo );
        if ( decrescente ) {
            comparator = comparator.reversed();
        }
        detalhes.sort( comparator );
        return detalhes;
    }

    /**
     * Drops every hyphen and digit and keeps all other characters, spaces included. Example:
     * "ABC-12 X" becomes "ABC X". A null name throws, but getFechamento only calls this after
     * checking the name is not empty.
     */
    private String limparNomeRede( String nome ) {
        StringBuilder nomeLimpo = new StringBuilder();
        for ( char c : nome.toCharArray() ) {
            if ( c == '-' || Character.isDigit( c ) ) {
                continue;
            }
            nomeLimpo.append( c );
        }
        return nomeLimpo.toString();
    }

    /**
     * Cash is recognized either by the DINHEIRO type or by a description equal, ignoring case, to
     * a fixed text. The type is tested first, so a null description only throws when the type is
     * not DINHEIRO.
     */
    public boolean isDinDin( String finalizadora, TipoDocumentoFinalizador tipo ) {
        return ( tipo == TipoDocumentoFinalizador.DINHEIRO || finalizadora.equalsIgnoreCase( XorStringDecoderB.decode( "" ) ) );
    }

    /**
     * One closing summary, for one day and user in detailed mode or for the whole filter
     * otherwise. Every total starts at zero or as an empty collection and is changed only through
     * the somar and subtrair methods, the returned collections and direct field access from the
     * outer class.
     */
    public static class FechamentoECF {

        private String codigoUsuario;
        private String nomeUsuario;
        private LocalDate dataMovimento;

        /**
         * One bucket per operation type; the EnumMap iterates in the enum's declaration order.
         */
        private Map<TipoOperacao, FechamentoECFOperacao> operacoes = new EnumMap<>( TipoOperacao.class );
        /**
         * Inflows keyed by finalizer id; saidas below has the same layout for outflow operations.
         */
        private Map<Integer, FechamentoECFDetalhe> entradas = new HashMap<>();
        private Map<Integer, FechamentoECFDetalhe> saidas = new HashMap<>();
        /**
         * Keyed by the operator name after limparNomeRede, so names that differ only in digits or
         * hyphens share one entry.
         */
        private Map<String, FechamentoECFDetalhe> operadorasCartao = new HashMap<>();
        private Map<String, FechamentoECFDetalhe> carteirasDigitais = new HashMap<>();
        /**
         * Filled by both cancellation methods; one entry can hold several records with the same
         * label.
         */
        private List<FechamentoECFCancelamento> cancelamento = new ArrayList<>();

        // Informações de caixa
        private BigDecimal saldoCaixa = BigDecimal.ZERO;
        /**
         * Cash inflows minus cash outflows and cash change given on non-cash payments; it can
         * become negative.
         */
        private BigDecimal dinheiroEmCaixa = BigDecimal.ZERO;
        private BigDecimal totalCheque = BigDecimal.ZERO;
        private BigDecimal trocoDinheiro = BigDecimal.ZERO;
        /**
         * Change that was not given in cash, whatever its type, including a null type.
         */
        private BigDecimal trocoContraVale = BigDecimal.ZERO;
        /**
         * Change given in cash on non-cash payments, the same amounts subtracted from
         * dinheiroEmCaixa.
         */
        private BigDecimal restituido = BigDecimal.ZERO;
        private BigDecimal descontos = BigDecimal.ZERO;
        private BigDecimal acrescimos = BigDecimal.ZERO;
        /**
         * Both item lists stay empty unless resumoItens replaces them, which happens only for the
         * entry under the constant key.
         */
        private List<FechamentoECFItem> itensVendidos = new ArrayList<>();
        private List<FechamentoECFItem> itensCancelados = new ArrayList<>();
        /**
         * Described suprimento and sangria entries per operation type, written directly by
         * getFechamento.
         */
        private Map<TipoOperacao, List<FechamentoECFDetalhe>> historico = new EnumMap<>( TipoOperacao.class );

        public void setCodigoUsuario( String codigoUsuario ) {
            this.codigoUsuario = codigoUsuario;
        }

        public String getCodigoUsuario() {
            return codigoUsuario;
        }

        public void setNomeUsuario( String nomeUsuario ) {
            this.nomeUsuario = nomeUsuario;
        }

        public String getNomeUsuario() {
            return nomeUsuario;
        }

        public void setDataMovimento( LocalDate dataMovimento ) {
            this.dataMovimento = dataMovimento;
        }

        public LocalDate getDataMovimento() {
            return dataMovimento;
        }

        /**
         * The internal map is returned itself, not a copy; getFechamento relies on this to fill
         * the buckets through computeIfAbsent.
         */
        public Map<TipoOperacao, FechamentoECFOperacao> getOperacoes() {
            return operacoes;
        }

        public Map<Integer, FechamentoECFDetalhe> getEntradas() {
            return entradas;
        }

        public Map<Integer, FechamentoECFDetalhe> getSaidas() {
            return saidas;
        }

        public Map<String, FechamentoECFDetalhe> getOperadorasCartao() {
            return operadorasCartao;
        }

        public Map<String, FechamentoECFDetalhe> getCarteirasDigitais() {
            return carteirasDigitais;
        }

        public List<FechamentoECFCancelamento> getCancelamento() {
            return cancelamento;
        }

        public BigDecimal getSaldoCaixa() {
            return saldoCaixa;
        }

        public BigDecimal getDinheiroEmCaixa() {
            return dinheiroEmCaixa;
        }

        public BigDecimal getTrocoDinheiro() {
            return trocoDinheiro;
        }

        public BigDecimal getTrocoContraVale() {
            return trocoContraVale;
        }

        public BigDecimal getDescontos() {
            return descontos;
        }

        public BigDecimal getAcrescimos() {
            return acrescimos;
        }

        public BigDecimal getTotalCheque() {
            return totalCheque;
        }

        public BigDecimal getRestituido() {
            return restituido;
        }

        public Map<TipoOperacao, List<FechamentoECFDetalhe>> getHistorico() {
            return historico;
        }

        /**
         * Each accumulator replaces its field with a new BigDecimal, because BigDecimal is
         * immutable; a null argument throws NullPointerException.
         */
        public void somarRestituido( BigDecimal restituido ) {
            this.restituido = this.restituido.add( restituido );
        }

        public void somarTrocoDinheiro( BigDecimal trocoDinheiro ) {
            this.trocoDinheiro = this.trocoDinheiro.add( trocoDinheiro );
        }

        public void somarTrocoContraVale( BigDecimal trocoContraVale ) {
            this.trocoContraVale = this.trocoContraVale.add( trocoContraVale );
        }

        public void somarDinheiroEmCaixa( BigDecimal dinheiro ) {
            this.dinheiroEmCaixa = this.dinheiroEmCaixa.add( dinheiro );
        }

        /**
         * Subtraction has no floor, so cash on hand and balance can go below zero.
         */
        public void subtrairDinheiroEmCaixa( BigDecimal dinheiro ) {
            this.dinheiroEmCaixa = this.dinheiroEmCaixa.subtract( dinheiro );
        }

        public void somarSaldo( BigDecimal valor ) {
            this.saldoCaixa = this.saldoCaixa.add( valor );
        }

        public void subtrairSaldo( BigDecimal valor ) {
            this.saldoCaixa = this.saldoCaixa.subtract( valor );
        }

        public void somarDescontos( BigDecimal descontos ) {
            this.descontos = this.descontos.add( descontos );
        }

        public void somarAcrecimos( BigDecimal acrecimos ) {
            this.acrescimos = this.acrescimos.add( acrecimos );
        }

        public void somarTotalCheque( BigDecimal totalCheque ) {
            this.totalCheque = this.totalCheque.add( totalCheque );
        }

        public List<FechamentoECFItem> getItensVendidos() {
            return itensVendidos;
        }

        public List<FechamentoECFItem> getItensCancelados() {
            return itensCancelados;
        }

    }

    /**
     * Breakdown of one operation type by finalizer, created on demand in getFechamento.
     */
    public static class FechamentoECFOperacao {

        private FinalizadorMap finalizadores = new FinalizadorMap();

        public FinalizadorMap getFinalizadores() {
            return finalizadores;
        }

    }

    /**
     * A reusable accumulator for a total and a count under a code and a description; it is used
     * for finalizers, inflows, outflows, card operators, digital wallets and history.
     */
    public static class FechamentoECFDetalhe {

        private int codigo;
        private String descricao;
        /**
         * Starting at zero lets somarValorTotal add without a null check; the history entries set
         * this field directly instead.
         */
        private BigDecimal valorTotal = BigDecimal.ZERO;
        private int numeroOperacoes;

        public int getCodigo() {
            return codigo;
        }

        public void setCodigo( int codigo ) {
            this.codigo = codigo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao( String descricao ) {
            this.descricao = descricao;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        public int getNumeroOperacoes() {
            return numeroOperacoes;
        }

        /**
         * Negative values are allowed; getFechamento uses them to take cheque change off a
         * finalizer detail.
         */
        public void somarValorTotal( BigDecimal valor ) {
            this.valorTotal = this.valorTotal.add( valor );
        }

        public void somarNumeroOperacoes( int quantidade ) {
            this.numeroOperacoes += quantidade;
        }

    }

    /**
     * Groups the entries of one user for reports organised by person; filled by
     * getFechamentoPorUsuario.
     */
    public static class FechamentoECFUsuario {

        private String codigo;
        private String nome;
        private List<FechamentoECF> fechamentos = new ArrayList<>();

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo( String codigo ) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome( String nome ) {
            this.nome = nome;
        }

        /**
         * Sorts the user's entries by movement date in ascending order; an entry with a null date
         * throws NullPointerException, whichever side of the comparison it is on.
         */
        public void ordernarFechamentos() {
            getFechamentos().sort( ( f1, f2 ) -> f1.getDataMovimento().compareTo( f2.getDataMovimento() ) );
        }

        public List<FechamentoECF> getFechamentos() {
            return fechamentos;
        }

    }

    /**
     * One line of the cancellation summary: a label, how many records it covers and their total
     * value.
     */
    public static class FechamentoECFCancelamento {

        private String tipo;
        private int quantidadeRegistro;
        /**
         * Starts at zero so setDadosOperacoesCanceladas can add to it; getDadosItensCancelados
         * overwrites it with the row's sum instead.
         */
        private BigDecimal valorTotalCancelamento = BigDecimal.ZERO;

        public String getTipo() {
            return tipo;
        }

        public void setTipo( String tipo ) {
            this.tipo = tipo;
        }

        public int getQuantidadeRegistro() {
            return quantidadeRegistro;
        }

        public void setQuantidadeRegistro( int quantidadeRegistro ) {
            this.quantidadeRegistro = quantidadeRegistro;
        }

        public BigDecimal getValorTotalCancelamento() {
            return valorTotalCancelamento;
        }

        public void setValorTotalCancelamento( BigDecimal valorTotalCancelamento ) {
            this.valorTotalCancelamento = valorTotalCancelamento;
        }

    }

    /**
     * Classe auxiliar para o relatório de resumo de itens do fechamento
     */
    public static class FechamentoECFItem {
        /**
         * Code, name and unit come straight from the grouped item query; the quantity is that
         * query's sum.
         */
        private String codigo;
        private String nome;
        private String unidade;
        private int decimaisQuantidade;
        private BigDecimal quantidade;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo( String codigo ) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome( String nome ) {
            this.nome = nome;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade( String unidade ) {
            this.unidade = unidade;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade( BigDecimal quantidade ) {
            this.quantidade = quantidade;
        }

        public int getDecimaisQuantidade() {
            return decimaisQuantidade;
        }

        public void setDecimaisQuantidade( int decimaisQuantidade ) {
            this.decimaisQuantidade = decimaisQuantidade;
        }
    }

    /**
     * Loads the item lists for the entry under the constant key, the one used when detalhado is
     * false. Entries under other keys never get items. If that entry is missing, or the type is
     * null or NENHUM, nothing is queried.
     */
    private void resumoItens( TipoResumoItensFechamento tipoResumoItens, Map<String, FechamentoECF> fechamentos ) {
        // busca os itens cancelados e/ou vendidos conforme o tipo de resumo
        if ( tipoResumoItens == null || tipoResumoItens == TipoResumoItensFechamento.NENHUM ) {
            return;
        }

        FechamentoECF fechamento = fechamentos.get( "" );

        if ( fechamento == null ) {
            return;
        }

        if ( tipoResumoItens == TipoResumoItensFechamento.VENDIDOS ) {
            fechamento.itensVendidos = getItensDoFechamento( false );
        } else if ( tipoResumoItens == TipoResumoItensFechamento.CANCELADOS ) {
            fechamento.itensCancelados = getItensDoFechamento( true );
        } else if ( tipoResumoItens == TipoResumoItensFechamento.TODOS ) {
            fechamento.itensVendidos = getItensDoFechamento( false );
            fechamento.itensCancelados = getItensDoFechamento( true );
        }

    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the query or from closing it propagate
     * without a throws clause.
     */
    @SneakyThrows
    private List<FechamentoECFItem> getItensDoFechamento( boolean cancelados ) {
        List<FechamentoECFItem> itens = new ArrayList<>();

        if ( Util.longNullOuZero( idFechamento ) ) {
            // sem fechamento informado não há itens
            return itens;
        }

        USelect select = new USelect( XorStringDecoderB.decode( "" ) );

        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );

        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( new Coalesce( XorStringDecoderB.decode( "" ), "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );

        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( Funcao.SUM, "", XorStringDecoderB.decode( "" ) ) );

        // Only the closing id is used here; none of the other whereDefault filters, the branch
        // included, is applied to the item query.
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, idFechamento ) );

        USelect selectItens = null;

        if ( cancelados ) {
            // Connectors and parentheses are separate Condicao entries, so the resulting filter
            // reads: closing id AND (first flag equals 1 OR second flag equals 1) AND sale type
            // AND a column equal to zero.
            select.add( new Condicao( OperadorLogico.E ) );
            select.add( new Condicao( Separador.ABRE_PARENTESIS ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 1 ) );
            select.add( new Condicao( OperadorLogico.OU ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 1 ) );

            select.add( new Condicao( Separador.FECHA_PARENTESIS ) );

            select.add( new Condicao( OperadorLogico.E ) );
            // Cancelled items are looked for in normal, manual and not-concluded sales, while the
            // sold branch leaves not-concluded sales out.
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM,
                    TipoOperacao.VENDA.getId(),
                    TipoOperacao.VENDA_MANUAL.getId(),
                    TipoOperacao.VENDA_NAO_CONCLUIDA.getId()
            ) );

            select.add( new Condicao( OperadorLogico.E ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 0) );
            selectItens = select;
        } else {
            // The sold branch adds its conditions without explicit connectors, as in the other
            // queries of this class.
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 0 ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 0 ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId() ) );
            selectItens = select;
        }

        // selectItens points to the same object as select, so this grouping and the ones after it
        // all go into the query that is executed.
        selectItens.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );

        select.add( new Ordem( XorStringDecoderB.decode( "" ), true ) );
        select.add( new Ordem( XorStringDecoderB.decode( "" ), false ) );

        // Try-with-resources closes the Sql here even when reading a row throws, unlike the other
        // methods, which call close only after their loop.
        try ( Sql sql = new Sql( select ) ) {
            sql.executaQuery();
            while ( sql.next() ) {
                String codigo = sql.getString( XorStringDecoderB.decode( "" ) );
                String nome = sql.getString( XorStringDecoderB.decode( "" ) );
                String unidade = sql.getString( XorStringDecoderB.decode( "" ) );
                int decimaisQuantidade = sql.getInt( XorStringDecoderB.decode( "" ) );
                BigDecimal quantidade = sql.getBigDecimal( XorStringDecoderB.decode( "" ) );
                FechamentoECFItem item = new FechamentoECFItem();
                item.setCodigo( codigo );
                item.setNome( nome );
                item.setUnidade( unidade );
                item.setDecimaisQuantidade( decimaisQuantidade );
                item.setQuantidade( quantidade );
                itens.add( item );
            }
        }

        return itens;
    }

}
