/*
 * Reverses pending card transactions that are each recorded as a file, working through the files
 * in name order and stopping at the first one that fails. For each file, fields parsed from its
 * name are logged and then used to show a view while a SwingWorker runs a reversal through the
 * DestaxaClient, repeating the attempt while the operator agrees. A reversal runs start, then
 * repeated continue rounds, then finish, followed by receipt printing. During the continue rounds,
 * colletarDados and the loop share the retornoValor field to pass a reply to the next
 * continueTransaction call.
 */
package Sistema.Tef.Destaxa;

import Sistema.Control.PdvControl;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.LoginUtil;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.View.CancelaTransacaoPendenteView;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class CancelaTransacaoPendenteDestaxa {
  private final PdvControl pc = PdvControl.getPdvControl();
  private final DestaxaClient client;
  private final File[] arquivos;
  private String retornoValor = "";

  public CancelaTransacaoPendenteDestaxa(DestaxaClient client, File[] arquivos) {
    this.client = client;
    this.arquivos = arquivos;
  }

  public boolean cancelar() {
    // Sorts the caller's array in place by pathname. An empty array returns true at once.
    Arrays.sort(arquivos);
    for (File arquivo : arquivos) {
      // Files after the first failure are never processed.
      if (!cancelar(arquivo)) {
        return false;
      }
    }
    return true;
  }

  private boolean cancelar(File arquivo) {
    // The name must split into at least five parts; part 0 is ignored, and a shorter name throws
    // ArrayIndexOutOfBoundsException.
    String[] dados = arquivo.getName().split(ElginTefInicioOperacaoDTO.decodeInicioText(""));
    int operacao = Util.string2int(dados[1]);
    LocalDate data = Util.string2LocalDate(dados[2], "");
    String nsu = dados[3];
    // Only digits are kept and the result is read as cents; for example "R$12,50" gives 1250, and
    // movePointLeft(2) turns that into 12.50.
    BigDecimal bdValor = new BigDecimal(Util.apenasNumeros(dados[4])).movePointLeft(2);

    pc.getLog().escreve("", ConsultaOptinDotz.decodeString(""), arquivo.getName());
    pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeInicioText(""), operacao);
    pc.getLog().escreve("", ConsultaOptinDotz.decodeString(""), data);
    pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeInicioText(""), nsu);
    pc.getLog().escreve("", ConsultaOptinDotz.decodeString(""), bdValor);

    CancelaTransacaoPendenteView view = new CancelaTransacaoPendenteView(data, nsu, bdValor);

    SwingWorker<Boolean, Object> qquedaEnergia = new SwingWorker<Boolean, Object>() {

      @Override
      protected Boolean doInBackground() {
        boolean sucesso;
        // Always makes one attempt, then repeats only while the attempt fails and tentarNovamente
        // returns true.
        do {
          sucesso = doInBackGround(data, nsu, bdValor, view);
        } while (!sucesso && tentarNovamente());
        return sucesso;
      }

      @Override
      protected void done() {
        // Runs after doInBackground returns, so the view is closed whether the reversal succeeded
        // or failed.
        view.setVisible(false);
      }
    };

    qquedaEnergia.execute();
    view.setVisible(true); // é aqui que a magina acontece, até a operação terminar

    try {
      // Waits for the worker if needed; an interruption or an exception thrown inside the worker
      // is rethrown as UnicoException.
      return qquedaEnergia.get();
    } catch (InterruptedException | ExecutionException e) {
      throw new UnicoException(ElginTefInicioOperacaoDTO.decodeInicioText(""), e);
    }
  }

  final boolean tentarNovamente() {
    // A confirmed prompt means retry. Otherwise a logged-in supervisor stops the retries, and any
    // other user is sent to a login whose null result means retry.
    if (!pc.confirma(ConsultaOptinDotz.decodeString(""), "", ElginTefInicioOperacaoDTO.decodeInicioText(""))) {
      if (pc.getUsuario() != null && pc.getUsuario().isSupervisor()) {
        return false;
      } else {
        return (LoginUtil.executaLogin(1, ConsultaOptinDotz.decodeString(""))) == null;
      }
    }
    return true;
  }

  final boolean doInBackGround(LocalDate data, String nsu, BigDecimal bdValor, CancelaTransacaoPendenteView view) {
    // The date, NSU and amount are the request parameters for an ESTORNO transaction.
    Map<String, String> parametros = new HashMap<>();
    parametros.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), Util.formataDataHora(data, ""));
    parametros.put(ConsultaOptinDotz.decodeString(""), nsu);
    parametros.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), bdValor.toString());
    DestaxaTransacao transacao = new DestaxaTransacao();
    transacao.setMapParametros(parametros);
    transacao.setTipo(TipoTransacaoDestaxa.ESTORNO);

    view.setMensagem(ConsultaOptinDotz.decodeString(""));
    //Destaxa Init
    DestaxaResult result = client.startTransaction(transacao.getTipo().getOperacao(), transacao.getParametros());
    imprimirMapResult(result);

    // A start result whose code matches this value shows a message and returns false, so the
    // worker may offer another attempt.
    if (result.getCode().equals("")) {
      pc.exibeMensagem(ElginTefInicioOperacaoDTO.decodeInicioText(""), ConsultaOptinDotz.decodeString(""));
      return false;
    }

    while (result.getCode().equals("")) {
      colletarDados(result, view);
      result = client.continueTransaction(retornoValor);
      // Cleared after each round, so a value set by colletarDados is sent only once.
      retornoValor = "";
    }
    imprimirMapResult(result);


    if (!result.getCode().equals("")) {
      pc.exibeMensagem(ElginTefInicioOperacaoDTO.decodeInicioText(""), result.getMensagemErro());
      return false;
    }

    // The NSU is shown on the receipt only outside self-checkout and only when this setting equals
    // 1.
    boolean nsuExibicao = !pc.isSelfCheckout() && pc.getConfiguracao().getInt(ConsultaOptinDotz.decodeString("")) == 1;
    client.finishTransaction(0);
    List<String> vias = Arrays.asList(result.getViaComprovante(nsuExibicao).split(ElginTefInicioOperacaoDTO.decodeInicioText("")));
    // Without a non-fiscal printer nothing is printed, but the reversal still counts as
    // successful.
    if (pc.getImpressoraNaoFiscal() != null) {
      pc.getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, vias, null);
    }

    return true;
  }

  private void colletarDados(DestaxaResult result, CancelaTransacaoPendenteView view) {
    imprimirMapResult(result);
    Map<String, String> map = result.getMap();
    final String informacoes;
    final String tipo;
    // A matching type resets the reply sent in the next round; otherwise any informational text is
    // shown in the view.
    if ((tipo = (String) map.get(ElginTefInicioOperacaoDTO.decodeInicioText(""))) != null && tipo.equals(ConsultaOptinDotz.decodeString(""))) {
      retornoValor = "";
    } else if ((informacoes = (String) map.get(ConsultaOptinDotz.decodeString(""))) != null) {
      view.setMensagem(informacoes);
    }
  }

  private void imprimirMapResult(DestaxaResult result) {
    // Writes each line that the result produces from its map to the PDV log.
    result.logarMap(msg -> {
      pc.getLog().escreve("", msg);
    });
  }
}
