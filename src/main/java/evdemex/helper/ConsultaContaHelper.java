/*
 * Validates the query parameters, runs the ContaClienteRN query and maps each ContaCliente to a
 * ConsultaConta for the screen or the terminals. A filial is required. The period may be open at
 * either end, but an initial date after the final date is refused. Both failures are user message
 * exceptions thrown before any query.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * Consulta de contas do gourmet (mesas, comandas, delivery ...) pelos filtros da tela ou dos terminais.
 */
public class ConsultaContaHelper {

	private ConsultaContaHelper() {
	}

	public static List<ConsultaConta> consultar(ParametrosConsultaConta parametros) throws UnicoMensagemUsuarioException {
		// A null parameters object is tested first, so it also gets the user message instead of a
		// NullPointerException.
		if (parametros == null || parametros.getIdFilial() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// The dates are compared only when both are set. isAfter is strict, so an initial date
		// equal to the final date is accepted.
		if (parametros.getPeriodoInicial() != null && parametros.getPeriodoFinal() != null
				&& parametros.getPeriodoInicial().isAfter(parametros.getPeriodoFinal())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		List<ConsultaConta> lista = new ArrayList<>();
		// The result order of the query is kept.
		for (ContaCliente conta : ContaClienteRN.getInstance().consultar(parametros)) {
			lista.add(converter(conta));
		}
		return lista;
	}

	private static ConsultaConta converter(ContaCliente conta) {
		ConsultaConta consulta = new ConsultaConta();
		consulta.setHash(conta.getHash());
		// A null account number becomes 0.
		consulta.setNumero(conta.getNumeroConta() == null ? 0L : conta.getNumeroConta());
		consulta.setTipo(conta.getTipoPedido());
		consulta.setNomeCliente(conta.getNomeCliente());
		consulta.setTelefoneCliente(conta.getTelefone());
		consulta.setValor(conta.getValorTotal());
		consulta.setDataAbertura(conta.getHoraAbertura());
		consulta.setInicioAgendamento(conta.getInicioAgendamento());
		consulta.setTipoIntegracao(conta.getTipoIntegracao());
		consulta.setSituacao(conta.getSituacao());
		consulta.setStatus(conta.getStatus());
		// Only delivery orders carry the whole account as delivery data. Other types leave that
		// field unset.
		if (conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY) {
			consulta.setDadosDelivery(conta);
		}
		return consulta;
	}
}
