/*
 * Business rule for the documents of a load (CargaDocumento): it finds them by load or by note,
 * loads them with their items through CargaItemCommonRN, and turns note or order ids into the
 * loads that carried them for the traceability view. Both traceability searches feed
 * rastreabilidadeCargas, which collapses the documents to distinct loads and fetches each load
 * through CargaCommonRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import java.util.LinkedHashSet;
import java.util.Set;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CargaDocumentoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CargaDocumentoCommonRN extends AbstractRegraNegocio<CargaDocumento, CargaDocumentoCommonDAO> {

	public CargaDocumentoCommonRN() {
		super(new CargaDocumentoCommonDAO());
	}

	public CargaDocumentoCommonRN(CargaDocumentoCommonDAO dao) {
		super(dao);
	}

	public static CargaDocumentoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoCommonRN.class);
	}

	public CargaDocumento buscarDocumentoPorNotaFiscal(Long id) {
		// One equality condition on the given id; buscarPor returns a single document.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Cargas que levaram as notas fiscais informadas, como documentos da rastreabilidade. */
	public List<RastreabilidadeDocumento> buscarListaRastreabilidadeNota(List<Long> idsNotas) {
		// A null or empty list returns an empty list without querying, so no CONTIDO_EM condition
		// is built from an empty array.
		if (Util.collectionNullOrEmpty(idsNotas)) {
			return new ArrayList<>();
		}
		// The ids go in as an array for a single CONTIDO_EM query, and the results come back
		// ordered before grouping.
		return rastreabilidadeCargas(getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotas.toArray(new Long[idsNotas.size()]))));
	}

	/** Cargas que levaram o pedido informado, como documentos da rastreabilidade. */
	public List<RastreabilidadeDocumento> buscarListaRastreabilidadePedido(Long idDocumento) {
		// A null or zero id returns an empty list without a query.
		if (Util.longNullOuZero(idDocumento)) {
			return new ArrayList<>();
		}
		return rastreabilidadeCargas(getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento)));
	}

	/** Uma entrada por carga (a mesma carga pode levar varios dos documentos). */
	private List<RastreabilidadeDocumento> rastreabilidadeCargas(List<CargaDocumento> documentos) {
		List<RastreabilidadeDocumento> rastreabilidades = new ArrayList<>();
		// The LinkedHashSet drops repeats and keeps first-seen order: documents with load ids 5,
		// 5, 0 and 7 give loads 5 then 7.
		Set<Long> idsCarga = new LinkedHashSet<>();
		if (documentos != null) {
			for (CargaDocumento documento : documentos) {
				if (!Util.longNullOuZero(documento.getIdCarga())) {
					idsCarga.add(documento.getIdCarga());
				}
			}
		}
		for (Long idCarga : idsCarga) {
			Carga carga = CargaCommonRN.getInstance().buscarPorId(idCarga);
			// A load id with no stored load adds no entry, so the result can be shorter than the
			// set.
			if (carga != null) {
				rastreabilidades.add(new RastreabilidadeDocumento(carga, TipoRastreabilidadeDocumento.CARGA));
			}
		}
		return rastreabilidades;
	}

	public List<CargaDocumento> buscarListaPorIdCarga(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Documentos da carga, cada um com os seus itens carregados. */
	public List<CargaDocumento> buscarListaPorIdCargaComItens(Long id) {
		List<CargaDocumento> documentos = buscarListaPorIdCarga(id);
		for (CargaDocumento documento : documentos) {
			// getItens() must return a modifiable list; the items found are appended to it, with
			// one query per document.
			documento.getItens().addAll(CargaItemCommonRN.getInstance().buscarListaPorIdCargaDocumento(documento.getId()));
		}
		return documentos;
	}
}
