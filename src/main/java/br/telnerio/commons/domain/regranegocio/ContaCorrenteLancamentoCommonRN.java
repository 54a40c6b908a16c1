package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.ContaCorrenteLancamentoCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;

public class ContaCorrenteLancamentoCommonRN extends AbstractRegraNegocio<ContaCorrenteLancamento, ContaCorrenteLancamentoCommonDAO> {

	public ContaCorrenteLancamentoCommonRN() {
		super(new ContaCorrenteLancamentoCommonDAO());
	}

	public ContaCorrenteLancamentoCommonRN(ContaCorrenteLancamentoCommonDAO dao) {
		super(dao);
	}

	public static ContaCorrenteLancamentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteLancamentoCommonRN.class);
	}

	public ContaCorrenteLancamento buscarLancamentosHitoricoConciliacao(ConciliacaoBancariaMovimento conciliacaoMovimento, Long idContaCorrenteTransferencia) {
		return getDao().buscarLancamentosHitoricoConciliacao(conciliacaoMovimento, idContaCorrenteTransferencia);
	}

	/**
	 * Gera na conta de destino a contrapartida do lancamento de transferencia e liga os dois lancamentos entre si.
	 */
	public Long criaTransferencia(ContaCorrenteLancamento lancamento, Long idContaDestino, Sessao sessao, Long idUsuario)
			throws UnicoMensagemUsuarioException {
		if (lancamento == null || Util.longNullOuZero(idContaDestino)) {
			return null;
		}
		ContaCorrente contaOrigem = ContaCorrenteCommonRN.getInstance().buscarPorId(lancamento.getIdcontacorrente());
		ContaCorrente contaDestino = ContaCorrenteCommonRN.getInstance().buscarPorId(idContaDestino);
		if (contaDestino == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		ContaCorrenteLancamento contraPartida = (ContaCorrenteLancamento) lancamento.clonar();
		contraPartida.setId(null);
		contraPartida.setIdcontacorrente(contaDestino.getId());
		contraPartida.setIdContaDestino(lancamento.getIdcontacorrente());
		contraPartida.setTipo(XorStringDecoderB.decode("").equals(String.valueOf(lancamento.getTipo()))
				? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
		contraPartida.setTransferencia(true);
		contraPartida.setIdusuario(idUsuario);
		contraPartida.setIdFilialSaida(lancamento.getIdFilial());
		contraPartida.setIdFilial(Util.longNullOuZero(contaDestino.getIdFilial()) ? lancamento.getIdFilial() : contaDestino.getIdFilial());
		contraPartida.setIdLancamentoTransferencia(lancamento.getId());
		String descricao = XorStringDecoderB.decode("") + (contaOrigem != null ? contaOrigem.getDescricao() : "") + XorStringDecoderB.decode("")
				+ contaDestino.getDescricao();
		contraPartida.setHistorico(Util.stringNullOrEmpty(lancamento.getHistorico()) ? descricao
				: lancamento.getHistorico() + XorStringDecoderB.decode("") + descricao);
		Long idContraPartida = incluir(contraPartida, sessao);
		if (!Util.longNullOuZero(lancamento.getId())) {
			lancamento.setTransferencia(true);
			lancamento.setIdContaDestino(idContaDestino);
			lancamento.setIdLancamentoTransferencia(idContraPartida);
			alterar(lancamento, sessao);
		}
		return idContraPartida;
	}
}
