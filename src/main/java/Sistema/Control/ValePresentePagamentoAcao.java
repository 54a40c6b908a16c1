/*
 * Pays part or all of the current operation with a gift voucher number. executa opens a text read
 * of up to 60 characters. trataEntradaDados removes a decoded fragment from the number and rejects
 * a number already used by a payment in this operation. It then fetches the voucher document
 * through the remote client and places the document and an amount in the payment buffer. Any
 * UnicoMensagemUsuarioException from the check or the lookup is shown and the same read is
 * reopened.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.Remoto.ClientEvlarixSpringProxy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Collection;

import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.pojo.DocumentoPagar;

public class ValePresentePagamentoAcao extends AbstractAcao {

	private static final String MSG = "Digite o número do Vale presente";

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(TrataSaldoEmCaixa.decodeString(""));
		getPC().getPainelEntradaSaida().leituraAlfanumerica(MSG, 60);
	}

	@Override
	public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
		// Empty input reopens the read with an error before any lookup.
		if (entrada.isEmpty()) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(MSG, true);
			return;
		}

		try {

			entrada = entrada.replace(ClientEvlarixSpringProxy.decodeText(""), "");
			// The check runs before the remote query, so a repeated number never reaches the
			// client call.
			validarSeDocumentoFoiUtilizado(entrada);

			DocumentoPagarRequest parametros = new DocumentoPagarRequest();
			parametros.setIdentificador(entrada);
			parametros.setSessao(getPC().getSessao());
			parametros.setTipo(TrataSaldoEmCaixa.decodeString(""));
			parametros.setPropriedadeTipoDocumento(921);
			DocumentoPagar documento = getPC().getClientEntidade().getDocumentoPagar(parametros);

			lancarDocumento(documento);

		} catch (UnicoMensagemUsuarioException e) {
			getPC().exibeMensagem(e);
			getPC().getPainelEntradaSaida().retomaLeituraComErro(MSG, true);
		}

	}

	@Override
	public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
		// Escape returns to the finalization action rather than to standby.
		if (tecla == KeyEvent.VK_ESCAPE)
			getPC().executaAcao(new FinalizaAcao());
	}

	private void validarSeDocumentoFoiUtilizado(String documento) throws UnicoMensagemUsuarioException {
		Collection<DetalhePagamento> detalhePagamentos = getPC().getOperacaoContexto().getDetalhePagamentos();

		for (DetalhePagamento detalhe : detalhePagamentos) {
			String documenDetalhe = detalhe.getPagamento().getDocumento();
			// Payments without a document are skipped; an exact string match with the typed number
			// raises the exception.
			if (documenDetalhe == null)
				continue;
			if (documento.equals(documenDetalhe))
				throw new UnicoMensagemUsuarioException(ClientEvlarixSpringProxy.decodeText(""),
						TrataSaldoEmCaixa.decodeString("") + documento + ClientEvlarixSpringProxy.decodeText(""));
		}
	}

	private void lancarDocumento(DocumentoPagar documento) {

		OperacaoContexto opContext = getPC().getOperacaoContexto();
		BufferPagamento buffer = opContext.getBufferPagamento();

		BigDecimal valor;

		BigDecimal saldo = opContext.getTotalizadores().getValorSaldo();
		// The amount is the smaller of the remaining balance and the voucher value. With a balance
		// of 30.00 and a voucher of 50.00, 30.00 is posted; with a balance of 80.00, the full
		// 50.00 is posted.
		if (saldo.compareTo(documento.getValor()) >= 0) {
			valor = documento.getValor();
		} else {
			valor = saldo;
		}

		buffer.setDocumento(documento.getDocumento());
		buffer.setValor(valor);

		// The next step is chosen by FinalizaAcao from the operation context, which now holds the
		// filled buffer.
		getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(opContext));
	}
}
