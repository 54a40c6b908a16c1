/*
 * Keeps one monthly average-cost record per company, year, fiscal month and stock type, found
 * through buscaPorAnoMesTipoEstoque, and moves it between PENDENTE and CONCLUIDO. Stock movements
 * reach registraCustoMedioMensal or registraCalculoCustoMedioMensal, which mark the movement's
 * month and each later month up to today as PENDENTE. reabrirCalculo reopens a single month after
 * checks, and atualizaRegistro marks a month CONCLUIDO. Those checks cover stock closing and the
 * accounting period when those features are active, the neighbouring month's state, and
 * isDataValidaCustoMedioMensal. verificaInicializacaoRegistroCustoMedio seeds missing months from
 * the date in branch property 367.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;
import br.telnerio.commons.domain.regranegocio.CustoMedioMensalCommonRN;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.custo.dao.CustoMedioMensalDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;

/**
 * Classe utilizada para assumir as regras de negócio.
 */
public class CustoMedioMensalRN extends CustoMedioMensalCommonRN {

    /**
     * Construtor padrão.
     */
    public CustoMedioMensalRN() {

        // The DAO passed up here is the one getDao casts back to CustoMedioMensalDAO.
        super(new CustoMedioMensalDAO());
    }

    /**
     * Returns true when the DAO's pending list for the company, year and month is neither null nor
     * empty; the records themselves are not used.
     */
    public boolean isExisteRegistrosPendentesDeCalculo(Long idEmpresa, String ano, MesFiscal mesCalculo) {

        List<CustoMedioMensal> lista = getDao().getRegistrosPendentes(idEmpresa, ano, mesCalculo);

        if (!Util.listNullOrEmpty(lista))
            return true;
        else
            return false;
    }

    /**
     * Moves a month back to PENDENTE after four checks, run in this order, each throwing
     * UnicoMensagemUsuarioException. First, stock closing for the month when FECHAMENTO_ESTOQUE is
     * active. Second, the following month must not be CONCLUIDO. Third, the accounting period when
     * PERIODO_CONTABIL is active. Fourth, the month must not be earlier than the stock-control
     * start. Nothing is written unless every check passes.
     */
    public void reabrirCalculo(Sessao sessao, CustoMedioMensal custoMedioMensal) throws UnicoMensagemUsuarioException {

        // The record's year string and month id become the first day of that month; a year that is
        // not numeric makes Integer.parseInt throw NumberFormatException before any check runs.
        LocalDate dataCustoMedio = DataHoraFactory.of(Integer.parseInt(custoMedioMensal.getAno()), custoMedioMensal.getMes().getId().intValue(), 1);
        MesFiscal mesCalculoAtual = EnumUtils.getPorId(MesFiscal.class, dataCustoMedio.getMonthValue());
        // plusMonths crosses the year boundary, so reopening December 2023 checks January 2024,
        // and the lookup year is taken from dateProximo rather than from the record.
        LocalDate dateProximo = dataCustoMedio.plusMonths(1);
        MesFiscal mesCalculoProximo = EnumUtils.getPorId(MesFiscal.class, dateProximo.getMonthValue());

        // Verifica se o estoque está fechado
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
            FechamentoEstoqueRN.getInstance().validarFechamentoPorEmpresa(custoMedioMensal.getIdEmpresa(), dataCustoMedio);
        }

        // Verifica se existe cálculo de custo médio no mês posterior
        CustoMedioMensal custoMedioMesProximo = buscaPorAnoMesTipoEstoque(custoMedioMensal.getIdEmpresa(), String.valueOf(dateProximo.getYear()), mesCalculoProximo, custoMedioMensal.getTipoEstoque());
        // A following month that is already CONCLUIDO blocks the reopen; a missing or PENDENTE
        // following month lets it continue.
        if (custoMedioMesProximo != null && custoMedioMesProximo.getSituacao() == SituacaoCustoMedio.CONCLUIDO)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + mesCalculoProximo.getDescricao() + XorStringDecoderB.decode(""));

        // verifica se o período contábil está aberto
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL)) {
            // The reopen is refused when isPeriodoEstoqueFechado returns false for this year and
            // month id.
            boolean isPisAberto = PeriodoContabilRN.getInstance().isPeriodoEstoqueFechado(String.valueOf(dataCustoMedio.getYear()), String.valueOf(mesCalculoAtual.getId()));
            if (!isPisAberto)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + ModuloSistemaPeriodoContabil.ESTOQUE.getDescricao() + XorStringDecoderB.decode("")
                                + mesCalculoAtual.getDescricao() + XorStringDecoderB.decode(""));
        }

        // verifica se a data de calculo é menor que a data de calculo do custo medio mensal
        if (!isDataValidaCustoMedioMensal(sessao, dataCustoMedio))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // Only the opening fields and the situation change; the last-calculation user and date
        // keep their earlier values.
        custoMedioMensal.setDataUltimaAbertura(DataHoraFactory.getDataHora());
        custoMedioMensal.setIdUsuarioAbertura(sessao.getIdUsuario());
        custoMedioMensal.setSituacao(SituacaoCustoMedio.PENDENTE);

        // gravar gets 1 here, the same value registraCalculoCustoMedioMensal uses for records that
        // already have an id.
        gravar(1, custoMedioMensal, sessao);
    }

    /**
     * Validation only, with no write. It runs the same kinds of checks as reabrirCalculo but looks
     * back one month instead of forward. It throws UnicoMensagemUsuarioException on the first
     * failure, so a caller can stop before calculating the month.
     */
    public void verificaCalculoCustoMedio(Sessao sessao, CustoMedioMensal custoMedioMensal) throws UnicoMensagemUsuarioException {

        LocalDate dataCustoMedio = DataHoraFactory.of(Integer.parseInt(custoMedioMensal.getAno()), custoMedioMensal.getMes().getId().intValue(), 1);
        MesFiscal mesCalculoAtual = EnumUtils.getPorId(MesFiscal.class, dataCustoMedio.getMonthValue());
        // minusMonths crosses the year boundary, so for January 2024 the previous month is
        // December 2023 and its year string is 2023.
        LocalDate dateAnterior = dataCustoMedio.minusMonths(1);
        MesFiscal mesCalculoAnterior = EnumUtils.getPorId(MesFiscal.class, dateAnterior.getMonthValue());

        // Verifica se o estoque está fechado
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
            FechamentoEstoqueRN.getInstance().validarFechamentoPorEmpresa(custoMedioMensal.getIdEmpresa(), dataCustoMedio);
        }

        // Verifica se existe cálculo de custo médio no mês anterior
        CustoMedioMensal custoMedioMesAnterior = buscaPorAnoMesTipoEstoque(custoMedioMensal.getIdEmpresa(), String.valueOf(dateAnterior.getYear()), mesCalculoAnterior, custoMedioMensal.getTipoEstoque());

        // When the previous month has no record, both the PENDENTE test and the previous month's
        // accounting-period check are skipped, and only the current month is checked.
        if (custoMedioMesAnterior != null) {
            // se tiver recalculo pendente no mes anterior não permite recalcular o mês em questão
            if (custoMedioMesAnterior.getSituacao() == SituacaoCustoMedio.PENDENTE) {
                MesFiscal mesCalculoAtual2 = EnumUtils.getPorId(MesFiscal.class, dataCustoMedio.getMonthValue());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + mesCalculoAnterior.getDescricao() + XorStringDecoderB.decode("") + mesCalculoAtual2.getDescricao());
            }

            // verifica se o período contábil do mes anterior está aberto
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL)) {
                // Same rule as for the current month: a false result from isPeriodoEstoqueFechado
                // for the previous month stops the calculation.
                boolean isPisAberto = PeriodoContabilRN.getInstance().isPeriodoEstoqueFechado(String.valueOf(dateAnterior.getYear()), String.valueOf(mesCalculoAnterior.getId()));
                if (!isPisAberto)
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + ModuloSistemaPeriodoContabil.ESTOQUE.getDescricao() + XorStringDecoderB.decode("")
                                    + mesCalculoAnterior.getDescricao() + XorStringDecoderB.decode(""));
            }
        }

        // verifica se o período contábil está aberto
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL)) {
            boolean isPisAberto = PeriodoContabilRN.getInstance().isPeriodoEstoqueFechado(String.valueOf(dataCustoMedio.getYear()), String.valueOf(mesCalculoAtual.getId()));
            if (!isPisAberto)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + ModuloSistemaPeriodoContabil.ESTOQUE.getDescricao() + XorStringDecoderB.decode("")
                                + mesCalculoAtual.getDescricao() + XorStringDecoderB.decode(""));
        }

        // verifica se a data de calculo é menor que a data de calculo do custo medio mensal
        if (!isDataValidaCustoMedioMensal(sessao, dataCustoMedio))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    /**
     * Marks pending months once per product type found among the adjustment items. Every type uses
     * the company of the session's branch and the given date. Each item's product is loaded by id
     * to read its type, and types that TipoEstoque.getTipoEstoque maps to null are skipped.
     */
    public void registraCustoMedioMensal(Sessao sessao, LocalDate data, List<AjusteEstoqueItem> itens, String historicoAjuste) throws UnicoMensagemUsuarioException {

        List<Object> tiposProduto = new ArrayList<>();

        Produto produto;
        TipoEstoque tipoEstoque;

        for (AjusteEstoqueItem item : itens) {
            produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            // Because seen types are kept in this list, a second item with the same product type
            // does nothing; two items of one type produce a single registration.
            if (!tiposProduto.contains(produto.getTipoProduto())) {
                tipoEstoque = TipoEstoque.getTipoEstoque(produto.getTipoProduto());
                if (tipoEstoque != null)
                    registraCalculoCustoMedioMensal(sessao, sessao.getFilial().getIdEmpresa(), data, tipoEstoque, historicoAjuste);

                // The type is remembered even when it has no stock type, so an unmapped type is
                // looked up only once.
                tiposProduto.add(produto.getTipoProduto());
            }
        }
    }

    /**
     * Completes a month's calculation by setting CONCLUIDO, the session user as last calculator
     * and the current date-time. It saves with gravar(1) as an existing record and keeps the
     * opening fields unchanged.
     */
    public void atualizaRegistro(Sessao sessao, CustoMedioMensal custoMedioMesAtual) throws UnicoMensagemUsuarioException {

        custoMedioMesAtual.setSituacao(SituacaoCustoMedio.CONCLUIDO);
        custoMedioMesAtual.setIdUsuarioUltimoCalculo(sessao.getIdUsuario());
        custoMedioMesAtual.setDataUltimoCalculo(DataHoraFactory.getDataHora());

        gravar(1, custoMedioMesAtual, sessao);
    }

    /**
     * Retorna a instância do singleton CustoMedioMensalRN.
     *
     * @return Instância do singleton CustoMedioMensalRN
     */
    public static CustoMedioMensalRN getInstance() {

        // The instance comes from PoolRegraNegocio, keyed by this class, rather than from a direct
        // constructor call.
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioMensalRN.class);
    }

    @Override
    public CustoMedioMensalDAO getDao() {

        // The cast holds because the constructor passes a CustoMedioMensalDAO to the superclass.
        return (CustoMedioMensalDAO) super.getDao();
    }

    /**
     * Tells whether the first month of stock control has a record for the branch's company and
     * stock type. When property 367 has no date there is nothing to initialise, and the answer is
     * true.
     */
    public boolean isCustoMedioInicializado(Filial filial, TipoEstoque tipoEstoque) {

        LocalDate dataInicioControleEstoque = PropriedadeRN.getInstance().getPropriedadeDate(filial, 367);
        if (dataInicioControleEstoque != null) {
            CustoMedioMensal custoMedioMesAtual = buscaPorAnoMesTipoEstoque(filial.getIdEmpresa(), String.valueOf(dataInicioControleEstoque.getYear()), EnumUtils.getPorId(MesFiscal.class, dataInicioControleEstoque.getMonthValue()), tipoEstoque);
            if (custoMedioMesAtual == null)
                return false;
            else
                return true;
        } else {
            return true;
        }
    }

    /**
     * Walks month by month from the date in property 367 toward the end of the current month,
     * creating CONCLUIDO records for months that lack one. It stops at the first month that
     * already has a record, so later months are not checked. With no configured date, nothing
     * happens.
     */
    public void verificaInicializacaoRegistroCustoMedio(Sessao sessao, TipoEstoque tipoEstoque) throws UnicoMensagemUsuarioException {

        // Data ate a quando esperamos registros do custo medio
        LocalDate dataAtual = DataHoraFactory.getData();
        // dataLimite is the last day of the current month; for example, a date in February 2024
        // gives 2024-02-29 because 2024 is a leap year.
        LocalDate dataLimite = DataHoraFactory.of(dataAtual.getYear(), dataAtual.getMonthValue(), dataAtual.getMonth().length(Year.isLeap(dataAtual.getYear())));

        // testa se tem data minima para calcular controle de estoque
        LocalDate dataCalculo = PropriedadeRN.getInstance().getPropriedadeDate(sessao.getFilial(), 367);
        if (dataCalculo != null) {
            LocalDate dataMes = dataCalculo;
            // cria os registros mês a mês até encontrar um já existente
            while (dataMes.isBefore(dataLimite)) {
                // verificaRegistroInicializacao returns true only when the month already had a
                // record, which ends the walk.
                if (verificaRegistroInicializacao(sessao, dataMes, tipoEstoque)) {
                    break;
                } else {
                    // plusMonths keeps the start date's day and clamps it, so 2023-01-31 becomes
                    // 2023-02-28 and then 2023-03-28.
                    dataMes = dataMes.plusMonths(1);
                }
            }
        }
    }

    /**
     * Returns true when the month already has a record and false after inserting one; false is the
     * signal for the walk in verificaInicializacaoRegistroCustoMedio to continue.
     */
    private boolean verificaRegistroInicializacao(Sessao sessao, LocalDate dataCalculo, TipoEstoque tipoEstoque) throws UnicoMensagemUsuarioException {

        String anoCalculo = String.valueOf(dataCalculo.getYear());
        MesFiscal mesCalculoAtual = EnumUtils.getPorId(MesFiscal.class, dataCalculo.getMonthValue());

        CustoMedioMensal custoMedioMesAtual = buscaPorAnoMesTipoEstoque(sessao.getFilial().getIdEmpresa(), anoCalculo, mesCalculoAtual, tipoEstoque);
        if (custoMedioMesAtual == null) {
            CustoMedioMensal custoMedioNovo = new CustoMedioMensal();
            custoMedioNovo.setIdEmpresa(sessao.getFilial().getIdEmpresa());
            custoMedioNovo.setIdUsuarioAbertura(sessao.getIdUsuario());
            custoMedioNovo.setDataUltimaAbertura(DataHoraFactory.getDataHora());
            custoMedioNovo.setObservacoes(XorStringDecoderB.decode(""));
            custoMedioNovo.setAno(anoCalculo);
            custoMedioNovo.setMes(mesCalculoAtual);
            custoMedioNovo.setTipoEstoque(tipoEstoque);
            // Seeded months start as CONCLUIDO, so registraCalculoCustoMedioMensal will later
            // reopen them instead of skipping them as already pending.
            custoMedioNovo.setSituacao(SituacaoCustoMedio.CONCLUIDO);
            incluir(custoMedioNovo, sessao);
        } else {
            return true;
        }

        return false;
    }

    /**
     * For each stored record of the stock type that has no company, inserts a copy for every
     * company id from EmpresaRN. Each copy carries the users, dates, observations, period and
     * situation. For example, 3 such records and 2 companies give 6 inserts.
     */
    public void populaEmpresaRegistro(Sessao sessao, TipoEstoque tipoEstoque) throws UnicoMensagemUsuarioException {

        CustoMedioMensalDAO dao = getDao();

        List<CustoMedioMensal> lista = dao.getRegistrosPendentesSemEmpresa(tipoEstoque);

        if (!Util.listNullOrEmpty(lista)) {
            List<Long> idsEmpresas = EmpresaRN.getInstance().getIdsEmpresas();
            for (CustoMedioMensal custoMedioMensal : lista) {

                for (Long idEmpresa : idsEmpresas) {

                    CustoMedioMensal novo = new CustoMedioMensal();
                    novo.setIdEmpresa(idEmpresa);
                    novo.setIdUsuarioAbertura(custoMedioMensal.getIdUsuarioAbertura());
                    novo.setDataUltimaAbertura(custoMedioMensal.getDataUltimaAbertura());
                    novo.setIdUsuarioUltimoCalculo(custoMedioMensal.getIdUsuarioUltimoCalculo());
                    novo.setDataUltimoCalculo(custoMedioMensal.getDataUltimoCalculo());
                    novo.setObservacoes(custoMedioMensal.getObservacoes());
                    novo.setAno(custoMedioMensal.getAno());
                    novo.setMes(custoMedioMensal.getMes());
                    novo.setTipoEstoque(custoMedioMensal.getTipoEstoque());
                    novo.setSituacao(custoMedioMensal.getSituacao());
                    incluir(novo, sessao);
                }
            }

            // The original company-less records are passed to gravarLista with 2 only after every
            // copy has been inserted.
            gravarLista(2, lista, sessao);
        }
    }

    /**
     * Delegates to the DAO, which decides which records are selected.
     */
    public List<CustoMedioMensal> buscarListaRegistrosPorEmpresaCustoMedioDiario() {

        return getDao().buscarListaRegistrosPorEmpresaCustoMedioDiario();
    }

    /** A data só vale para o custo médio mensal a partir do início do controle de estoque da filial. */
    public boolean isDataValidaCustoMedioMensal(Sessao sessao, LocalDate data) {
        LocalDate dataInicioControleEstoque = PropriedadeRN.getInstance().getPropriedadeDate(sessao.getFilial(), 367);
        // A missing start date or a missing date argument both count as valid, so no date
        // restriction applies.
        if (dataInicioControleEstoque == null || data == null) {
            return true;
        }
        // Only the start month matters, not its day: with a start of 2023-05-20, 2023-05-01 is
        // valid and 2023-04-30 is not.
        return !data.isBefore(dataInicioControleEstoque.withDayOfMonth(1));
    }

    /**
     * Builds four equality conditions (company, year string, month id and stock type id) and
     * returns what buscarPor finds. mes and tipoEstoque must not be null, because their getId is
     * called here.
     */
    public CustoMedioMensal buscaPorAnoMesTipoEstoque(Long idEmpresa, String ano, MesFiscal mes, TipoEstoque tipoEstoque) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque.getId()));
    }

    /**
     * Um movimento com data no mês deixa o custo médio mensal da empresa pendente de novo cálculo, com o histórico do motivo,
     * e os meses seguintes até o atual também (como o custo médio diário), pois o cálculo de um mês parte do anterior.
     */
    public void registraCalculoCustoMedioMensal(Sessao sessao, Long idEmpresa, LocalDate data, TipoEstoque tipoEstoque, String historico) throws UnicoMensagemUsuarioException {
        // Dates before the start of stock control are ignored without error.
        if (!isDataValidaCustoMedioMensal(sessao, data)) {
            return;
        }
        // Math.max keeps the count at zero for dates after today, so only the movement's own month
        // is handled. For example, if getDiferencaEmMeses gives 2, the loop runs for contador 0, 1
        // and 2, covering three months.
        long meses = Math.max(0, Util.getDiferencaEmMeses(data, DataHoraFactory.getData()));
        for (int contador = 0; contador <= meses; contador++) {
            // Each month is derived from the original date, so a clamped day is not carried
            // forward: 2024-01-31 gives 2024-02-29 and then 2024-03-31.
            LocalDate dataMes = data.plusMonths(contador);
            String ano = String.valueOf(dataMes.getYear());
            MesFiscal mes = EnumUtils.getPorId(MesFiscal.class, dataMes.getMonthValue());
            CustoMedioMensal custoMedioMensal = buscaPorAnoMesTipoEstoque(idEmpresa, ano, mes, tipoEstoque);
            // A month with no record gets a new one with its key fields set before it is marked
            // below.
            if (custoMedioMensal == null) {
                custoMedioMensal = new CustoMedioMensal();
                custoMedioMensal.setIdEmpresa(idEmpresa);
                custoMedioMensal.setAno(ano);
                custoMedioMensal.setMes(mes);
                custoMedioMensal.setTipoEstoque(tipoEstoque);
            } else if (custoMedioMensal.getSituacao() == SituacaoCustoMedio.PENDENTE) {
                // A month already PENDENTE is left untouched, keeping its earlier opening user,
                // date and history.
                continue;
            }
            custoMedioMensal.setSituacao(SituacaoCustoMedio.PENDENTE);
            custoMedioMensal.setIdUsuarioAbertura(sessao.getIdUsuario());
            custoMedioMensal.setDataUltimaAbertura(DataHoraFactory.getDataHora());
            custoMedioMensal.setObservacoes(historico);
            // The first argument is 0 for a record with no id yet and 1 for one loaded from the
            // DAO.
            gravar(custoMedioMensal.getId() == null ? 0 : 1, custoMedioMensal, sessao);
        }
    }
}
