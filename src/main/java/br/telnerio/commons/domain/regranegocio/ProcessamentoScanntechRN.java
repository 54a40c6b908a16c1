package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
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

	public Long getQtdOperacoesPendentesData(Filial filial, LocalDate dataFechamento, int pdv) {
		List<Condicao> condicoes = new ArrayList<>();
		if (filial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		}
		if (dataFechamento != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataFechamento));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	public ProcessamentoScanntech buscaGeraPorFechamento(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirProcessamentoPromocoes(Sessao sessao, Long id, Object valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		getDao().excluirLista(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ProcessamentoScanntech buscaGeraPorPromocao(Long codigoPromocao, Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPromocao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Processamento de envio da venda (operacao) a Scanntech; criado pendente quando a venda ainda nao tem um. */
	public ProcessamentoScanntech buscaGeraPorOperacao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		ProcessamentoScanntech processamento = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		if (processamento == null) {
			processamento = new ProcessamentoScanntech();
			BeanUtil.set(processamento, XorStringDecoderB.decode(""), idOperacao);
			processamento.setIdFilial(sessao.getIdFilial());
			processamento.setStatus(StatusTransacaoScanntech.PENDENTE);
			processamento.setDataHoraProcessamento(DataHoraFactory.getDataHora());
			processamento.setId(incluir(processamento, sessao));
		}
		return processamento;
	}

	/** Processamento da origem (venda, fechamento, promocao...) do tipo informado; criado pendente quando ainda nao existe. */
	public ProcessamentoScanntech buscaGeraPorIdOrigemTipoOrigem(Long idOrigem, TipoProcessamentoScanntech tipo, Sessao sessao) throws UnicoMensagemUsuarioException {
		ProcessamentoScanntech processamento = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo != null ? tipo.getId() : null));
		if (processamento == null) {
			processamento = novoProcessamento(sessao, idOrigem, sessao.getIdFilial(), tipo);
			processamento.setId(incluir(processamento, sessao));
		}
		return processamento;
	}

	/** Processamento da origem (ou do lote da filial, origem -999) do tipo informado na filial; criado pendente quando ainda nao existe. */
	public ProcessamentoScanntech buscaGeraProcessamento(Sessao sessao, Long idOrigem, Long idFilial, TipoProcessamentoScanntech tipo) throws UnicoMensagemUsuarioException {
		ProcessamentoScanntech processamento = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo != null ? tipo.getId() : null));
		if (processamento == null) {
			processamento = novoProcessamento(sessao, idOrigem, idFilial, tipo);
			processamento.setId(incluir(processamento, sessao));
		}
		return processamento;
	}

	/** Processamento do lote (tokenizacao de CPF, grupo de clientes...) do tipo informado; criado pendente quando ainda nao existe. */
	public ProcessamentoScanntech buscarGeraPorLote(Sessao sessao, String idLote, TipoProcessamentoScanntech tipo) throws UnicoMensagemUsuarioException {
		ProcessamentoScanntech processamento = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLote),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo != null ? tipo.getId() : null));
		if (processamento == null) {
			processamento = novoProcessamento(sessao, null, sessao.getIdFilial(), tipo);
			processamento.setIdLote(idLote);
			processamento.setId(incluir(processamento, sessao));
		}
		return processamento;
	}

	private ProcessamentoScanntech novoProcessamento(Sessao sessao, Long idOrigem, Long idFilial, TipoProcessamentoScanntech tipo) {
		ProcessamentoScanntech processamento = new ProcessamentoScanntech();
		processamento.setIdOrigem(idOrigem);
		processamento.setTipoOrigem(tipo);
		processamento.setIdFilial(idFilial);
		processamento.setStatus(StatusTransacaoScanntech.PENDENTE);
		processamento.setDataHoraProcessamento(DataHoraFactory.getDataHora());
		return processamento;
	}

	/** Tentativas de envio antes que um processamento com erro deixe de ser reenviado automaticamente. */
	private static final int LIMITE_REENVIO_AUTOMATICO = 3;

	/**
	 * Acerta a situação dos processamentos depois de uma carga ou de um envio: os que falharam voltam à fila de reenvio
	 * enquanto não passam do limite de tentativas; os reenviados que o ultrapassaram ficam como erro de reenvio.
	 */
	public void ajustaProcessamentosScanntech() {
		List<ProcessamentoScanntech> processamentos = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusTransacaoScanntech.ERRO.getId(), StatusTransacaoScanntech.REENVIO.getId()));
		for (ProcessamentoScanntech processamento : processamentos) {
			StatusTransacaoScanntech novoStatus = null;
			if (StatusTransacaoScanntech.ERRO.equals(processamento.getStatus()) && processamento.getQtdProcessamento() < LIMITE_REENVIO_AUTOMATICO) {
				novoStatus = StatusTransacaoScanntech.REENVIO;
			} else if (StatusTransacaoScanntech.REENVIO.equals(processamento.getStatus()) && processamento.getQtdProcessamento() >= LIMITE_REENVIO_AUTOMATICO) {
				novoStatus = StatusTransacaoScanntech.ERRO_REENVIO;
			}
			if (novoStatus != null) {
				Sql sql = new Sql(new UUpdate(getTabela(), ProcessamentoScanntech.class, processamento.getId(),
						new ColunaUPD(XorStringDecoderB.decode(""), novoStatus.getId())));
				sql.executaUpdate();
				sql.close();
			}
		}
	}

	public StatusTransacaoScanntech getStatusPorId(Long id) {
		ProcessamentoScanntech processamento = id != null ? buscarPorId(id) : null;
		return processamento != null ? processamento.getStatus() : null;
	}

	/** Devolve à fila o processamento que falhou, com as tentativas zeradas; false quando ele não está em situação de erro. */
	public boolean reprocessar(Long id, Sessao sessao) throws UnicoMensagemUsuarioException {
		ProcessamentoScanntech processamento = id != null ? buscarPorId(id) : null;
		if (processamento == null || processamento.getStatus() == null) {
			return false;
		}
		StatusTransacaoScanntech novoStatus;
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
			default:
				return false;
		}
		processamento.setStatus(novoStatus);
		processamento.setQtdProcessamento(0);
		processamento.setRetorno(null);
		processamento.setRetornoWebService(null);
		alterar(processamento, sessao);
		return true;
	}
}
