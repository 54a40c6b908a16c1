/*
 * Builds and maintains a customer's loyalty-card statement. carregarDados fetches the statement
 * rows for a period from OperacaoRN and enriches each row in place with display values, skipping
 * rows flagged as removed by adjustment. incluirAcerto records a manual points adjustment as a new
 * ACERTO_CARTAO_FIDELIDADE operation, and cancelarAcerto flags such an operation as cancelled.
 * Both persist through OperacaoRN with the caller's session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ExtratoCartaoFidelidadeRN
    extends AbstractRegraNegocioSimplificada {

  /**
   * Delegates using the entity's code, so entidade must not be null.
   */
  public List<MapResultSet> carregarDados(final Entidade entidade, final UnicoPeriodoModel periodo) {
    return this.carregarDados(entidade.getCodigo(), periodo);
  }

  public List<MapResultSet> carregarDados(final String cliente, final UnicoPeriodoModel periodo) {
    // The list from OperacaoRN is changed in place and returned as is; flagged rows stay in it,
    // holding only their query columns.
    final List<MapResultSet> lista = OperacaoRN.getInstance().getExtratoCartaoFidelidade(cliente, periodo);
    for (final MapResultSet map : lista) {
      // A missing flag counts as false, so rows without it are processed.
      final boolean isRemovidoPorAcerto = (boolean) map.getOrDefault(XorStringDecoderB.decode(""), false);
      if (isRemovidoPorAcerto) {
        continue;
      }

      // The operation type is resolved from the id stored in the row; pontos is unboxed from an
      // Integer, so every processed row must carry that value.
      final TipoOperacao tipoOperacao = EnumUtils.getPorId(TipoOperacao.class, map.get(XorStringDecoderB.decode("")));
      final int pontos = (Integer) map.get(XorStringDecoderB.decode(""));
      final String quantidade = (String) map.get(XorStringDecoderB.decode(""));
      final String descricaoAcerto = (String) map.get(XorStringDecoderB.decode(""));

      String tipo;
      // Adjustment rows get a fixed type label and an empty value column; every other row uses its
      // type's description.
      if (TipoOperacao.ACERTO_CARTAO_FIDELIDADE.equals(tipoOperacao)) {
        tipo = XorStringDecoderB.decode("");
        map.put(XorStringDecoderB.decode(""), "");
      } else {
        tipo = tipoOperacao.getDescricao();
        // Example: pontos 12 gives "12"; pontos 0 or negative falls back to the quantity text
        // joined with the adjustment description.
        map.put(XorStringDecoderB.decode(""), pontos > 0 ? String.valueOf(pontos) : quantidade + "" + descricaoAcerto);
      }

      map.put(XorStringDecoderB.decode(""), tipo);
      map.put(XorStringDecoderB.decode(""), tipoOperacao);
      // The row also keeps the enum itself, and a flag that is true only for redemption rows.
      map.put(XorStringDecoderB.decode(""), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.equals(tipoOperacao));
    }

    return lista;
  }

  public void incluirAcerto(final String codigo,
      final LocalDate data,
      final BigDecimal pontos,
      final Sessao sessao) throws UnicoMensagemUsuarioException {
    // Only the date comes from the caller; the time of day is taken from the current clock.
    if(data == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    final LocalTime hora = DataHoraFactory.getDataHora().toLocalTime();
    final Operacao operacao = new Operacao();
    operacao.setData(data);
    // The final time is the given date combined with the current clock time, not the current date
    // and time.
    operacao.setHoraFinal(data.atTime(hora));
    operacao.setTipo(TipoOperacao.ACERTO_CARTAO_FIDELIDADE);
    operacao.setCartaoFidelidadePontos(pontos);
    operacao.setCliente(codigo);

    // The fiscal fields are filled with empty or zero values, and the status is set to processed
    // and replicated, rather than being left unset.
    operacao.setFilial(sessao.getFilial().getCodigo());
    operacao.setEmpresa(sessao.getFilial().getCodigo());
    operacao.setHistorico(XorStringDecoderB.decode(""));
    operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
    operacao.setStatusProcessamento(StatusProcessamento.PROCESSADO);
    operacao.setEcfSerie("");
    operacao.setCcfgnf(0);
    operacao.setCoo(0);
    operacao.setCancelado(false);
    operacao.setValorLiquido(BigDecimal.ZERO);

    OperacaoRN.getInstance().incluir(operacao, sessao);
  }

  public void cancelarAcerto(final Long idOperacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
    final Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);

    // An unknown id is ignored without error; any operation type other than an adjustment raises a
    // user message instead of being cancelled.
    if(operacao != null) {
      if(operacao.getTipo() == TipoOperacao.ACERTO_CARTAO_FIDELIDADE) {
        // Cancelling is a flag with a timestamp and user; the operation stays stored and is saved
        // again through alterar.
        operacao.setCancelado(true);
        operacao.setCanceladoData(DataHoraFactory.getDataHora());
        operacao.setCanceladoUsuario(sessao.getUsuario().getCodigo());

        OperacaoRN.getInstance().alterar(operacao, sessao);
      } else {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }
    }
  }
}
