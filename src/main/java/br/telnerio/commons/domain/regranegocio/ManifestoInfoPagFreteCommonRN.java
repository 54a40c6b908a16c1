/*
 * Manages the freight payment entries of a manifesto or of a payment event: it saves each entry
 * with its payment components and installments, loads entries back with those child lists, and
 * converts them into the MDF-e payment structures. The two incluirLista methods first delete what
 * is stored for the parent id, then validate each entry, set its parent id and pass it to
 * gravarComDependentes. That method saves the entry, then hands the components and installments,
 * keyed by the new id, to the ManifestoComponentePagFreteCommonRN and
 * ManifestoInfoPagPrazoFreteCommonRN instances. Reads take the DAO list and fill each entry's
 * child lists in place.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ComponentePagamentoFreteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoBancoPagamentoFreteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoPagamentoFreteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoPagamentoPrazoFreteMDFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ManifestoInfoPagFreteCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.manifesto.IndicadorFormaPagamento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoComponentePagFrete;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoInfoPagFrete;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoInfoPagPrazoFrete;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoInfoPagFreteCommonRN extends
		AbstractRegraNegocio<ManifestoInfoPagFrete, ManifestoInfoPagFreteCommonDAO> {

	/**
	 * Each instance builds its own DAO and passes it to the base class, where getDao() picks it
	 * up.
	 */
	public ManifestoInfoPagFreteCommonRN() {
		super(new ManifestoInfoPagFreteCommonDAO());
	}

	/**
	 * The rows are loaded first and then passed one at a time to the base class excluir, so
	 * whatever excluir does for a single entity happens for each row.
	 */
	public void excluirPorIdManifesto(Sessao sessao, Long idManifesto)
			throws UnicoMensagemUsuarioException {
		for (ManifestoInfoPagFrete pagamentoFrete : getDao().buscarListaPorIdManifesto(idManifesto)) {
			excluir(pagamentoFrete, sessao);
		}
	}
	
	/**
	 * Same row-by-row removal, keyed by the payment event id;
	 * incluirListaPorIdManifestoEventoPagFrete does not use it and calls the DAO's bulk delete
	 * instead.
	 */
	public void excluirPorIdManifestoEventoPagFrete(Sessao sessao, Long idManifestoEventoPagFrete)
			throws UnicoMensagemUsuarioException {
		for (ManifestoInfoPagFrete pagamentoFrete : getDao().buscarListaPorIdManifestoEventoPagFrete(idManifestoEventoPagFrete)) {
			excluir(pagamentoFrete, sessao);
		}
	}

	/**
	 * The list comes back with each entry's component and installment lists already filled.
	 */
	public List<ManifestoInfoPagFrete> buscarListaPorIdManifesto(Long idManifesto) {
		List<ManifestoInfoPagFrete> lista = getDao().buscarListaPorIdManifesto(idManifesto);
		buscarDependetes(lista);
		return lista;
	}
	
	public List<ManifestoInfoPagFrete> buscarListaPorIdManifestoEventoPagFrete(Long idManifestoEventoPagFrete) {
		List<ManifestoInfoPagFrete> lista = getDao().buscarListaPorIdManifestoEventoPagFrete(idManifestoEventoPagFrete);
		buscarDependetes(lista);
		return lista;
	}

	/**
	 * Each entry costs two extra lookups by its own id, so three entries mean six queries; a null
	 * or empty list is left untouched.
	 */
	private void buscarDependetes(List<ManifestoInfoPagFrete> lista) {
		if (!Util.listNullOrEmpty(lista)) {
			for (ManifestoInfoPagFrete infoPagFrete: lista) {
				infoPagFrete.setListaComponentePagFrete(
						ManifestoComponentePagFreteCommonRN.getInstance().
						buscarListaPorIdManifestoInfoPagFrete(infoPagFrete.getId()));
				infoPagFrete.setListaInfoPagPrazo(
						ManifestoInfoPagPrazoFreteCommonRN.getInstance().
						buscarListaPorIdManifestoInfoPagFrete(infoPagFrete.getId()));
			}
		}
	}

	/**
	 * This call replaces what is stored: existing rows go first, so a null or empty list leaves
	 * the manifesto with no payments. Validation runs per entry after the delete, so when an entry
	 * fails, the entries before it have already been saved.
	 */
	public void incluirListaPorIdManifesto(Sessao sessao,
			Long idManifesto, List<ManifestoInfoPagFrete> listaPagamentos)
			throws UnicoMensagemUsuarioException {
		excluirPorIdManifesto(sessao, idManifesto);
		if (listaPagamentos != null) {
			for (ManifestoInfoPagFrete infoPagFrete : listaPagamentos) {
				validarManifestoInfoPagFrete(infoPagFrete);
				infoPagFrete.setIdManifesto(idManifesto);
				gravarComDependentes(sessao, infoPagFrete);
			}
		}
	}

	public void incluirListaPorIdManifestoEventoPagFrete(Sessao sessao,
			Long idManifestoEventoPagFrete, List<ManifestoInfoPagFrete> listaPagamentos)
	throws UnicoMensagemUsuarioException {
		// Deletes through the DAO in a single call with the session, rather than loading the rows
		// and removing them one by one.
		getDao().excluirPorIdManifestoEventoPagFrete(sessao, idManifestoEventoPagFrete);
		if (listaPagamentos != null) {
			for (ManifestoInfoPagFrete infoPagFrete : listaPagamentos) {
				validarManifestoInfoPagFrete(infoPagFrete);
				infoPagFrete.setIdManifestoEventoPagFrete(idManifestoEventoPagFrete);
				gravarComDependentes(sessao, infoPagFrete);
			}
		}
	}

	/**
	 * gravar(0, ...) returns the id that becomes the parent key for the components and
	 * installments saved below.
	 */
	private void gravarComDependentes(Sessao sessao, ManifestoInfoPagFrete infoPagFrete) throws UnicoMensagemUsuarioException {
		Long id = gravar(0, infoPagFrete, sessao);
		// Both callers validate before getting here, so in their flow this check only repeats the
		// rule; note that it runs after the entry itself was passed to gravar.
		if (Util.listNullOrEmpty(infoPagFrete.getListaComponentePagFrete())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + infoPagFrete.getNomeResponsavel());
		}
		// A cash payment drops its installments, and the installment class returns early on a null
		// list, so no installment rows are written for it.
		if (IndicadorFormaPagamento.AVISTA.equals(infoPagFrete.getIndicadorPagamento())) {
			infoPagFrete.setListaInfoPagPrazo(null);
		}
		ManifestoComponentePagFreteCommonRN.getInstance().gravarListaPorIdManifestoInfoPagFrete(sessao, id,
				infoPagFrete.getListaComponentePagFrete());
		ManifestoInfoPagPrazoFreteCommonRN.getInstance().gravarListaPorIdManifestoInfoPagFrete(sessao, id,
				infoPagFrete.getListaInfoPagPrazo());
	}

	/**
	 * Enforces two totals. First, the components, summed and rounded to 2 decimals with HALF_EVEN,
	 * must match the contract value; for example 60.00 + 40.005 = 100.005 rounds to 100.00 and
	 * matches a contract of 100.00. Second, for payment on term, the installments must also be
	 * present.
	 */
	private void validarManifestoInfoPagFrete(ManifestoInfoPagFrete infoPagFrete) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(infoPagFrete.getListaComponentePagFrete())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + infoPagFrete.getNomeResponsavel());
		} else {
			BigDecimal soma = infoPagFrete.getListaComponentePagFrete().stream()
					.map(ManifestoComponentePagFrete::getValor)
					.reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			// compareTo ignores scale, so 100.0 and 100.00 count as equal, which equals() would
			// reject.
			if (soma.compareTo(infoPagFrete.getValorContrato()) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + infoPagFrete.getNomeResponsavel());
			}
		}
		if (IndicadorFormaPagamento.APRAZO.equals(infoPagFrete.getIndicadorPagamento())) {
			if (Util.listNullOrEmpty(infoPagFrete.getListaInfoPagPrazo())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + infoPagFrete.getNomeResponsavel());
			} else {
				BigDecimal soma = infoPagFrete.getListaInfoPagPrazo().stream()
						.map(ManifestoInfoPagPrazoFrete::getValor)
						.reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, BigDecimal.ROUND_HALF_EVEN);
				// The advance is added after the rounding. For example, with a contract of
				// 1000.00, an advance of 200.00 and installments of 400.00 + 400.00, the total is
				// 800.00 + 200.00 = 1000.00, which passes.
				soma = soma.add(infoPagFrete.getValorAdiantamento());
				if (soma.compareTo(infoPagFrete.getValorContrato()) != 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + infoPagFrete.getNomeResponsavel());
				}
			}
		}
	}

	/**
	 * Returns null, not an empty list, when the input is null or empty. An entry whose responsible
	 * entity is not found is skipped, so the result can be shorter than the input.
	 */
	public List<InformacaoPagamentoFreteMDFE> getListaInformacaoPagamentoFreteMDFE(
			List<ManifestoInfoPagFrete> listaPagFrete) {
		List<InformacaoPagamentoFreteMDFE> lista = null;
		if (!Util.listNullOrEmpty(listaPagFrete)) {
			lista = new ArrayList<>();
			for (ManifestoInfoPagFrete manifestoInfoPagFrete : listaPagFrete) {
				InformacaoPagamentoFreteMDFE informacaoPagamentoFreteMDFE = new InformacaoPagamentoFreteMDFE();
				Entidade entidade = EntidadeRN.getInstance().buscarPorId(manifestoInfoPagFrete.getIdResponsavel());
				if (entidade != null) {
					Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
					// A state code equal, ignoring case, to the decoded constant sends the
					// document to the foreign-id field. Otherwise the person type decides: CPF
					// with the name for a natural person, CNPJ with the razão social for a legal
					// entity. Any other type leaves the name and document unset.
					if (estado != null && estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
						informacaoPagamentoFreteMDFE.setNomeResponsavel(entidade.getNome());
						informacaoPagamentoFreteMDFE.setIdEstrangeiroResponsavel(entidade.getCnpjCpf());
					} else if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
						informacaoPagamentoFreteMDFE.setNomeResponsavel(entidade.getNome());
						informacaoPagamentoFreteMDFE.setCpfResponsavel(entidade.getCnpjCpf());
					} else if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
						informacaoPagamentoFreteMDFE.setNomeResponsavel(entidade.getRazaoSocial());
						informacaoPagamentoFreteMDFE.setCnpjResponsavel(entidade.getCnpjCpf());
					}
					informacaoPagamentoFreteMDFE.setIndicadorFormaPagamento(manifestoInfoPagFrete.getIndicadorPagamento());
					informacaoPagamentoFreteMDFE.setValorContrato(manifestoInfoPagFrete.getValorContrato());
					// The advance is only copied when it is neither null nor zero, so a zero
					// advance never appears in the output.
					if (!Util.bigDecimalNullOrZero(manifestoInfoPagFrete.getValorAdiantamento())) {
						informacaoPagamentoFreteMDFE.setValorAdiantamento(manifestoInfoPagFrete.getValorAdiantamento());
					}
					// Only true sets the high-performance flag, to 1; when false the field keeps
					// whatever the new object starts with.
					if (manifestoInfoPagFrete.isAltoDesempenho()) {
						informacaoPagamentoFreteMDFE.setIndicadorAltoDesempenho(1);
					}

					// Bank data is attached even when nothing is filled in. An institution CNPJ
					// takes precedence over bank code and agency, while PIX is set independently
					// of both.
					InformacaoBancoPagamentoFreteMDFE infoBanco = new InformacaoBancoPagamentoFreteMDFE();
					if (!Util.stringNullOrEmpty(manifestoInfoPagFrete.getCnpjInstituicao())) {
						infoBanco.setCnpjInstituicaoPagFrete(manifestoInfoPagFrete.getCnpjInstituicao());
					} else if (!Util.stringNullOrEmpty(manifestoInfoPagFrete.getBanco())) {
						infoBanco.setCodigo(manifestoInfoPagFrete.getBanco());
						infoBanco.setAgencia(manifestoInfoPagFrete.getAgencia());
					}
					if (!Util.stringNullOrEmpty(manifestoInfoPagFrete.getPix())) {
						infoBanco.setPix(manifestoInfoPagFrete.getPix());
					}
					informacaoPagamentoFreteMDFE.setInformacaoBancoPagamentoFreteMDFE(infoBanco);
					if (!Util.listNullOrEmpty(manifestoInfoPagFrete.getListaComponentePagFrete())) {
						List<ComponentePagamentoFreteMDFE> lComponentePagamentoFreteMDFE = new ArrayList<>();
						for (ManifestoComponentePagFrete manifestoComponentePagFrete : manifestoInfoPagFrete.getListaComponentePagFrete()) {
							ComponentePagamentoFreteMDFE componentePagamentoFreteMDFE = new ComponentePagamentoFreteMDFE();
							// A null or empty description is not copied onto the component.
							if (!Util.stringNullOrEmpty(manifestoComponentePagFrete.getDescricao())) {
								componentePagamentoFreteMDFE.setDescricao(manifestoComponentePagFrete.getDescricao());
							}
							componentePagamentoFreteMDFE.setTipo(manifestoComponentePagFrete.getTipo());
							componentePagamentoFreteMDFE.setValor(manifestoComponentePagFrete.getValor());
							lComponentePagamentoFreteMDFE.add(componentePagamentoFreteMDFE);
						}
						informacaoPagamentoFreteMDFE.setComponentesPagamentoFreteMDFE(lComponentePagamentoFreteMDFE);
					}
					if (!Util.listNullOrEmpty(manifestoInfoPagFrete.getListaInfoPagPrazo())) {
						List<InformacaoPagamentoPrazoFreteMDFE> lInformacaoPagamentoPrazoFreteMDFE = new ArrayList<>();
						int posicao = 0;
						while (posicao < manifestoInfoPagFrete.getListaInfoPagPrazo().size()) {
							ManifestoInfoPagPrazoFrete infoPagPrazoFrete = manifestoInfoPagFrete.getListaInfoPagPrazo().get(posicao);
							InformacaoPagamentoPrazoFreteMDFE informacaoPagamentoPrazoFreteMDFE = new InformacaoPagamentoPrazoFreteMDFE();
							// The pre-increment both advances the loop and numbers the parcels
							// from 1: the first installment gets zeroEsquerda(1, 3), the second
							// zeroEsquerda(2, 3).
							informacaoPagamentoPrazoFreteMDFE.setParcela(Util.zeroEsquerda(++posicao, 3));
							informacaoPagamentoPrazoFreteMDFE.setVencimento(infoPagPrazoFrete.getVencimento());
							informacaoPagamentoPrazoFreteMDFE.setValor(infoPagPrazoFrete.getValor());
							lInformacaoPagamentoPrazoFreteMDFE.add(informacaoPagamentoPrazoFreteMDFE);
						}
						informacaoPagamentoFreteMDFE.setInformacoesPagamentoPrazoFreteMDFE(lInformacaoPagamentoPrazoFreteMDFE);
					}
					lista.add(informacaoPagamentoFreteMDFE);
				}
			}
		}
		return lista;
	}

	/**
	 * Returns the pooled instance that PoolRegraNegocio keeps for this class, not a new object.
	 */
	public static ManifestoInfoPagFreteCommonRN getInstance() {
    	return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoInfoPagFreteCommonRN.class);
	}
}
