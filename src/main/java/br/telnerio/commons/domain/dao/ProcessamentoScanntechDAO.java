/*
 * Finds or creates the processing records that track Scanntech submissions of operations
 * (MOVIMIENTOS), daily closings (CIERRESDIARIOS), promotions and batches, and runs count queries
 * and bulk maintenance over them. The find-or-create entry points all go through
 * buscaGeraProcessamento, which looks a record up by equality conditions and, when none is found,
 * persists a new PENDENTE one through ProcessamentoScanntechRN. The count methods build USelect
 * queries filtered by type and status and read one aggregate value. ajustaProcessamentosScanntech
 * runs per-branch native SQL for inserts and updates, then one marking pass for invalid records
 * across every branch.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.ProcessamentoScanntechRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessamentoScanntechDAO extends AbstractDAO<ProcessamentoScanntech>
{

    /**
     * Busca registro de processamento Scanntech (caso ele nao exista, o mesmo eh criado)
     */
    public ProcessamentoScanntech buscaGeraPorIdOrigemTipoOrigem(Long idFilial, TipoProcessamentoScanntech tipoSaldoScanntech, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        // The branch id is passed in the origin position and no separate branch filter is added,
        // so a record found or created here is keyed only by the branch id and the given type.
        return buscaGeraProcessamento(sessao, idFilial, null, tipoSaldoScanntech);
    }


    public ProcessamentoScanntech buscaGeraPorOperacao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException
    {
        // Keyed by operation id and MOVIMIENTOS alone; a record created here has a null branch id.
        return buscaGeraProcessamento(sessao, idOperacao, null, TipoProcessamentoScanntech.MOVIMIENTOS);
    }

    public ProcessamentoScanntech buscaGeraPorFechamento(Sessao sessao, Long idFechamento) throws UnicoMensagemUsuarioException
    {
        return buscaGeraProcessamento(sessao, idFechamento, null, TipoProcessamentoScanntech.CIERRESDIARIOS);
    }

    public ProcessamentoScanntech buscaGeraPorPromocao(Sessao sessao, Long idPromocao, Long idFilial) throws UnicoMensagemUsuarioException
    {
        // The branch id is added as a condition here, so the same promotion can have one record
        // for each branch.
        return buscaGeraProcessamento(sessao, idPromocao, idFilial, TipoProcessamentoScanntech.PROMOCAO);
    }

    /**
     * Caso nao exista um processamento scanntech para a chave informada, o metodo cria um novo
     */
    public ProcessamentoScanntech buscaGeraProcessamento(Sessao sessao, Long idOrigem, Long idFilial, TipoProcessamentoScanntech tipoProcessamento) throws UnicoMensagemUsuarioException
    {
        ProcessamentoScanntech processamento = null;
        List<Condicao> condicoes = new ArrayList<>();
        // tipoProcessamento must be non-null, because its id is read while the condition is built.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoProcessamento.getId().intValue()));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem));
        // When idFilial is null, no branch condition is added, so the lookup matches on type and
        // origin alone.
        if (idFilial != null)
        {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        processamento = buscarPor(condicoes.toArray(new Condicao[ ]{}));
        // The lookup and the insert are separate calls; the new record is returned only after
        // incluir has run.
        if (processamento == null)
        {
            processamento = criaProcessamento(sessao, idOrigem, idFilial, tipoProcessamento);
        }
        return processamento;
    }


    /**
     * A new record starts as PENDENTE and gets its return text set before it is persisted; any
     * UnicoMensagemUsuarioException from incluir reaches the caller, and then nothing is returned.
     */
    private ProcessamentoScanntech criaProcessamento(Sessao sessao, Long idOrigem, Long idFilial, TipoProcessamentoScanntech tipo)
            throws UnicoMensagemUsuarioException
    {
        ProcessamentoScanntech ps = new ProcessamentoScanntech();
        ps.setIdOrigem(idOrigem);
        ps.setTipoOrigem(tipo);
        ps.setStatus(StatusTransacaoScanntech.PENDENTE);
        ps.setIdFilial(idFilial);
        ps.setRetorno(XorStringDecoderB.decode(""));
        ProcessamentoScanntechRN.getInstance().incluir(ps, sessao);
        return ps;
    }

    /**
     * Counts MOVIMIENTOS and CIERRESDIARIOS records whose status id is in the given array, and
     * returns 0 when the query yields no row.
     */
    public int consultaQuantidadePorStatus(Integer[ ] status, boolean filtrarDataAtual)
    {
        int quant = 0;

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(Funcao.COUNT, "", ""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoProcessamentoScanntech.MOVIMIENTOS.getId(), TipoProcessamentoScanntech.CIERRESDIARIOS.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, status));
        // The date filter is added only when filtrarDataAtual is false: it adds a join and keeps
        // rows dated before DataHoraFactory.getData(). When the flag is true, no date restriction
        // is applied.
        if (!filtrarDataAtual)
        {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData()));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next())
        {
            quant = sql.getInt("");
        }
        // The Sql handle is closed only after the count has been read, so the value must be taken
        // before close.
        sql.close();
        return quant;
    }

    /**
     * Retorna o status de um processamento atraves do ID.
     */
    public StatusTransacaoScanntech getStatusPorId(Long idProcessamento)
    {
        // A null id returns null without running a query; null is also returned when no row
        // matches.
        if (idProcessamento == null)
        {
            return null;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idProcessamento));

        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusTransacaoScanntech status = null;
        if (sql.next())
        {
            // The stored integer status is mapped back to the enum through EnumUtils.getPorId.
            status = EnumUtils.getPorId(StatusTransacaoScanntech.class, sql.getInt(XorStringDecoderB.decode("")));
        }
        sql.close();
        return status;
    }

    /**
     * Nota: Por enquanto, estamos englobando apenas os processamentos de movimentos...
     */
    public Long getQtdOperacoesPendentesData(Filial filial, LocalDate data, int caixa)
    {
        // Counts only MOVIMIENTOS records whose status is PENDENTE, REENVIO or
        // PENDENTE_CANCELAMENTO; closings are not included.
        Long quant = 0L;

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusTransacaoScanntech.PENDENTE.getId(), StatusTransacaoScanntech.REENVIO.getId(), StatusTransacaoScanntech.PENDENTE_CANCELAMENTO.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProcessamentoScanntech.MOVIMIENTOS.getId().intValue()));

        // Each optional filter adds its own join reference plus an equality condition. With filial
        // null, data null and caixa 0, none is added and the count covers every branch, date and
        // register.
        if (filial != null)
        {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        }
        if (data != null)
        {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
        }

        // Register numbers of 0 or less mean no register filter.
        if (caixa > 0)
        {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, caixa));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next())
        {
            quant = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();
        return quant;
    }

    /**
     * Ajusta os registros de ProcessamentoScanntech de cada filial e marca os registros invalidos.
     */
    public void ajustaProcessamentosScanntech()
    {
        // For each branch, the order is: add missing operation records, add missing closing
        // records, then update old ones. The invalid-record pass runs once, after the loop.
        List<Filial> lista = FilialRN.getInstance().buscarLista();
        for (Filial filial : lista)
        {
            populaOperacaoSemprocessamento(filial);
            populaFechamentoSemprocessamento(filial);
            atualizaOperacoesAntigas(filial);
        }
        marcaRegistrosInvalidos();
    }

    /**
     * Salva ProcessamentoScanntech de todas as Operacoes que ainda nao tem processamento associado a elas.
     */
    private void populaOperacaoSemprocessamento(Filial filial)
    {
        // The time window in days comes from branch property 940 and falls back to 60 when the
        // branch is null or the property is 0 or negative. For example, a value of 30 gives 30,
        // and a value of 0 gives 60.
        int prazo = 0;
        if (filial != null)
        {
            prazo = PropriedadeRN.getInstance().getPropriedadeInt(filial, 940);
        }
        if (prazo <= 0)
        {
            prazo = 60;
        }
        StringBuilder sql = new StringBuilder();
        // The native insert text is assembled by appending the MOVIMIENTOS type id, the PENDENTE
        // status id, the window in days and the VENDA operation type id between fixed SQL
        // fragments; all appended values are numbers.
        sql.append(XorStringDecoderB.decode("")).append(TipoProcessamentoScanntech.MOVIMIENTOS.getId())
                .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.PENDENTE.getId())
                .append(XorStringDecoderB.decode("")).append(prazo)
                .append(XorStringDecoderB.decode("")).append(TipoOperacao.VENDA.getId())
                .append(XorStringDecoderB.decode(""));
        SqlNativo sqlNativo = new SqlNativo(sql.toString());
        sqlNativo.executaUpdate(false);
        sqlNativo.close();
    }

    /**
     * Salva ProcessamentoScanntech de todos os Fechamentos que ainda nao tem processamento associado a eles.
     */
    private void populaFechamentoSemprocessamento(Filial filial)
    {
        // Uses the same property 940 window with the same default of 60 as the operation insert.
        int prazo = 0;
        if (filial != null)
        {
            prazo = PropriedadeRN.getInstance().getPropriedadeInt(filial, 940);
        }
        if (prazo <= 0)
        {
            prazo = 60;
        }

        StringBuilder sql = new StringBuilder();
        // Same assembly as the operation insert, but with the CIERRESDIARIOS type id and no
        // operation type value.
        sql.append(XorStringDecoderB.decode("")).append(TipoProcessamentoScanntech.CIERRESDIARIOS.getId())
                .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.PENDENTE.getId())
                .append(XorStringDecoderB.decode("")).append(prazo)
                .append(XorStringDecoderB.decode(""));
        SqlNativo sqlNativo = new SqlNativo(sql.toString());
        sqlNativo.executaUpdate(false);
        sqlNativo.close();
    }

    /**
     * Marca como invalidos os registros de operacoes, fechamentos e promocoes.
     */
    private void marcaRegistrosInvalidos()
    {
        // Operations, closings and promotions are marked in that order, each by a fixed native
        // statement with no parameters.
        marcaRegistrosOperacoesInvalidos();
        marcaRegistrosFechamentoInvalidos();
        marcaRegistrosPromocoesInvalidos();
    }


    private void marcaRegistrosOperacoesInvalidos()
    {
        String sql = XorStringDecoderB.decode("");

        SqlNativo sqlNativo = new SqlNativo(sql);
        sqlNativo.executaUpdate(false);
        sqlNativo.close();
    }

    private void marcaRegistrosFechamentoInvalidos()
    {
        String sqlFechamento = XorStringDecoderB.decode("");

        SqlNativo sqlNativoFechamento = new SqlNativo(sqlFechamento);
        sqlNativoFechamento.executaUpdate(false);
        sqlNativoFechamento.close();
    }

    private void marcaRegistrosPromocoesInvalidos()
    {
        String sql = XorStringDecoderB.decode("");
        SqlNativo sqlNativo = new SqlNativo(sql);
        sqlNativo.executaUpdate(false);
        sqlNativo.close();
    }

    /**
     * The PROMOCAO type condition is always present. With both idFilial and idPromocao null it is
     * the only condition, so every promotion record matches and is deleted.
     */
    public void excluirProcessamentoPromocoes(Sessao sessao, Long idPromocao, Long idFilial)
    {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProcessamentoScanntech.PROMOCAO.getId().intValue()));

        if (idFilial != null)
        {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        if (idPromocao != null)
        {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
        }
        this.excluirLista(sessao, condicoes.toArray(new Condicao[ ]{}));
    }


    public void atualizaOperacoesAntigas(Filial filial)
    {
        // A null branch makes this method do nothing, unlike the insert methods, which fall back
        // to the default window.
        if (filial != null)
        {
            int prazo = 0;
            prazo = PropriedadeRN.getInstance().getPropriedadeInt(filial, 940);
            if (prazo <= 0)
            {
                prazo = 60;
            }
            // The cutoff date is today minus the window. With the default of 60, it is the date 60
            // days before DataHoraFactory.getData().
            LocalDate limiteData = DataHoraFactory.getData().minusDays(prazo);

            StringBuilder sql = new StringBuilder();
            // The operation update text combines the NAO_APLICA status id, the formatted cutoff
            // date, the PENDENTE, ERRO, PENDENTE_CANCELAMENTO and ERRO_ENVIO_CANCELAMENTO status
            // ids, the MOVIMIENTOS type id, the branch code and the window.
            sql.append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.NAO_APLICA.getId())
                    .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(limiteData, ""))
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.PENDENTE.getId())
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.ERRO.getId())
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.PENDENTE_CANCELAMENTO.getId())
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.ERRO_ENVIO_CANCELAMENTO.getId())
                    .append(XorStringDecoderB.decode("")).append(TipoProcessamentoScanntech.MOVIMIENTOS.getId())
                    .append(XorStringDecoderB.decode("")).append(filial.getCodigo())
                    .append(XorStringDecoderB.decode("")).append(prazo)
                    .append(XorStringDecoderB.decode(""));

            StringBuilder sql2 = new StringBuilder();
            // The closing update repeats the same structure with the CIERRESDIARIOS type id and
            // the branch id instead of the branch code.
            sql2.append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.NAO_APLICA.getId())
                    .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(limiteData, ""))
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.PENDENTE.getId())
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.ERRO.getId())
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.PENDENTE_CANCELAMENTO.getId())
                    .append(XorStringDecoderB.decode("")).append(StatusTransacaoScanntech.ERRO_ENVIO_CANCELAMENTO.getId())
                    .append(XorStringDecoderB.decode("")).append(TipoProcessamentoScanntech.CIERRESDIARIOS.getId())
                    .append(XorStringDecoderB.decode("")).append(filial.getId())
                    .append(XorStringDecoderB.decode("")).append(prazo)
                    .append(XorStringDecoderB.decode(""));


            // The two updates run one after the other, and each handle is closed before the next
            // one is opened.
            SqlNativo sqlNativo = new SqlNativo(sql.toString());
            sqlNativo.executaUpdate();
            sqlNativo.close();

            SqlNativo sqlNativo2 = new SqlNativo(sql2.toString());
            sqlNativo2.executaUpdate();
            sqlNativo2.close();
        }
    }

    /**
     * Retorna o ProcessamentoScanntech referente a um lote (caso ele nao exista, o mesmo eh criado)
     */
    public ProcessamentoScanntech buscarGeraPorLote(Sessao sessao, String idLote, TipoProcessamentoScanntech tipo) throws UnicoMensagemUsuarioException
    {
        // Looks the batch up by its lot id and type; tipo must be non-null because its id is read
        // here.
        ProcessamentoScanntech processamentoScanntech = buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLote),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
        if (processamentoScanntech == null)
        {
            // Unlike criaProcessamento, only the lot id and type are set before incluir, and no
            // status or return text is assigned here.
            processamentoScanntech = new ProcessamentoScanntech();
            processamentoScanntech.setIdLote(idLote);
            processamentoScanntech.setTipoOrigem(tipo);
            ProcessamentoScanntechRN.getInstance().incluir(processamentoScanntech, sessao);
        }
        return processamentoScanntech;
    }

}
