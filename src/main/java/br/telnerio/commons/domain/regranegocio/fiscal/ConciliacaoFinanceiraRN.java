/*
 * Business rules for financial reconciliations of fiscal documents, each tied either to a nota
 * fiscal or to a PDV operation. gravar fills the access key, number, series and model from
 * whichever source is set, saves the header and then hands its detail lines to
 * ConciliacaoFinanceiraDetalheRN.gravarLista. Deletion instead removes the detail lines first.
 * gravarAlteracaoMeioPagamentoPDV builds a new reconciliation from the payment group of an
 * operation's rebuilt NFC-e and saves it through gravar. getGrid supplies the listing, filtered by
 * the session's branch and the current month.
 */
package br.telnerio.commons.domain.regranegocio.fiscal;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.fiscal.ConciliacaoFinanceiraDAO;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.fiscal.StatusConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.patches.ReconstroiXmlNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evdemex.nfce.GeraXmlNfce;

import unnamed.XorStringDecoderB;

public class ConciliacaoFinanceiraRN extends AbstractRegraNegocio<ConciliacaoFinanceira, ConciliacaoFinanceiraDAO> {

	public ConciliacaoFinanceiraRN() {
		super(new ConciliacaoFinanceiraDAO());
	}

	public ConciliacaoFinanceiraRN(ConciliacaoFinanceiraDAO dao) {
		super(dao);
	}

	public static ConciliacaoFinanceiraRN getInstance() {
		return PoolRegraNegocio.getInstance()
				.getRegraNegocio(ConciliacaoFinanceiraRN.class);
	}

	/**
	 * Builds the listing grid from a fixed set of columns. It adds a default reference and a
	 * default condition on the session's branch id, a date range for the current month, and a
	 * default descending-flagged order.
	 */
	@Override
	public GridControler<ConciliacaoFinanceiraRN> getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();

		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10,
				true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5,
				true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5,
				true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), 200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10,
				true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), 200, true));

		GridControler<ConciliacaoFinanceiraRN> grid = new GridControler<>(sessao, this, colunas);

		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				sessao.getFilial().getId()));

		// default period: the current month
		grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
		// The lower bound is midnight of the first day of the current month, e.g. a call on the
		// 17th yields the 1st at 00:00:00.000.
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
				DataHoraFactory.getDataHora().with(TemporalAdjusters.firstDayOfMonth()).withHour(0).withMinute(0)
						.withSecond(0).withNano(0)));
		// The upper bound is 23:59:59 on the last day of the month, e.g. the 30th in a 30-day
		// month. Nanoseconds are not cleared here, so they keep the value taken from the current
		// time.
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
				DataHoraFactory.getDataHora().with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59)
						.withSecond(59)));
		grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

		return grid;
	}

	public Integer buscarSequencia(String sequencia) {
		return getDao().buscarSequencia(sequencia);
	}

	/**
	 * Every new reconciliation starts with status NORMAL, whatever the caller set, before the
	 * inherited insert runs.
	 */
	@Override
	public Long incluir(ConciliacaoFinanceira pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
		pojo.setStatus(StatusConciliacaoFinanceira.NORMAL);
		return super.incluir(pojo, sessao);
	}

	/**
	 * acao 2 is the deletion path, as in gravar, and it is refused when the status forbids
	 * deletion. Any other action needs a nota fiscal id or an operation id, with null and zero
	 * both counting as missing. For those other actions, a status that forbids deletion also
	 * rejects the record unless it is flagged as transmission.
	 */
	@Override
	public void validarObjeto(int acao, ConciliacaoFinanceira pojo, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		if (acao == 2 && !pojo.getStatus().isPodeExcluir()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ pojo.getStatus().getDescricao() + XorStringDecoderB.decode(""));
		} else if (acao != 2 && Util.longNullOuZero(pojo.getIdNotaFiscal())
				&& Util.longNullOuZero(pojo.getIdOperacao())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		} else if (!pojo.getStatus().isPodeExcluir() && !pojo.isTransmissao()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Deletion (acao 2) removes the detail lines before the header and returns null. For insert
	 * (0) the id comes from the inherited gravar; for update (1) it is the pojo's existing id. Any
	 * other acao saves no header but still reaches gravarLista with a null id. gravarLista sets
	 * that id on detail lines that have no id yet.
	 */
	@Override
	public Long gravar(int acao, ConciliacaoFinanceira pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long id = null;
		if (acao == 2) {
			ConciliacaoFinanceiraDetalheRN.getInstance().excluirPorIdConciliacao(sessao, pojo.getId());
			super.gravar(acao, pojo, sessao);
			return null;
		}

		Map<String, Object> valoresNota;
		// The nota fiscal takes precedence. When both ids are set, the document data is read from
		// the nota fiscal and the model is NF-e; otherwise it is read from the operation and the
		// model is NFC-e.
		if (!Util.longNullOuZero(pojo.getIdNotaFiscal())) {
			valoresNota = NotaFiscalRN.getInstance().buscarValoresPorID(pojo.getIdNotaFiscal(),
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
			pojo.setChaveAcesso((String) valoresNota.get(XorStringDecoderB.decode("")));
			pojo.setDocumento((String) valoresNota.get(XorStringDecoderB.decode("")));
			pojo.setSerie((String) valoresNota.get(XorStringDecoderB.decode("")));
			pojo.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
		} else {
			valoresNota = OperacaoCommonRN.getInstance().buscarValoresPorID(pojo.getIdOperacao(),
					XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
			pojo.setChaveAcesso((String) valoresNota.get(XorStringDecoderB.decode("")));
			pojo.setDocumento((String) valoresNota.get(XorStringDecoderB.decode("")));
			pojo.setSerie((String) valoresNota.get(XorStringDecoderB.decode("")));
			pojo.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
		}

		if (acao == 0) {
			id = super.gravar(acao, pojo, sessao);
		} else if (acao == 1) {
			id = pojo.getId();
			super.gravar(acao, pojo, sessao);
		}
		ConciliacaoFinanceiraDetalheRN.getInstance().gravarLista(sessao, id, pojo.getDetalhes());

		return id;
	}

	/**
	 * Creates a new reconciliation for one PDV operation, stamped with the current date and time.
	 * The branch is found by the operation's branch code, and the NFC-e key, number and series are
	 * copied straight from the operation.
	 */
	public void gravarAlteracaoMeioPagamentoPDV(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(idOperacao);

		ConciliacaoFinanceira pojo = new ConciliacaoFinanceira();
		pojo.setIdOperacao(idOperacao);
		pojo.setIdFilial(FilialRN.getInstance().buscarPorCodigo(operacao.getFilial()).getId());
		pojo.setData(DataHoraFactory.getDataHora());
		pojo.setChaveAcesso(operacao.getChaveAcessoNfce());
		pojo.setDocumento(operacao.getNumeroNfce());
		pojo.setSerie(operacao.getSerieNfce());
		pojo.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
		pojo.setStatus(StatusConciliacaoFinanceira.NORMAL);

		// the payment details come from the NFC-e XML rebuilt from the operation
		for (DetalheFormaPagamentoNFE detalhe : new GeraXmlNfce(
				new ReconstroiXmlNfce().inicializarDocumentoEletronico(sessao, operacao)).gerar().getInformacao()
				.getPagamento().getDetalhes()) {
			// One detail line is made for each payment entry of the rebuilt XML, using the
			// reconciliation's date as the payment date. Card data (CNPJ, brand, authorization) is
			// copied only when the entry has a card group.
			ConciliacaoFinanceiraDetalhe itemConciliacao = new ConciliacaoFinanceiraDetalhe();
			itemConciliacao.setIndicadorPagamento(detalhe.getIndicadorFormaPagamento());
			itemConciliacao.setMeioPagamento(detalhe.getFormaPagamentoNFE());
			itemConciliacao.setDescricaoMeioPagamento(detalhe.getDescricaoMeioPagamento());
			itemConciliacao.setValor(detalhe.getValor());
			itemConciliacao.setDataPagamento(pojo.getData().toLocalDate());
			if (detalhe.getGrupoCartoes() != null) {
				itemConciliacao.setCnpjInstituicaoFinanceira(detalhe.getGrupoCartoes().getCnpj());
				itemConciliacao.setBandeira(detalhe.getGrupoCartoes().getBandeira());
				itemConciliacao.setCodigoAutorizacao(detalhe.getGrupoCartoes().getAutorizacao());
			}
			pojo.getDetalhes().add(itemConciliacao);
		}

		// Saved as an insert, so gravar reloads the document fields from the operation, takes the
		// new id and stores the detail lines. Those lines carry no id yet, so every one of them is
		// inserted.
		gravar(0, pojo, sessao);
	}
}
