/*
 * Business rule for the per-filial monthly records that control daily average cost; each record is
 * pending until its month is calculated and is concluded afterwards. The rule looks up records by
 * company or filial. It checks that every month of a report period has been calculated before
 * cost-based reports run, and it marks a month concluded or still pending after a calculation. The
 * first record of a filial is created, and a month is reopened, through the inherited
 * registraCalculoCustoMedioDiario, while month lookups use the inherited buscaPorAnoMes.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.domain.regranegocio.CustoMedioDiarioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import java.time.LocalDate;

public class CustoMedioDiarioRN extends CustoMedioDiarioCommonRN {

    /**
     * Returns the pooled instance that all callers share.
     */
    public static CustoMedioDiarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioDiarioRN.class);
    }

    /** Registros de custo medio das filiais da empresa, em ordem de ano e mes. */
    public List<CustoMedioDiario> buscarListaPorEmpresaOrdenadaAnoMes(Long idEmpresa) {
        // Returns all of the company's records, sorted by the two keys in the order given.
        return getDao().buscarLista(Arrays.asList(new Ordem(XorStringDecoderB.decode("")), new Ordem(XorStringDecoderB.decode(""))),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
    }

    /** O primeiro mes (por ano e mes) ainda pendente de calculo nas filiais da empresa. */
    public CustoMedioDiario buscarProximoMesPendente(Long idEmpresa) {
        // Asks for a single row after sorting by the two keys, so it returns the first pending
        // month in that order.
        return getDao().buscarPor(1, Arrays.asList(new Ordem(XorStringDecoderB.decode("")), new Ordem(XorStringDecoderB.decode(""))),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoCustoMedio.PENDENTE.getId().intValue()));
    }


    /** Ha calculo de custo medio pendente (ou reaberto) na filial para o mes. */
    public boolean isExisteRegistrosPendentesDeCalculo(Long idFilial, String ano, MesFiscal mes) {
        // A month with no record counts as not pending, so a filial that was never initialised
        // passes this check.
        CustoMedioDiario registro = buscaPorAnoMes(idFilial, ano, mes);
        return registro != null && SituacaoCustoMedio.PENDENTE.equals(registro.getSituacao());
    }

    /**
     * Relatorios por custo medio exigem o periodo informado e o custo medio calculado em cada mes do periodo, em cada
     * filial (pelo custo medio mensal da empresa quando essa funcionalidade esta ativa).
     */
    public void validarCustoMedio(TipoCalculoCusto tipoCalculo, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais)
            throws UnicoMensagemUsuarioException {
        // Any other calculation type skips every check.
        if (tipoCalculo != TipoCalculoCusto.CUSTO_MEDIO_ATUAL && tipoCalculo != TipoCalculoCusto.CUSTO_MEDIO_DATA) {
            return;
        }
        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Both ends move to day 1 so that the loop steps through whole months, and a missing end
        // date means the current month. A range from the 15th of one month to the 3rd of the month
        // two later checks all three months.
        LocalDate fim = (dataFinal == null ? DataHoraFactory.getData() : dataFinal).withDayOfMonth(1);
        for (LocalDate mes = dataInicial.withDayOfMonth(1); !mes.isAfter(fim); mes = mes.plusMonths(1)) {
            String ano = String.valueOf(mes.getYear());
            MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, mes.getMonthValue());
            for (Filial filial : filiais) {
                // With CUSTO_MEDIO_MENSAL active the check is made per company, otherwise per
                // filial. The first pending month found stops validation with a message naming the
                // month and the year.
                boolean pendente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)
                        ? CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getIdEmpresa(), ano, mesFiscal)
                        : isExisteRegistrosPendentesDeCalculo(filial.getId(), ano, mesFiscal);
                if (pendente) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + mesFiscal + XorStringDecoderB.decode("") + ano);
                }
            }
        }
    }

    /** Fecha o registro do mes calculado; com produtos incorretos ele fica pendente para novo calculo. */
    public void atualizaRegistroCustoMedio(Sessao sessao, Long idFilial, LocalDate data, boolean possuiProdutosIncorretos) throws UnicoMensagemUsuarioException {
        // If the month has no record, nothing is updated.
        CustoMedioDiario registro = buscaPorAnoMes(idFilial, String.valueOf(data.getYear()), EnumUtils.getPorId(MesFiscal.class, data.getMonthValue()));
        if (registro == null) {
            return;
        }
        // Any incorrect product keeps the month pending so that it is calculated again; otherwise
        // the month is concluded. The user and the date of the calculation are recorded in both
        // cases.
        registro.setSituacao(possuiProdutosIncorretos ? SituacaoCustoMedio.PENDENTE : SituacaoCustoMedio.CONCLUIDO);
        registro.setIdUsuarioUltimoCalculo(sessao.getIdUsuario());
        registro.setDataUltimoCalculo(DataHoraFactory.getData());
        gravar(1, registro, sessao);
    }

    /** A filial ja tem registro de controle do custo medio diario. */
    public boolean isCustoMedioInicializado(Filial filial) {
        // Counts the filial's records; a null filial counts as not initialised.
        return filial != null && getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId())) > 0;
    }

    /**
     * Cria o primeiro registro de controle do custo medio da filial (o mes da primeira movimentacao de estoque, ou o mes
     * atual), pendente de calculo, quando a filial ainda nao tem nenhum.
     */
    public void verificaInicializacaoRegistroCustoMedio(Sessao sessao, Filial filial) throws UnicoMensagemUsuarioException {
        // A null filial, or one that already has records, returns here, so a second call after the
        // first record exists creates nothing.
        if (filial == null || isCustoMedioInicializado(filial)) {
            return;
        }
        // The native query takes the filial id and returns a single value. The driver may return
        // it as java.sql.Date, as a Timestamp or as a LocalDate, and any other result, including
        // null, keeps today's date.
        Object primeira = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), filial.getId());
        LocalDate data = DataHoraFactory.getData();
        if (primeira instanceof java.sql.Date) {
            data = ((java.sql.Date) primeira).toLocalDate();
        } else if (primeira instanceof java.sql.Timestamp) {
            data = ((java.sql.Timestamp) primeira).toLocalDateTime().toLocalDate();
        } else if (primeira instanceof LocalDate) {
            data = (LocalDate) primeira;
        }
        // A first record is created with no observation text.
        registraCalculoCustoMedioDiario(sessao, filial, data, null);
    }

    /** Reabre o calculo concluido do mes: o registro volta a pendente (e os meses seguintes tambem). */
    public void reabrirCalculo(Sessao sessao, CustoMedioDiario custo) throws UnicoMensagemUsuarioException {
        // A record missing the record itself, its year or its month is ignored.
        if (custo == null || custo.getAno() == null || custo.getMes() == null) {
            return;
        }
        Filial filial = FilialRN.getInstance().buscarPorId(custo.getIdFilial());
        // The month is rebuilt as its first day: ano "2020" with month id 7 gives day 1 of month 7
        // of 2020. The record's observations are passed along unchanged.
        LocalDate data = DataHoraFactory.of(Integer.parseInt(custo.getAno()), custo.getMes().getId(), 1);
        registraCalculoCustoMedioDiario(sessao, filial, data, custo.getObservacoes());
    }
}
