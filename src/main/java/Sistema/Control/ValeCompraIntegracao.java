/*
 * Checks, during payment finalization, whether the customer has enough gift-voucher balance to
 * cover the current payment value. The customer's CPF/CNPJ is taken from the operation or from the
 * identified client. If there is none, the operator is offered customer identification. Otherwise
 * the operator confirms the value, the balance query runs in the background and the result is
 * stored in the payment buffer. On success control moves to the next finalization action, and any
 * refusal, failure or missing balance leads back to FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendasFactory;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ConsultaValeCompraCresceVendas;
import br.telnerio.commons.core.util.Util;

public class ValeCompraIntegracao extends AbstractAcao {

  /**
   * Read when the object is created, so an operation context must already exist when this action
   * is constructed.
   */
  private OperacaoContexto contexto = getPC().getOperacaoContexto();
  private BufferPagamento bufferPagamento = contexto.getBufferPagamento();
  private String cnpjfCpf;

  @Override
  public void executa() throws UnicoMensagemUsuarioException {
    getPC().getLog().escreve("", this.getClass().getSimpleName());
    // Restores the display area that identificar backs up before it hands control to
    // identification.
    getPC().restoreAreaDisplay();

    cnpjfCpf = getCnpjCpf();

    if (cnpjfCpf.isEmpty()) {
      identificar();
    } else {
      consultarSaldo();
    }
  }

  private void consultarSaldo() {
    if (!getPC().confirma(ReimprimeComprovanteAcao.decodeText(""),
        Balanca.decodeString(""),
        ReimprimeComprovanteAcao.decodeText("") + Util
            .formataNumero(bufferPagamento.getValor(),
                Balanca.decodeString("")))) {

      voltarFinalizaAcao();
      return;
    }

    // A false result from the background run is treated like a refusal and returns to
    // FinalizaAcao.
    if (!new DoInBackGround(ReimprimeComprovanteAcao.decodeText("")).executar(
        () -> {
          ConsultaValeCompraCresceVendas saldoValeCompraCresceVendas = new ConsultaValeCompraCresceVendas();

          saldoValeCompraCresceVendas.setRegistration(cnpjfCpf);
          saldoValeCompraCresceVendas.setBalance(bufferPagamento.getValor());

          // The query result is written to the shared payment buffer, and the check below reads it
          // back from there.
          boolean possuiSaldo = ClientCresceVendasFactory
              .getPdv(getPC().getSessao().getFilial())
              .consultarValeCompras(saldoValeCompraCresceVendas);

          bufferPagamento.setPossuiSaldoValeCompra(possuiSaldo);
        })) {

      voltarFinalizaAcao();
      return;
    }

    if (!bufferPagamento.isPossuiSaldoValeCompra()) {
      getPC().exibeMensagem(Balanca.decodeString(""),
          ReimprimeComprovanteAcao.decodeText(""));

      voltarFinalizaAcao();
      return;
    }

    // FinalizaAcao picks the next step from the shared context, which now records that the voucher
    // balance is enough.
    getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
  }

  private void identificar() {
    getPC().backupAreaDisplay();
    // If the operator accepts, this action is handed to IdentificacaoAcao, and otherwise
    // finalization resumes.
    if (getPC().confirma(Balanca.decodeString(""), ReimprimeComprovanteAcao.decodeText(""),
        Balanca.decodeString(""), true, ReimprimeComprovanteAcao.decodeText(""),
        Balanca.decodeString(""))) {
      getPC().executaAcao(new IdentificacaoAcao(this));
      return;
    }

    voltarFinalizaAcao();
  }

  private String getCnpjCpf() {
    // The consumer document on the operation comes first. The identified client's document is used
    // only when that one has no digits.
    String cnpjCpf = Util.apenasNumeros(contexto.getOperacao().getConsumidorCpfCnpj());
    if (cnpjCpf.isEmpty() && contexto.isClienteIdentificado()) {
      cnpjCpf = Util.apenasNumeros(contexto.getCliente().getCpfCnpj());
    }

    return cnpjCpf;
  }

  private void voltarFinalizaAcao() {
    getPC().executaAcao(new FinalizaAcao());
  }
}
