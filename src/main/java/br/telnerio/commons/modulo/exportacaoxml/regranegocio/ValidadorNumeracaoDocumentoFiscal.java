/*
 * Checks the numbering of the fiscal documents held in a model for XML export and collects every
 * problem in a list that is created on first use. The constructor does all the work. It groups the
 * model's numberings, sorts each group by number, and looks up each number missing between the
 * lowest and highest, plus the number just below the lowest. Each lookup is chosen by document
 * model (NF-e, CT-e, or NFC-e/SAT). A number is skipped when its voiding lookup is true, recorded
 * as NAO_ENCONTRADA when no document exists, and recorded as STATUS_INVALIDO when its export
 * status is INVALIDO. Callers read the result through getNumeracoesInvalidas.
 */
package br.telnerio.commons.modulo.exportacaoxml.regranegocio;

import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.exportacaoxml.pojo.NumeracaoDocumentoFiscal;
import br.telnerio.commons.modulo.exportacaoxml.pojo.NumeracaoInvalidaDocumentoFiscal;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusDocumentoFiscalExportacaoXML;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusNumeracaoInvalida;
import br.telnerio.commons.modulo.exportacaoxml.pojo.ValidadorNumeracaoDocumentoFiscalModel;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ValidadorNumeracaoDocumentoFiscal extends AbstractRegraNegocioSimplificada {

	private ValidadorNumeracaoDocumentoFiscalModel model;

	private CacheLocal cache;

	private List<NumeracaoInvalidaDocumentoFiscal> numeracoesInvalidas;

	/**
	 * Validation runs entirely at construction, with the gap search first. Entries from lookups
	 * therefore come before the model's own invalid entries in the result list.
	 */
	public ValidadorNumeracaoDocumentoFiscal(ValidadorNumeracaoDocumentoFiscalModel model) {
		this.model = model;
		validarNumeracoes();
		validarStatusNumeracaoModel();
	}

	private void validarStatusNumeracaoModel() {
		// This pass is independent of the gap search. Each model entry whose export status is
		// INVALIDO adds one STATUS_INVALIDO entry, even if the same number was already recorded by
		// a lookup.
		for (NumeracaoDocumentoFiscal numeracao : model.getMapNumeracoes().values().stream().filter(numeracao -> StatusDocumentoFiscalExportacaoXML.INVALIDO.equals(numeracao.getStatusExportacao())).collect(Collectors.toList())) {
			adicionarNumeracaoInvalida(numeracao.getNumero(), numeracao.getSerie(), numeracao.getIdFilial(), numeracao.getModelo(), StatusNumeracaoInvalida.STATUS_INVALIDO);
		}
	}

	private void validarNumeracoes() {
		// Every group produced by groupingBy has at least one element, so get(0) below is always
		// valid.
		for (Map.Entry<?, List<NumeracaoDocumentoFiscal>> entry : getModel().getMapNumeracoes().values().stream().collect(Collectors.groupingBy(NumeracaoDocumentoFiscal::getGrupoValidacao)).entrySet()) {
			List<NumeracaoDocumentoFiscal> numeracoes = entry.getValue();
			// After sorting, the first and last elements hold the lowest and highest numbers of
			// the group.
			numeracoes.sort((numeracao, outraNumeracao) -> Util.compararObjetos(numeracao.getNumero(), outraNumeracao.getNumero()));
			Long idFilial = numeracoes.get(0).getIdFilial();
			ModeloNotaFiscal modelo = numeracoes.get(0).getModelo();
			String serie = numeracoes.get(0).getSerie();
			int numero = numeracoes.get(0).getNumero();
			int ultimoNumero = numeracoes.get(numeracoes.size() - 1).getNumero();
			// For example, with numbers 5, 6 and 9, the loop checks 7 and 8 and numeroAnterior is
			// 4.
			int numeroAnterior = numero - 1;
			List<Integer> numerosNumeracoes = numeracoes.stream().map(NumeracaoDocumentoFiscal::getNumero).collect(Collectors.toList());
			int maxDeVezesValidada = 0;
			// Interrompe a busca de lacunas ao atingir 100 numerações não encontradas no grupo
			for (int i = numero + 1; i < ultimoNumero; i++) {
				if (numerosNumeracoes.contains(i)) {
					continue;
				}
				// Because of the short-circuit, the counter grows only when the lookup returns
				// true, which happens only for not-found numbers. Numbers found with an invalid
				// status are recorded but do not count toward the limit.
				if (buscarNumeracaoNaoEncontrada(modelo, serie, i, idFilial) && ++maxDeVezesValidada == 100) {
					break;
				}
			}

			// The predecessor of the lowest number is checked even after the break, and its result
			// never counts toward the limit. The check is skipped when the lowest number is 1 or
			// less.
			if (numeroAnterior > 0) {
				buscarNumeracaoNaoEncontrada(modelo, serie, numeroAnterior, idFilial);
			}
		}
	}

	/**
	 * Returns true only when a NAO_ENCONTRADA entry was just added. Models other than the four
	 * handled here add nothing and return false.
	 */
	private boolean buscarNumeracaoNaoEncontrada(ModeloNotaFiscal modelo, String serie, int numero, Long idFilial) {
		boolean resultado = false;
		if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(modelo)) {
			return validarNFe(numero, serie, idFilial, modelo);
		}
		if (ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.equals(modelo)) {
			return validarCTe(numero, serie, idFilial, modelo);
		}
		if (ModeloNotaFiscal.CUPOM_FISCAL_SAT.equals(modelo) || ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(modelo)) {
			// NFC-e and SAT lookups take the filial's codigo from the cache, not its id. This is
			// the only path that creates the cache.
			resultado = validarNFCe(numero, serie, getCache().getFilial(idFilial).getCodigo(), modelo, idFilial);
		}
		return resultado;
	}

	private boolean validarNFe(int numero, String serie, Long idFilial, ModeloNotaFiscal modelo) {
		// Leading zeros are stripped from the series only for the voiding lookup; the status
		// lookup below receives the series unchanged.
		boolean numeroInutilizado = InutilizacaoNfeRN.getInstance().isNumeroInutilizado(idFilial, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId(), Util.tiraZerosDaFrente(serie), new BigDecimal(numero));
		boolean resultado = false;
		if (!numeroInutilizado) {
			StatusNotaFiscal statusNota = NotaFiscalCommonRN.getInstance().buscarStatusNotaEmissaoPropria(serie, new BigDecimal(numero), idFilial);
			if (statusNota == null) {
				boolean naoEncontrada = true;
				adicionarNumeracaoInvalida(numero, serie, idFilial, modelo, StatusNumeracaoInvalida.NAO_ENCONTRADA);
				return true;
			} else if (statusNota.getStatusExportacao().equals(StatusDocumentoFiscalExportacaoXML.INVALIDO)) {
				adicionarNumeracaoInvalida(numero, serie, idFilial, modelo, StatusNumeracaoInvalida.STATUS_INVALIDO);
			}
		}
		return resultado;
	}

	private boolean validarNFCe(int numero, String serie, String codigoFilial, ModeloNotaFiscal modelo, Long idFilial) {
		// Voiding is checked only for the production environment.
		boolean numeracaoNFCeInutilizada = InutilizacaoNfceRN.getInstance().numeracaoNFCeInutilizada(codigoFilial, serie, numero, TipoAmbienteNfe.PRODUCAO);
		boolean resultado = false;
		if (!numeracaoNFCeInutilizada) {
			StatusNfce statusNfce = OperacaoRN.getInstance().buscarStatusNFCe(numero, serie, codigoFilial);
			// When no status is found, the lookup falls back to pending NFC-e before treating the
			// number as not found.
			if (statusNfce == null) {
				statusNfce = OperacaoRN.getInstance().buscarStatusNFCePendente(numero, serie, codigoFilial);
			}
			if (statusNfce == null) {
				boolean naoEncontrada = true;
				adicionarNumeracaoInvalida(numero, serie, idFilial, modelo, StatusNumeracaoInvalida.NAO_ENCONTRADA);
				return true;
			} else if (statusNfce.getStatusExportacao().equals(StatusDocumentoFiscalExportacaoXML.INVALIDO)) {
				adicionarNumeracaoInvalida(numero, serie, idFilial, modelo, StatusNumeracaoInvalida.STATUS_INVALIDO);
			}
		}
		return resultado;
	}

	private boolean validarCTe(int numero, String serie, Long idFilial, ModeloNotaFiscal modelo) {
		// CT-e lookups take the number as a decimal string.
		boolean cTeInutilizado = InutilizacaoCteCommonRN.getInstance().isCTeInutilizado(String.valueOf(numero), idFilial, serie);
		boolean resultado = false;
		if (!cTeInutilizado) {
			StatusConhecimento conhecimento = ConhecimentoTransporteRN.getInstance().buscaStatusConhecimento(String.valueOf(numero), serie, idFilial);
			if (conhecimento == null) {
				boolean naoEncontrada = true;
				adicionarNumeracaoInvalida(numero, serie, idFilial, modelo, StatusNumeracaoInvalida.NAO_ENCONTRADA);
				return true;
			} else if (conhecimento.getStatusExportacao().equals(StatusDocumentoFiscalExportacaoXML.INVALIDO)) {
				adicionarNumeracaoInvalida(numero, serie, idFilial, modelo, StatusNumeracaoInvalida.STATUS_INVALIDO);
			}
		}
		return resultado;
	}

	private ValidadorNumeracaoDocumentoFiscalModel getModel() {
		return model;
	}

	/**
	 * Created lazily, so the cache exists only once an NFC-e or SAT number has been looked up.
	 */
	private CacheLocal getCache() {
		if (this.cache == null) {
			cache = new CacheLocal();
		}
		return this.cache;
	}


	private void adicionarNumeracaoInvalida(int numero, String serie, Long idFilial, ModeloNotaFiscal modelo, StatusNumeracaoInvalida status) {
		getNumeracoesInvalidas().add(new NumeracaoInvalidaDocumentoFiscal(numero, serie, modelo, idFilial, status));
	}

	/**
	 * The field is created on first access, so this never returns null. It returns the internal
	 * list itself, so changes made by a caller show up in it.
	 */
	public List<NumeracaoInvalidaDocumentoFiscal> getNumeracoesInvalidas() {
		if (numeracoesInvalidas == null) {
			numeracoesInvalidas = new ArrayList<>();
		}
		return numeracoesInvalidas;
	}
}
