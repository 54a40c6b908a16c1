/*
 * Prints the detailed closing report grouped by user, as a table with one label column, one column
 * per payment method (finalizador) that occurs in the data, then a row-total column and an
 * operation-count column. imprimir first collects the methods in use into the finalizadores field,
 * which fixes the column order. Every row writer relies on that field to emit the same number of
 * cells. Each user's closings are printed operation by operation while totalizarFechamento
 * accumulates a per-user total and a grand total. Those totals are printed only when a user has
 * more than one closing or there is more than one user.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel.FechamentoECF;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel.FechamentoECFDetalhe;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel.FechamentoECFUsuario;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FinalizadorKey;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FinalizadorMap;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Textos;

public class FechamentoECFRelatorioDetalhadoUsuario {
  private FechamentoECFRelatorio relatorio;
  /**
   * Keys are in first-seen order. This map fixes both the column order and the column count, and
   * it is set at the start of imprimir before any row is written.
   */
  private Map<FinalizadorKey, Finalizador> finalizadores;
  private boolean mostrarHistorico;

  public FechamentoECFRelatorioDetalhadoUsuario(
      FechamentoECFRelatorio relatorio, boolean mostrarHistorico) {
    this.relatorio = relatorio;
    this.mostrarHistorico = mostrarHistorico;
  }

  /**
   * Imprimir remessa.
   *
   * @param saida Definir o destino do relatório
   * @param usuarios Lista de fechamento por usuário
   * @return Remessa
   */
  public Remessa imprimir(SaidaRelatorio saida, List<FechamentoECFUsuario> usuarios)
      throws UnicoMensagemUsuarioException {
    // This must run before the widths and rows are built, because all of them size themselves from
    // this map.
    this.finalizadores = getFinalizadoresUtilizados(usuarios);

    // Gives 3 + n columns: a 15-wide label column, then 10-wide columns for the n methods, the
    // total and the count. For example, with two methods the widths are [15,10,10,10,10].
    int[] larguras = new int[3 + finalizadores.size()];
    larguras[0] = 15;
    for (int i = 1; i < larguras.length; i++) {
      larguras[i] = 10;
    }

    UViewer uViewer = this.relatorio.getUViewer(saida, larguras);
    uViewer.inicioRelatorio();

    this.relatorio.escreveParametros(uViewer);
    uViewer.inicioTitulo();
    uViewer.escreveTitulo(Textos.obter(""), false);
    for (FinalizadorKey finalizador : this.finalizadores.keySet()) {
      uViewer.escreveTitulo(finalizador.getDescricao(), true);
    }
    // This header cell is left blank over the row-total column; the last header cell sits over the
    // count column.
    uViewer.escreveTitulo("", true);
    uViewer.escreveTitulo(Textos.obter(""), true);
    uViewer.fimTitulo();

    FechamentoECFModel.FechamentoECF totalGeral = new FechamentoECFModel.FechamentoECF();
    for (FechamentoECFUsuario usuario : usuarios) {
      FechamentoECFModel.FechamentoECF totalUsuario = new FechamentoECFModel.FechamentoECF();

      uViewer.saltaLinha();
      uViewer.escreveTexto(Textos.obter(
          "") + usuario.getNome());

      uViewer.saltaLinha();
      // Called before the loop so the closings print in the order it sets.
      usuario.ordernarFechamentos();
      for (FechamentoECF fechamento : usuario.getFechamentos()) {
        // Each closing is added to both accumulators before it is printed, so the totals are
        // complete when their rows are written after the loop.
        totalizarFechamento(totalGeral, fechamento);
        totalizarFechamento(totalUsuario, fechamento);

        uViewer.saltaLinha();
        uViewer.escreveTexto(Textos.obter(
            "") + Util.formataDataHora(fechamento.getDataMovimento(), ""));

        uViewer.saltaLinha();
        escreveOperacoes(uViewer, fechamento);
      }

      // A per-user subtotal is printed only when it differs from a single closing's own rows.
      if (usuario.getFechamentos().size() > 1) {
        uViewer.saltaLinha();
        uViewer.escreveTexto(Textos.obter(
            "") + usuario.getNome());

        uViewer.saltaLinha();
        escreveOperacoes(uViewer, totalUsuario);
      }
    }

    if (usuarios.size() > 1) {
      uViewer.saltaLinha();
      uViewer.escreveTexto(Textos.obter(""));

      uViewer.saltaLinha();
      escreveOperacoes(uViewer, totalGeral);
    }

    uViewer.saltaLinha();
    uViewer.fimRelatorio();

    return uViewer.getRemessa();
  }

  private void escreveOperacoes(UViewer uViewer, FechamentoECFModel.FechamentoECF fechamento) {
    // Operations print in TipoOperacao declaration order. Types with id <= 0 are skipped, and so
    // are types with no data in this closing.
    for (TipoOperacao operacao : TipoOperacao.values()) {
      if (operacao.getId() <= 0) {
        continue;
      }

      FechamentoECFModel.FechamentoECFOperacao detalhe = fechamento.getOperacoes().get(operacao);
      if (detalhe == null) {
        continue;
      }
      imprimeDados(operacao.getDescricao(), uViewer, detalhe.getFinalizadores());

      // History rows go directly under their operation row, and only when the caller asked for
      // them.
      if (mostrarHistorico) {
        List<FechamentoECFDetalhe> historico = fechamento.getHistorico().get(operacao);
        imprimirHistorico(uViewer, historico, detalhe);
      }
    }

    imprimirOutros(uViewer, Textos.obter(""),
        fechamento.getTrocoDinheiro());
    imprimirOutros(uViewer, Textos.obter(""),
        fechamento.getTrocoContraVale());
    imprimirOutros(uViewer, Textos.obter(""),
        fechamento.getDinheiroEmCaixa());

    imprimirDadosCancelamento(fechamento, uViewer);
  }

  /**
   * Nothing is written for a null or zero value. The value goes in the second cell, and n + 1 zero
   * cells follow, keeping the row at 3 + n cells. For example, with n = 2 the row is label, value,
   * 0, 0, 0.
   */
  private void imprimirOutros(UViewer uViewer, String descricao, BigDecimal valor) {
    if (!Util.bigDecimalNullOrZero(valor)) {
      uViewer.inicioLinha();
      uViewer.escreveColuna(descricao);
      uViewer.escreveColuna(valor);
      for (int i = 1; i <= finalizadores.size() + 1; i++) {
        uViewer.escreveColuna(BigDecimal.ZERO, false);
      }
      uViewer.fimLinha();
    }
  }

  /**
   * Adds cash and change amounts, and then each operation's per-method value and count, into the
   * total. Missing operation and method entries are created first, copying the method's code and
   * description. History and cancellation lists are not carried into the total.
   */
  private void totalizarFechamento(
      FechamentoECFModel.FechamentoECF total, FechamentoECFModel.FechamentoECF detalhe) {
    total.somarDinheiroEmCaixa(detalhe.getDinheiroEmCaixa());
    total.somarTrocoDinheiro(detalhe.getTrocoDinheiro());
    total.somarTrocoContraVale(detalhe.getTrocoContraVale());

    for (TipoOperacao tipo : detalhe.getOperacoes().keySet()) {
      FechamentoECFModel.FechamentoECFOperacao itemDetalhe = detalhe.getOperacoes().get(tipo);
      FechamentoECFModel.FechamentoECFOperacao itemTotal = total.getOperacoes().get(tipo);

      if (itemTotal == null) {
        itemTotal = new FechamentoECFModel.FechamentoECFOperacao();
        total.getOperacoes().put(tipo, itemTotal);
      }

      for (FinalizadorKey finalizador : itemDetalhe.getFinalizadores().keySet()) {
        FechamentoECFDetalhe finalizadorDetalhe = itemDetalhe.getFinalizadores().get(finalizador);
        FechamentoECFDetalhe finalizadorTotal = itemTotal.getFinalizadores().get(finalizador);

        if (finalizadorTotal == null) {
          finalizadorTotal = new FechamentoECFDetalhe();
          finalizadorTotal.setCodigo(finalizadorDetalhe.getCodigo());
          finalizadorTotal.setDescricao(finalizadorDetalhe.getDescricao());

          itemTotal.getFinalizadores().put(finalizador, finalizadorTotal);
        }

        finalizadorTotal.somarValorTotal(finalizadorDetalhe.getValorTotal());
        finalizadorTotal.somarNumeroOperacoes(finalizadorDetalhe.getNumeroOperacoes());
      }
    }
  }

  /**
   * Writes one operation row, or nothing when the method map is null or empty. Each method column
   * shows that method's value, or zero when the operation has none. The total and count sum only
   * the methods present: for example, 10.00 with 2 operations plus 5.50 with 1 gives 15.50 and 3.
   */
  private void imprimeDados(
      String titulo, UViewer uViewer, FinalizadorMap finalizadorOperacao) {
    if (Util.mapNullOrEmpty(finalizadorOperacao)) {
      return;
    }

    int numeroOperacoes = 0;
    BigDecimal totalLinha = BigDecimal.ZERO;

    uViewer.inicioLinha();
    uViewer.escreveColuna(titulo);

    for (FinalizadorKey finalizadorKey : finalizadores.keySet()) {
      FechamentoECFModel.FechamentoECFDetalhe finalizador =
          finalizadorOperacao.get(finalizadorKey);

      if (finalizador != null) {
        uViewer.escreveColuna(finalizador.getValorTotal(), 2);
        totalLinha = totalLinha.add(finalizador.getValorTotal());
        numeroOperacoes += finalizador.getNumeroOperacoes();
      } else {
        uViewer.escreveColuna(BigDecimal.ZERO, 2, false);
      }
    }

    uViewer.escreveColuna(totalLinha, 2);
    uViewer.escreveColuna(numeroOperacoes);

    uViewer.fimLinha();
  }

  /**
   * Each history entry is placed in the column whose method code matches the operation's first
   * method, taken in the operation map's iteration order. All other method columns show zero, and
   * the total and count cells are left blank.
   */
  private void imprimirHistorico(
      UViewer uViewer,
      List<FechamentoECFModel.FechamentoECFDetalhe> historico,
      FechamentoECFModel.FechamentoECFOperacao detalheOperacao) {
    if (historico == null) {
      return;
    }

    FechamentoECFModel.FechamentoECFDetalhe itemFinalizador =
        detalheOperacao.getFinalizadores().values().stream().findFirst().orElse(null);
    if (itemFinalizador == null) {
      return;
    }

    for (FechamentoECFModel.FechamentoECFDetalhe item : historico) {
      uViewer.inicioLinha();
      uViewer.escreveColuna(item.getDescricao());

      for (Finalizador finalizador : finalizadores.values()) {
        if (finalizador.getCodigo().equals(itemFinalizador.getCodigo())) {
          uViewer.escreveColuna(item.getValorTotal(), 2);
        } else {
          uViewer.escreveColuna(BigDecimal.ZERO, 2, false);
        }
      }

      uViewer.escreveColuna("");
      uViewer.escreveColuna("");
      uViewer.fimLinha();
    }
  }

  /**
   * Get finalizadores utilizados map.
   *
   * @param usuarios Fechementos
   * @return Map das chaves dos Finalizador
   */
  public Map<FinalizadorKey, Finalizador> getFinalizadoresUtilizados(
      List<FechamentoECFUsuario> usuarios) {
    Map<FinalizadorKey, Finalizador> retorno = new LinkedHashMap<FinalizadorKey, Finalizador>();

    for (FechamentoECFUsuario usuario : usuarios) {
      for (FechamentoECF fechamento : usuario.getFechamentos()) {
        for (FechamentoECFModel.FechamentoECFOperacao detalhe : fechamento.getOperacoes().values()) {
          for (FinalizadorKey finalizadorKey : detalhe.getFinalizadores().keySet()) {
            retorno.computeIfAbsent(
                finalizadorKey,
                itemFinalizaadorKey ->
                    FinalizadorRN.getInstance().buscarPorCodigo(finalizadorKey.getCodigo()));
          }
        }
      }
    }

    return retorno;
  }

  /**
   * Cancellation rows keep the 3 + n layout: the type, then n zero cells, then the cancelled value
   * and the record count in the total and count columns.
   */
  private void imprimirDadosCancelamento(FechamentoECF fechamento, UViewer uViewer) {
    if (!Util.listNullOrEmpty(fechamento.getCancelamento())) {
      uViewer.saltaLinha();
      uViewer.inicioLinha();
      uViewer.escreveTexto(Textos.obter(
          ""));
      uViewer.fimLinha();

      for (FechamentoECFModel.FechamentoECFCancelamento detalhe : fechamento.getCancelamento()) {
        uViewer.inicioLinha();
        uViewer.escreveColuna(detalhe.getTipo());
        for (int i = 1; i <= finalizadores.size(); i++) {
          uViewer.escreveColuna(BigDecimal.ZERO, false);
        }
        uViewer.escreveColuna(detalhe.getValorTotalCancelamento(), 2);
        uViewer.escreveColuna(detalhe.getQuantidadeRegistro());
        uViewer.fimLinha();
      }
    }
  }
}
