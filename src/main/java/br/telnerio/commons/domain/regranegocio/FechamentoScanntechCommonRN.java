/*
 * Business rule for the daily closing records of each filial that are queued for sending. Pending
 * ones are listed through the DAO, and closings are created or reopened per filial, date and pdv.
 * novoFechamento builds each new record in the PENDENTE status, and both atualizarFechamento and
 * incluirFechamento save it through incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.FechamentoScanntechCommonDAO;
import br.telnerio.commons.domain.pojo.FechamentoScanntech;
import br.telnerio.commons.domain.pojo.Filial;

import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoScanntechCommonRN extends AbstractRegraNegocio<FechamentoScanntech, FechamentoScanntechCommonDAO> {

	public FechamentoScanntechCommonRN() {
		super(new FechamentoScanntechCommonDAO());
	}

	public FechamentoScanntechCommonRN(FechamentoScanntechCommonDAO dao) {
		super(dao);
	}

	public static FechamentoScanntechCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoScanntechCommonRN.class);
	}

	public List<FechamentoScanntech> getListaPendenteEnvio(List<Filial> filiais, boolean valor2, boolean valor3) {
		// The filial list and both flags go to the DAO unchanged.
		return getDao().getListaPendenteEnvio(filiais, valor2, valor3);
	}

	public List<FechamentoScanntech> buscaFechamentosParaIncluir(Sessao sessao) {
		return getDao().buscaFechamentosParaIncluir(sessao);
	}

	/** Fechamento do pdv da filial na data (criado quando ainda nao existe), posto pendente para ser (re)enviado. */
	public void atualizarFechamento(Sessao sessao, Long idFilial, LocalDate data, int pdv) throws UnicoMensagemUsuarioException {
		// Looks up by three equality conditions (filial, date, pdv), so each pdv of a filial has
		// its own closing per day.
		FechamentoScanntech fechamento = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
		// When no closing exists yet, a new pending one is created and the generated id is put
		// back on the object.
		if (fechamento == null) {
			fechamento = novoFechamento(idFilial, data, pdv);
			fechamento.setId(incluir(fechamento, sessao));
		} else {
			// An existing closing is reset to PENDENTE whatever its status was, so a closing that
			// was already sent is queued again.
			fechamento.setStatusTransacao(StatusTransacaoScanntech.PENDENTE);
			alterar(fechamento, sessao);
		}
	}

	/** Fechamento da filial na data. */
	public FechamentoScanntech buscarPorDataIdFilialTipoFechamento(Long idFilial, LocalDate data) {
		// Filters only by filial and date, leaving pdv out; when several pdv closings exist that
		// day, buscarPor decides which one comes back.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
	}

	/** Inclui o fechamento pendente da filial (pelo codigo) na data. */
	public void incluirFechamento(LocalDate data, Sessao sessao, String codigoFilial) throws UnicoMensagemUsuarioException {
		// The filial arrives as a code and is translated to its id first.
		Long idFilial = FilialCommonRN.getInstance().buscarIdFilialPorCodigo(codigoFilial);
		if (idFilial == null) {
			// An unknown code stops with a user message that ends with the code given.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoFilial);
		}
		// Uses pdv 0, and unlike atualizarFechamento it does not look for an existing record
		// first.
		FechamentoScanntech fechamento = novoFechamento(idFilial, data, 0);
		fechamento.setId(incluir(fechamento, sessao));
	}

	/**
	 * Shared builder for new records: every new closing starts as PENDENTE and has no id until
	 * incluir.
	 */
	private FechamentoScanntech novoFechamento(Long idFilial, LocalDate data, int pdv) {
		FechamentoScanntech fechamento = new FechamentoScanntech();
		fechamento.setIdFilial(idFilial);
		fechamento.setDataFechamento(data);
		fechamento.setPdv(pdv);
		fechamento.setStatusTransacao(StatusTransacaoScanntech.PENDENTE);
		return fechamento;
	}
}
