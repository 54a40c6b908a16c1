/*
 * Produces the PDV closing report for a branch and period, optionally filtered by PDV, user and a
 * single closing record. getRelatorio stores the filters on the instance, resolves the user and
 * the closing record, fills a FechamentoECFModel and fetches its data once. It then hands that
 * data to either the detailed per-user printer or the simplified printer. The detailed printer
 * calls back getUViewer and escreveParametros, so those read the fields that getRelatorio set
 * earlier in the same call.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel;
import br.telnerio.commons.modulo.pdv.funcionalidades.FuncionalidadeFechamentoPdv;

import java.util.Map;

import unnamed.Textos;

public class FechamentoECFRelatorio extends AbstractRelatorio {
  /**
   * Filter state written by getRelatorio and read by escreveParametros while a printer is running.
   */
  private UnicoPeriodoModel periodo;
  private String nomeUsuario;
  private int numeroPdv;
  private FechamentoPdv fechamentoPdv;

  /**
   * Relatorio de {@link FechamentoECF}.
   *
   * @param saida                         UViewer.SaidaRelatorio.
   * @param filial                        Filial para empresa.
   * @param periodoInformado              UnicoPeriodoModel de data.
   * @param codigoUsuario                 Id do usuário do relatório.
   * @param pdv                           Número do PDV para filtrar.
   * @param codigoFechamento              Código do Fechamento para filtrar.
   * @param detalhadoSolicitado           True, se o relatório for detalhado.
   * @param agrupaNomeBandeira            True, se for agrupado nome bandeira.
   * @param mostrarHistoricoEntradaSangria Mostrar histórico de entrada e sangria.
   * @return remessa
   * @throws UnicoMensagemUsuarioException the unico mensagem usuario exception
   */
  public Remessa getRelatorio(
      SaidaRelatorio saida,
      Filial filial,
      UnicoPeriodoModel periodoInformado,
      Long codigoUsuario,
      int pdv,
      long codigoFechamento,
      boolean detalhadoSolicitado,
      boolean agrupaNomeBandeira,
      boolean mostrarHistoricoEntradaSangria)
      throws UnicoMensagemUsuarioException {
    this.periodo = periodoInformado;
    this.numeroPdv = pdv;
    // The name is cleared first so a user from an earlier call is not printed; it stays null when
    // no id is given or the id matches no user, and then the model's user code is null too.
    this.nomeUsuario = null;
    String codUsuario = null;

    Usuario usuario = null;

    if (codigoUsuario != null) {
      usuario = UsuarioRN.getInstance().buscarPorId(codigoUsuario);

      if (usuario != null) {
        codUsuario = usuario.getCodigo();
        nomeUsuario = usuario.getNome();
      }
    }

    // Only positive codes trigger a lookup, passed as a decimal string: for example, 42 becomes
    // "42".
    if (codigoFechamento > 0) {
      this.fechamentoPdv =
          FechamentoPdvCommonRN.getInstance().buscarPorCodigo(Long.toString(codigoFechamento));
    }

    // The detailed layout is used only when UnicoSistema.isGnioOrPlus() holds and the caller asked
    // for it; otherwise the request quietly falls back to the simplified layout.
    boolean detalhado = UnicoSistema.isGnioOrPlus() && detalhadoSolicitado;
    FechamentoECFModel model = new FechamentoECFModel();
    model.setCodigoFilial(filial.getCodigo());
    model.setInicio(periodoInformado.getDataInicial());
    model.setFim(periodoInformado.getDataFinal());
    model.setPdv(pdv);
    model.setCodUsuario(codUsuario);
    model.setDetalhado(detalhado);
    model.setAgrupaVendaCartaoNomeBandeira(agrupaNomeBandeira);
    // A closing id of 0L goes to the model when no closing was requested or the lookup returned
    // nothing.
    model.setIdFechamento((this.fechamentoPdv != null) ? this.fechamentoPdv.getId() : 0L);

    // The data map is fetched once and reused by whichever branch prints it.
    final Map fechamento = model.getFechamento();

    // The detailed layout takes priority over a closing-record filter; the map is regrouped per
    // user for it.
    if (detalhado) {
      return new FechamentoECFRelatorioDetalhadoUsuario(this, mostrarHistoricoEntradaSangria)
          .imprimir(saida, model.getFechamentoPorUsuario(fechamento));
    }

    // When a closing record is known, the simplified printer receives a null period and the record
    // instead of the period, PDV and user name.
    if (fechamentoPdv != null) {
      return new FechamentoECFRelatorioSimplificado(
              null, fechamentoPdv, mostrarHistoricoEntradaSangria)
          .imprimir(saida, fechamento);
    }

    return new FechamentoECFRelatorioSimplificado(
            periodoInformado, pdv, nomeUsuario, mostrarHistoricoEntradaSangria)
        .imprimir(saida, fechamento);
  }

  @Override
  public UViewer getUViewer(SaidaRelatorio saida, int... larguras) {
    // The column widths are passed through unchanged, so the caller decides the table layout.
    return new UViewer(saida, FuncionalidadeFechamentoPdv.getTitulo(), larguras);
  }

  /**
   * Writes the header parameters. The period is always written, the PDV only when it is positive,
   * the user only when a name was resolved, and the closing code only when a record was loaded.
   */
  public void escreveParametros(UViewer uViewer) {
    uViewer.escreveParametro(Textos.obter(""),
        getDataPeriodo(this.periodo));
    if (this.numeroPdv > 0) {
      uViewer.escreveParametro(Textos.obter(""),
          String.valueOf(this.numeroPdv));
    }
    if (this.nomeUsuario != null) {
      uViewer.escreveParametro(Textos.obter(""), this.nomeUsuario);
    }
    if (this.fechamentoPdv != null) {
      uViewer.escreveParametro(Textos.obter(""),
          this.fechamentoPdv.getCodigo());
    }
  }
}
