/*
 * Recalculates daily average cost in the background for a set of year-month periods while a
 * progress window shows each step. doInBackground reads the latest stock movement data once and
 * runs an initial optimisation. Then, for each map entry, it checks every CustoMedioDiario record,
 * collects its branch ids, calculates the whole month for them and runs a monthly optimisation.
 * done reports the outcome, hides the progress window and refreshes the owner's table.
 */
package br.telnerio.desktop.modulo.custo.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.modulo.custo.patches.CalcularCustoMedioDiario;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

class CustoMedioDiarioWWRecalculoWorker extends SwingWorker<Boolean, Void> {
   final JanelaProgresso progresso;
   /**
    * Raw map. Each key is a string that splits into a year part and then a month part, and each
    * value is a list of CustoMedioDiario records.
    */
   final Map mapAnoMes;
   final CustoMedioDiarioWW ww;

   CustoMedioDiarioWWRecalculoWorker(CustoMedioDiarioWW ww, JanelaProgresso progresso, Map mapAnoMes) {
      this.ww = ww;
      this.progresso = progresso;
      this.mapAnoMes = mapAnoMes;
   }

   @Override
   protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
      // Fetched once before the loop and handed unchanged to every monthly calculation.
      Map mapMaiorDataMovimentacao = MovimentoEstoqueRN.getInstance().buscaMaiorMovimentoEstoqueRecalculoCusto();
      this.progresso.setTitle(XorStringDecoderA.decode(""));
      this.progresso.atualizaLabelAcao(XorStringDecoderA.decode(""));
      // The bar is indeterminate only during the optimisation steps. The loop's update clause
      // switches it back off after each month.
      this.progresso.setProgressoIndeterminado(true);
      CalcularCustoMedioDiario.otimizacaoInicial();
      this.progresso.setProgressoIndeterminado(false);
      this.progresso.atualizaLabelAcao(XorStringDecoderA.decode(""));

      Map.Entry registro;
      int mes;
      int ano;
      for(Iterator iterator = this.mapAnoMes.entrySet().iterator(); iterator.hasNext(); this.progresso.setProgressoIndeterminado(false)) {
         registro = (Map.Entry)iterator.next();
         // Integer.parseInt throws NumberFormatException when a part is not numeric, and a key
         // without the separator fails when anoMes[1] is read.
         String[] anoMes = ((String)registro.getKey()).split(XorStringDecoderA.decode(""));
         ano = Integer.parseInt(anoMes[0]);
         mes = Integer.parseInt(anoMes[1]);
         this.progresso.setTitle(XorStringDecoderA.decode("") + EnumUtils.getPorId(MesFiscal.class, mes) + XorStringDecoderA.decode("") + ano);
         // One branch id is added per record, after that record has been checked through
         // CustoMedioDiarioRN.
         List filiais = new ArrayList();
         Iterator iteratorDiarios = ((List)registro.getValue()).iterator();

         while(iteratorDiarios.hasNext()) {
            CustoMedioDiario cm = (CustoMedioDiario)iteratorDiarios.next();
            CustoMedioDiarioRN.getInstance().verificaCalculoCustoMedio(Contexto.getInstance().getSessao(), cm);
            filiais.add(cm.getIdFilial());
         }

         // The range covers the whole month, because the last day is the month length for that
         // year. In a leap year, February therefore ends on day 29.
         LocalDate inicio = DataHoraFactory.of(ano, mes, 1);
         LocalDate fim = DataHoraFactory.of(inicio.getYear(), inicio.getMonthValue(), inicio.getMonth().length(Year.isLeap(inicio.getYear())));
         CalcularCustoMedioDiario.getInstance().calcular(Contexto.getInstance().getSessao(), filiais, this.ww.listener, inicio, fim, false, mapMaiorDataMovimentacao);
         this.progresso.atualizaLabelAcao(XorStringDecoderA.decode(""));
         this.progresso.setProgressoIndeterminado(true);
         CalcularCustoMedioDiario.otimizacaoMensal();
      }

      return true;
   }

   @Override
   protected void done() {
      try {
         // doInBackground only ever returns true, so a normal finish shows the information
         // message. A thrown exception reaches the catch blocks instead.
         Boolean status = this.get();
         if (status) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
         } else {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
         }
      } catch (InterruptedException e) {
         if (e.getCause() instanceof UnicoMensagemUsuarioException) {
            UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException)e.getCause());
         } else {
            throw new UnicoException(XorStringDecoderA.decode(""), e);
         }
      } catch (ExecutionException e) {
         // A business-message exception thrown in the background is unwrapped from the cause and
         // shown to the user. Any other cause is rethrown wrapped in UnicoException, which leaves
         // done before the progress window is hidden and the table is refreshed.
         if (e.getCause() instanceof UnicoMensagemUsuarioException) {
            UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException)e.getCause());
         } else {
            throw new UnicoException(XorStringDecoderA.decode(""), e);
         }
      }

      this.progresso.setVisible(false);
      this.ww.atualizaTabela();
   }
}
