/*
 * Business rules for the monthly fixed-asset records of a branch: one record per fiscal year and
 * month, created as PENDENTE and moved to CONCLUIDO by a calculation. verificaRegistros fills in
 * the missing months from the branch's implantation date up to the current month. calcular
 * validates the month against the previous record and the accounting period. It then has the CIAP,
 * depreciation and PIS/COFINS rule classes generate movements and stores the ICMS appropriation
 * figures. reabrirCalculo undoes this in the other direction, and validarDataParaMovimentacao
 * blocks asset movements dated in a concluded month or before implantation.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RegistroAtivoImobilizadoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.contabil.PeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoCalculoDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.contabil.SituacaoPeridoContabil;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.RegistroAtivoImobilizadoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Year;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class RegistroAtivoImobilizadoCommonRN
extends AbstractRegraNegocio<RegistroAtivoImobilizado, RegistroAtivoImobilizadoCommonDAO>
{
  /**
   * Default constructor builds its own DAO; the second constructor lets a caller supply one.
   */
  public RegistroAtivoImobilizadoCommonRN() {super(new RegistroAtivoImobilizadoCommonDAO());}
  
  public RegistroAtivoImobilizadoCommonRN(RegistroAtivoImobilizadoCommonDAO dao)
  {
    super(dao);
  }
  
  
  /**
   * Returns the shared instance kept by PoolRegraNegocio for this class rather than building a new
   * one, so callers share one rule object.
   */
  public static RegistroAtivoImobilizadoCommonRN getInstance()
  {
    return (RegistroAtivoImobilizadoCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(RegistroAtivoImobilizadoCommonRN.class);
  }
  

  

  
  
  
  /**
   * Builds the listing grid: a fixed sequence of columns with display widths, the first two hidden
   * and not editable. Results are filtered by default to the session's branch and sorted by two
   * default ascending orders.
   */
  @Override
  public GridControler getGrid(Sessao sessao)
  {
    List colunas = new ArrayList();
    
    colunas.add(new ColunaSQL("", "", 0, false));
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 0, false));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 5, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 5, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 110, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 30, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 90, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 40, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 90, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 40, true));
    
    colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 5, true));
    
    // The situation column is built with an empty option array and flagged so its enum value is
    // shown as stored rather than converted.
    ColunaSQL colunaSituacao = new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0, false, new String[0]);
    
    colunaSituacao.setNaoAlterarValorEnum(true);
    colunas.add(colunaSituacao);
    
    GridControler grid = new GridControler(sessao, this, colunas);
    
    grid.addCodicaoDefault(new Condicao(decryptWithFixedKey(""), Operador.IGUAL, sessao.getIdFilial()));
    
    grid.setOrdemDefault(new Ordem(decryptWithFixedKey(""), true));
    grid.addOrdemDefault(new Ordem(decryptWithFixedKey(""), true));
    
    return grid;
  }
  
  /**
   * Makes sure a record exists for every month from the branch's implantation month through the
   * current month. It throws if the branch has no implantation date.
   */
  public void verificaRegistros(Sessao sessao)
                 throws UnicoMensagemUsuarioException
  {
    LocalDate dataInicio = sessao.getFilial().getParametroAtivoImobilizado().getDataImplantacao();
    if (dataInicio == null) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
    // Normalising to the first day keeps the loop below on month boundaries. For example, an
    // implantation date of 2023-03-15 becomes 2023-03-01.
    dataInicio = dataInicio.with(TemporalAdjusters.firstDayOfMonth());
    
    LocalDate dataPrimeiroRegistro = getDao().getDataPrimeiroRegistro(sessao.getIdFilial());
    // If the implantation date was moved earlier than the first stored month and nothing has been
    // calculated yet, all of the branch's records are deleted. The loop then recreates the months
    // from the new start. Calculated records block this, so concluded months are never wiped here.
    if ((dataPrimeiroRegistro != null) && (dataInicio.isBefore(dataPrimeiroRegistro)) && 
      (!getDao().possuiRegistroCalculado(sessao.getIdFilial())))
    {
      getDao().excluirPorFilial(sessao);
    }
    

    // Last day of the current month, using the year's leap status for February. Every start date
    // before it is still inside or before the current month.
    LocalDate fimMesAtual = DataHoraFactory.of(DataHoraFactory.getData().getYear(), DataHoraFactory.getData().getMonth(), DataHoraFactory.getData().getMonth().length(Year.isLeap(DataHoraFactory.getData().getYear())));
    
    // With no records the loop starts at the implantation month. It resumes from the latest stored
    // date if that is before the end of this month, and otherwise generates nothing.
    LocalDate dataRegistro = getDao().getUltimaDataRegistro(sessao.getIdFilial());
    if (dataRegistro == null) {
      dataRegistro = dataInicio;
    } else if (dataRegistro.isBefore(fimMesAtual)) {
      dataRegistro = dataRegistro;
    } else {
      dataRegistro = null;
    }
    // one register per month, up to the current month
    LocalDate proximoMes;
    // Example: start 2023-03-01 and today in May 2023 gives March, April and May. Restarting from
    // an existing month is harmless because gerarRegistroMes skips months that already have a
    // record.
    for (; 
        (dataRegistro != null) && (dataRegistro.isBefore(fimMesAtual)); dataRegistro = proximoMes)
    {
      gerarRegistroMes(sessao, dataRegistro);
      
      proximoMes = dataRegistro.plusMonths(1L);
    }
  }
  
  /**
   * Creates the PENDENTE record for the month of the given date only when none exists for that
   * branch, year and month. Repeated calls therefore never duplicate a month. The opening user and
   * timestamp come from the session and the current clock.
   */
  private void gerarRegistroMes(Sessao sessao, LocalDate data)
                 throws UnicoMensagemUsuarioException
  {
    String ano = String.valueOf(data.getYear());
    MesFiscal mes = (MesFiscal)EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(data.getMonthValue()));
    
    RegistroAtivoImobilizado registro = getDao().buscaPorFilialAnoMes(sessao.getIdFilial(), ano, mes);
    if (registro == null)
    {
      registro = new RegistroAtivoImobilizado();
      registro.setIdFilial(sessao.getIdFilial());
      registro.setIdUsuarioAbertura(sessao.getIdUsuario());
      registro.setDataUltimaAbertura(DataHoraFactory.getDataHora());
      registro.setAno(ano);
      registro.setMes(mes);
      registro.setSituacao(SituacaoRegistroAtivoImobilizado.PENDENTE);
      
      incluir(registro, sessao);
    }
  }
  
  public RegistroAtivoImobilizado buscaPorFilialAnoMes(Long idFilial, String ano, MesFiscal mes)
  {
    return getDao().buscaPorFilialAnoMes(idFilial, ano, mes);
  }
  
  /**
   * A null date passes without checks.
   */
  public void validarDataParaMovimentacao(Filial filial, LocalDate data)
                 throws UnicoMensagemUsuarioException
  {
    if (data == null) {
      return;
    }
    
    // Looks the month up through RegistroAtivoImobilizadoRN rather than this class's DAO. A
    // missing record does not block the movement; only a CONCLUIDO one does.
    RegistroAtivoImobilizado registro = RegistroAtivoImobilizadoRN.getInstance().buscaPorFilialAnoMes(filial.getId(), String.valueOf(data.getYear()), (MesFiscal)EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(data.getMonthValue())));
    if ((registro != null) && (SituacaoRegistroAtivoImobilizado.CONCLUIDO.equals(registro.getSituacao()))) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
    LocalDate dataImplantacao = filial.getParametroAtivoImobilizado().getDataImplantacao();
    if (dataImplantacao == null) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
    // Dates before the implantation date are rejected even when that month has no record.
    if (data.compareTo(dataImplantacao) < 0) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
  }
  

  /**
   * Must run inside a transaction. The branch's CIAP appropriation mode and depreciation mode are
   * both required, and validarCalculo must pass before anything is changed.
   */
  public void calcular(Sessao sessao, RegistroAtivoImobilizado registro, BigDecimal valorSaidas, BigDecimal valorSaidasTributadas)
                 throws UnicoMensagemUsuarioException
  {
    verificaInicioTransacao();
    
    ModoApropriacaoComponenteCIAP modoApropriacao = sessao.getFilial().getParametroAtivoImobilizado().getModoApropriacao();
    if (modoApropriacao == null) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
    ModoCalculoDepreciacao modoCalculoDepreciacao = sessao.getFilial().getParametroAtivoImobilizado().getModoCalculoDepreciacao();
    if (modoCalculoDepreciacao == null) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
    validarCalculo(sessao, registro);
    
    // The modes are copied onto the record before it is handed to the three movement generators,
    // and they stay with it for later checks against the next month.
    registro.setModoApropriacaoCIAP(modoApropriacao);
    registro.setModoCalculoDepreciacao(modoCalculoDepreciacao);
    
    MovimentoCiapCommonRN.getInstance().gerarMovimentosCiap(sessao, registro);
    
    MovimentoDepreciacaoCommonRN.getInstance().gerarMovimentosDepreciacao(sessao, registro);
    
    MovimentoAtivoPisCofinsCommonRN.getInstance().gerarMovimentosPisCofins(sessao, registro);
    
    registro.setSituacao(SituacaoRegistroAtivoImobilizado.CONCLUIDO);
    registro.setDataUltimoCalculo(DataHoraFactory.getDataHora());
    registro.setIdUsuarioUltimoCalculo(sessao.getIdUsuario());
    
    // The percentage stays zero when total outputs are null or zero, which avoids dividing by
    // zero. Rounding mode 6 is BigDecimal's legacy HALF_EVEN constant. Example: 750 taxed of 1000
    // total gives 0.75000000.
    BigDecimal percentualApropriacao = BigDecimal.ZERO;
    if (!Util.bigDecimalNullOrZero(valorSaidas)) {
      percentualApropriacao = valorSaidasTributadas.divide(valorSaidas, 8, 6).setScale(8, 6);
    }
    registro.setValorSaidasTributadas(valorSaidasTributadas);
    registro.setValorSaidas(valorSaidas);
    
    // Read after gerarMovimentosCiap so it reflects the CIAP movements just generated for this
    // record.
    registro.setValorPassivelApropriacao(MovimentoCiapCommonRN.getInstance().buscarValorPassivelApropriacaoPorRegistroAtivo(registro));
    registro.setPercentualApropriacao(percentualApropriacao);
    
    // Example: 1200.00 eligible at 0.75000000 gives 900.00, rounded half-even to cents. alterar
    // then persists the concluded record.
    BigDecimal icmsApropriado = registro.getValorPassivelApropriacao().multiply(percentualApropriacao).setScale(2, java.math.RoundingMode.HALF_EVEN);
    registro.setIcmsApropriado(icmsApropriado);
    
    alterar(registro, sessao);
  }
  
  /**
   * The record being calculated is built as the first day of its year and month. Calculation is
   * refused while the branch is in implantation mode.
   */
  private void validarCalculo(Sessao sessao, RegistroAtivoImobilizado registro)
                 throws UnicoMensagemUsuarioException
  {
    LocalDate dataRegistro = DataHoraFactory.of(Integer.parseInt(registro.getAno()), registro.getMes().getId().intValue(), 1);
    MesFiscal mesRegistro = (MesFiscal)EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(dataRegistro.getMonthValue()));
    
    LocalDate dataMesAnterior = dataRegistro.minusMonths(1L);
    MesFiscal mesAnterior = (MesFiscal)EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(dataMesAnterior.getMonthValue()));
    if (sessao.getFilial().getParametroAtivoImobilizado().isModoImplantacao()) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
    }
    // The parameter is reused to hold the previous month's record. The remaining checks apply to
    // that record, not to the one being calculated.
    registro = getDao().buscaPorFilialAnoMes(registro.getIdFilial(), String.valueOf(dataMesAnterior.getYear()), mesAnterior);
    // With no previous record, for example the first month, the ordering and mode checks are
    // skipped. Otherwise the previous month must not be PENDENTE and must have used the branch's
    // current depreciation mode.
    if (registro != null)
    {
      if (registro.getSituacao() == SituacaoRegistroAtivoImobilizado.PENDENTE) {
        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + mesAnterior.getDescricao() + decryptWithFixedKey("") + mesRegistro.getDescricao());
      }
      if (!registro.getModoCalculoDepreciacao().equals(sessao.getFilial().getParametroAtivoImobilizado().getModoCalculoDepreciacao())) {
        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
      }
    }
    

    // Only when the accounting-period feature is active, the record's month must have an open
    // fixed-asset period. A missing period and a FECHADO one are each rejected.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL))
    {
      PeriodoContabil periodoContabil = PeriodoContabilCommonRN.getInstance().buscarPeriodoContabil(ModuloSistemaPeriodoContabil.ATIVO_IMOBILIZADO, dataRegistro);
      if (periodoContabil == null) {
        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + ModuloSistemaPeriodoContabil.ATIVO_IMOBILIZADO.getDescricao().toLowerCase() + decryptWithFixedKey(""));
      }
      if (periodoContabil.getSituacao() == SituacaoPeridoContabil.FECHADO) {
        throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + ModuloSistemaPeriodoContabil.ATIVO_IMOBILIZADO.getDescricao().toLowerCase() + decryptWithFixedKey(""));
      }
    }
  }
  

  /**
   * Must run inside a transaction. A month can be reopened only while the following month is not
   * CONCLUIDO, so months are reopened from the latest one backwards.
   */
  public void reabrirCalculo(Sessao sessao, RegistroAtivoImobilizado registro)
                 throws UnicoMensagemUsuarioException
  {
    verificaInicioTransacao();
    // Example: a December 2023 record checks January 2024, since plusMonths carries into the next
    // year.
    LocalDate dataProximoMes = DataHoraFactory.of(Integer.parseInt(registro.getAno()), registro.getMes().getId().intValue(), 1).plusMonths(1L);
    MesFiscal proximoMes = (MesFiscal)EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(dataProximoMes.getMonthValue()));
    RegistroAtivoImobilizado registroProximoMes = getDao().buscaPorFilialAnoMes(registro.getIdFilial(), String.valueOf(dataProximoMes.getYear()), proximoMes);
    if ((registroProximoMes != null) && (registroProximoMes.getSituacao() == SituacaoRegistroAtivoImobilizado.CONCLUIDO)) {
      throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey("") + proximoMes.getDescricao() + decryptWithFixedKey(""));
    }
    registro.setDataUltimaAbertura(DataHoraFactory.getDataHora());
    registro.setIdUsuarioAbertura(sessao.getIdUsuario());
    registro.setSituacao(SituacaoRegistroAtivoImobilizado.PENDENTE);
    // The appropriation figures are zeroed so a reopened month shows nothing until it is
    // calculated again.
    registro.setValorSaidasTributadas(BigDecimal.ZERO);
    registro.setValorSaidas(BigDecimal.ZERO);
    registro.setValorPassivelApropriacao(BigDecimal.ZERO);
    registro.setPercentualApropriacao(BigDecimal.ZERO);
    registro.setIcmsApropriado(BigDecimal.ZERO);
    
    // The movements created by calcular are reversed by the same three rule classes, in the same
    // order, before the record is saved.
    MovimentoCiapCommonRN.getInstance().estornarCiap(sessao, registro);
    
    MovimentoDepreciacaoCommonRN.getInstance().estonarDepreciacao(sessao, registro);
    
    MovimentoAtivoPisCofinsCommonRN.getInstance().estonarPisCofins(sessao, registro);
    
    gravar(1, registro, sessao);
  }
  
  public LocalDate getUltimaDataRegistro(Long idFilial) {
    return getDao().getUltimaDataRegistro(idFilial);
  }
  
  public boolean possuiRegistroCalculado(Long idFilial) {
    return getDao().possuiRegistroCalculado(idFilial);
  }
}
