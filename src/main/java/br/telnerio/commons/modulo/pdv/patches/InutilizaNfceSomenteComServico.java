/*
 * Marks the branch's rejected contingency operations returned by
 * buscarContigenciasRejeitadasSomenteComServico as cancelled and to be voided, runs them through
 * ProcessaCancelamento, and records a void for each. It throws when the query finds nothing.
 */
package br.telnerio.commons.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;

import java.util.List;

import evdemex.processa.ProcessaCancelamento;

import unnamed.XorStringDecoderB;

public class InutilizaNfceSomenteComServico {

	public void inutilizar() throws UnicoMensagemUsuarioException {
		List<Operacao> operacoes;
		Sessao sessao = Contexto.getInstance().getSessao();

		operacoes = OperacaoNfceRN.getInstance().buscarContigenciasRejeitadasSomenteComServico(sessao.getCodigoFilial());

		if (Util.collectionNullOrEmpty(operacoes)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Each operation goes through its own UnicoTransacao.persistir call instead of one call
		// for the whole list.
		for (Operacao operacao : operacoes) {
			UnicoTransacao.persistir(() -> {
				inutilizarDocumento(operacao, sessao);
			});
		}
	}

	private void inutilizarDocumento(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		operacao.setHistorico(XorStringDecoderB.decode(""));
		operacao.setStatusNfce(StatusNfce.INUTILIZAR_NUMERACAO);
		operacao.setFormaEmissaoNfce(FormaEmissaoNfe.NORMAL);
		operacao.setCancelado(true);
		operacao.setCanceladoUsuario(sessao.getUsuario().getCodigo());
		operacao.setCanceladoData(DataHoraFactory.getDataHora());

		// The status, emission form and cancellation fields are set first, so
		// ProcessaCancelamento.processar and gravarInutilizacao receive the operation already in
		// that state.
		new ProcessaCancelamento().processar(operacao);

		InutilizacaoNfceRN.getInstance().gravarInutilizacao(operacao, sessao);
	}
}
