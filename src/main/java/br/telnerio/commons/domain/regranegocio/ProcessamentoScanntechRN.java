/*
 * Business-rule class for ProcessamentoScanntech records. Each record tracks the sending of one
 * origin or batch to an external service, with a status, an attempt count and the stored
 * responses. Most methods pass straight to ProcessamentoScanntechDAO. This includes the buscaGera
 * methods, which return the existing record for a key or one the DAO creates. The logic kept here
 * is the grid definition and reprocessar. reprocessar chooses the status a failed record returns
 * to from the kind of failure, then clears the count and the responses in one update.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.ProcessamentoScanntechDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessamentoScanntechRN extends AbstractRegraNegocio<ProcessamentoScanntech, ProcessamentoScanntechDAO> {

	public ProcessamentoScanntechRN() {
		super(new ProcessamentoScanntechDAO());
	}

	public ProcessamentoScanntechRN(ProcessamentoScanntechDAO dao) {
		super(dao);
	}

	public static ProcessamentoScanntechRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProcessamentoScanntechRN.class);
	}

	/** Grid dos processamentos: id e status (lidos pela tela para colorir a linha), origem, filial, PDV, data/hora, tentativas e retorno. */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first two columns have width 0 and the flag false. The seven that follow have the
		// flag true and widths adding up to 760 (100+80+60+40+120+60+300).
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

		return new GridControler<>(sessao, this, colunas);
	}

	public Long getQtdOperacoesPendentesData(Filial filial, LocalDate dataFechamento, int pdv) {
		return getDao().getQtdOperacoesPendentesData(filial, dataFechamento, pdv);
	}

	public ProcessamentoScanntech buscaGeraPorFechamento(Sessao sessao, Long idFechamento) throws UnicoMensagemUsuarioException {
		return getDao().buscaGeraPorFechamento(sessao, idFechamento);
	}

	/** Exclui os processamentos de promocao da filial (e da promocao, quando informada) antes de uma nova carga. */
	public void excluirProcessamentoPromocoes(Sessao sessao, Long idFilial, Long idPromocao) {
		getDao().excluirProcessamentoPromocoes(sessao, idPromocao, idFilial);
	}

	public ProcessamentoScanntech buscaGeraPorPromocao(Long idPromocao, Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
		// The parameter order differs from the DAO's, which takes the session first. The values
		// are passed through unchanged.
		return getDao().buscaGeraPorPromocao(sessao, idPromocao, idFilial);
	}

	/** Processamento de envio da venda (operacao) a Scanntech; criado pendente quando a venda ainda nao tem um. */
	public ProcessamentoScanntech buscaGeraPorOperacao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		return getDao().buscaGeraPorOperacao(sessao, idOperacao);
	}

	/** Processamento da origem (venda, fechamento, promocao...) do tipo informado; criado pendente quando ainda nao existe. */
	public ProcessamentoScanntech buscaGeraPorIdOrigemTipoOrigem(Long idOrigem, TipoProcessamentoScanntech tipo, Sessao sessao) throws UnicoMensagemUsuarioException {
		return getDao().buscaGeraPorIdOrigemTipoOrigem(idOrigem, tipo, sessao);
	}

	/** Processamento da origem (ou do lote da filial, origem -999) do tipo informado na filial; criado pendente quando ainda nao existe. */
	public ProcessamentoScanntech buscaGeraProcessamento(Sessao sessao, Long idOrigem, Long idFilial, TipoProcessamentoScanntech tipo) throws UnicoMensagemUsuarioException {
		return getDao().buscaGeraProcessamento(sessao, idOrigem, idFilial, tipo);
	}

	/** Processamento do lote (tokenizacao de CPF, grupo de clientes...) do tipo informado; criado quando ainda nao existe. */
	public ProcessamentoScanntech buscarGeraPorLote(Sessao sessao, String idLote, TipoProcessamentoScanntech tipo) throws UnicoMensagemUsuarioException {
		return getDao().buscarGeraPorLote(sessao, idLote, tipo);
	}

	/**
	 * Acerta a situação dos processamentos depois de uma carga ou de um envio: gera os que faltam para vendas e fechamentos,
	 * marca as operações antigas e os registros inválidos.
	 */
	public void ajustaProcessamentosScanntech() {
		getDao().ajustaProcessamentosScanntech();
	}

	public StatusTransacaoScanntech getStatusPorId(Long id) {
		return getDao().getStatusPorId(id);
	}

	/** Devolve à fila o processamento que falhou, com as tentativas zeradas; false quando ele não está em situação de erro. */
	public boolean reprocessar(Long id, Sessao sessao) throws UnicoMensagemUsuarioException {
		// A null id returns false without a query. A record that is not found, or that has no
		// status, also returns false, and nothing is written.
		ProcessamentoScanntech processamento = id != null ? buscarPorId(id) : null;
		if (processamento == null || processamento.getStatus() == null) {
			return false;
		}
		StatusTransacaoScanntech novoStatus;
		// Each failure status maps to the status the record is put back into: general errors and
		// rejections go to REENVIO, and a failed cancellation send goes to PENDENTE_CANCELAMENTO.
		// CPF token failures go to TOKENIZACAO_CPF_AGUARDANDO_PROCESSAMENTO, and a failed
		// client-group sync goes to PENDENTE. For example, a record in REJEITADO_LIMITE_DATA
		// becomes REENVIO.
		switch (processamento.getStatus()) {
			case ERRO:
			case ERRO_REENVIO:
			case LOTE_NAO_PROCESSADO:
			case REGISTRO_INVALIDO:
			case REJEITADO_LIMITE_DATA:
				novoStatus = StatusTransacaoScanntech.REENVIO;
				break;
			case ERRO_ENVIO_CANCELAMENTO:
				novoStatus = StatusTransacaoScanntech.PENDENTE_CANCELAMENTO;
				break;
			case TOKENIZACAO_CPF_PROCESSADO_COM_ERRO:
			case TOKENIZACAO_CPF_ERRO_ENVIO:
			case TOKENIZACAO_CPF_ERRO_PROCESSAMENTO:
			case TOKENIZACAO_CPF_REJEITADO:
			case ENVIO_CPF_TOKEN_FALHA:
				novoStatus = StatusTransacaoScanntech.TOKENIZACAO_CPF_AGUARDANDO_PROCESSAMENTO;
				break;
			case SINCRONIZACAO_GRUPO_CLIENTES_FALHA:
				novoStatus = StatusTransacaoScanntech.PENDENTE;
				break;
			// Any status not listed above is left untouched and reported as false. This covers
			// records that are pending or already processed.
			default:
				return false;
		}
		processamento.setStatus(novoStatus);
		// The attempt count is reset to 0 and both stored responses are cleared, so nothing from
		// the previous attempt stays on the record.
		processamento.setQtdProcessamento(0);
		processamento.setRetorno(null);
		processamento.setRetornoWebService(null);
		// A single alterar writes the status, count and responses together. The method returns
		// true only after that write completes, and an exception from it reaches the caller.
		alterar(processamento, sessao);
		return true;
	}
}
