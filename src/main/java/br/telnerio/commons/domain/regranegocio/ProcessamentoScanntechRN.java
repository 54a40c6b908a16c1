package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ProcessamentoScanntechDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProcessamentoScanntech;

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

	public Long getQtdOperacoesPendentesData(Filial filial, LocalDate dataFechamento, String pdv) {
		List<Condicao> condicoes = new ArrayList<>();
		if (filial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		}
		if (dataFechamento != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataFechamento));
		}
		if (pdv != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
		}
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
}
