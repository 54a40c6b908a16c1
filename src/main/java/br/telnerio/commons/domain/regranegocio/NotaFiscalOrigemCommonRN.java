/*
 * Links fiscal notes to the documents they were generated from, each link being a NotaFiscalOrigem
 * row that holds a note id, an origin id and an integer origin type. Most methods hand their
 * arguments straight to the DAO. gravaLista adds missing links, and isNotaFiscalOrigemDe and
 * isCOOPossuiNota test whether links exist. The two traceability methods turn links into
 * RastreabilidadeDocumento entries, either forward from an origin to its notes or backward from a
 * note, resolving each origin through buscarPojoOrigem.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NotaFiscalOrigemCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.util.ArrayList;
import java.util.List;

public class NotaFiscalOrigemCommonRN extends AbstractRegraNegocio<NotaFiscalOrigem, NotaFiscalOrigemCommonDAO> {

	public NotaFiscalOrigemCommonRN() {
		super(new NotaFiscalOrigemCommonDAO());
	}

	public NotaFiscalOrigemCommonRN(NotaFiscalOrigemCommonDAO dao) {
		super(dao);
	}

	public void excluirPorNotaFiscal(Sessao sessao, Long idNotaFiscal) {
		getDao().excluirPorNotaFiscal(sessao, idNotaFiscal);
	}

	public List<NotaFiscalOrigem> buscaNotasFiscaisOrigemPorIdNota(Long idNotaFiscal, int origem) {
		return getDao().buscaNotasFiscaisOrigemPorIdNota(idNotaFiscal, origem);
	}

	/**
	 * Returns the instance held by PoolRegraNegocio; the other business-rule classes used below
	 * are reached the same way.
	 */
	public static NotaFiscalOrigemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalOrigemCommonRN.class);
	}

	/**
	 * Loads every link of the note and returns true on the first whose origin type equals nfceO.
	 * It returns false when the DAO gives null or no link matches; for links with origins 1 and 3
	 * and nfceO 3 the result is true.
	 */
	public boolean isNotaFiscalOrigemDe(Long idNotas, int nfceO) {
		List<NotaFiscalOrigem> notas;
		if ((notas = buscaLista(idNotas)) != null) {
			for (NotaFiscalOrigem notaFiscalOrigem : notas) {
				if (notaFiscalOrigem.getOrigem() == nfceO) {
					return true;
				}
			}
		}

		return false;
	}

	public List<NotaFiscalOrigem> buscaLista(Long id_nota) {
		return getDao().buscaLista(id_nota);
	}

	public NotaFiscalOrigem buscarNotaFiscalOrigemporIdOrigem(Long idOrigem, int origem) {
		return getDao().buscarNotaFiscalOrigemporIdOrigem(idOrigem, origem);
	}

	/**
	 * Passes false for desconsiderarCanceladas, so callers of this overload get the DAO's default
	 * result.
	 */
	public List<NotaFiscalOrigem> buscaNotasFiscaisOrigemPorIdOrigem(Long idOrigem, int origem) {
		return buscaNotasFiscaisOrigemPorIdOrigem(idOrigem, origem, false);
	}

	public List<NotaFiscalOrigem> buscaNotasFiscaisOrigemPorIdOrigem(Long idOrigem, int origem, boolean desconsiderarCanceladas) {
		return getDao().buscaNotasFiscaisOrigemPorIdOrigem(idOrigem, origem, desconsiderarCanceladas);
	}

	/**
	 * Collects the origin id of each link the DAO returns for id_operacao and origem, keeping the
	 * DAO's order and any repeats; the list is empty when nothing matches.
	 */
	public List<Long> buscaListaIdOperacao(Long id_operacao, int origem) {
		List<Long> _id_origem = new ArrayList<>();
		for (NotaFiscalOrigem n_nf_o : getDao().buscaLista(id_operacao, origem)) {
			_id_origem.add(n_nf_o.getIdOrigem());
		}

		return _id_origem;
	}

	/**
	 * Maps each link found for the NFC-e number to its note id, so the same note id can appear
	 * more than once.
	 */
	public List<Long> buscaListaNotasPorNumeroNfce(String numeroNfce) {
		List<Long> id_nota_fiscal = new ArrayList<>();
		for (NotaFiscalOrigem nfo : getDao().buscaListaNotasPorNumeroNfce(numeroNfce)) {
			id_nota_fiscal.add(nfo.getIdNotaFiscal());
		}

		return id_nota_fiscal;
	}

	/**
	 * For each origin id, inserts a link only when the DAO finds none with the same note, origin
	 * id and origin type. Calling it again with the same list adds nothing: with an existing link
	 * (note 10, origin 5, type 2), a call with [5, 6] inserts only (10, 6, 2).
	 */
	public void gravaLista(Sessao sessao, Long id_nota, List<Long> idOrigem, int origem) throws UnicoMensagemUsuarioException {

		for (Long id : idOrigem) {
			NotaFiscalOrigem notaFiscalOrigem;

			if ((notaFiscalOrigem = getDao().buscaNotaFiscalOrigem(id_nota, id, origem)) == null) {
				notaFiscalOrigem = new NotaFiscalOrigem();

				notaFiscalOrigem.setIdNotaFiscal(id_nota);
				notaFiscalOrigem.setIdOrigem(id);
				notaFiscalOrigem.setOrigem(origem);

				incluir(notaFiscalOrigem, sessao);
			}
		}
	}

	public NotaFiscalOrigem buscaOrigem(Long id_origem, int origem) {
		return getDao().buscaOrigem(id_origem, origem);
	}

	/**
	 * Reads links with origin type 1 for the COO id and loads each note through NotaFiscalRN. It
	 * returns true on the first note that exists and is not CANCELADA; notes that are not found
	 * are skipped.
	 */
	public boolean isCOOPossuiNota(Long idCoo) {
		for (NotaFiscalOrigem notaOrigem : buscaNotasFiscaisOrigemPorIdOrigem(idCoo, 1)) {
			NotaFiscal nf;
			if ((nf = NotaFiscalRN.getInstance().buscarPorId(notaOrigem.getIdNotaFiscal())) != null && !nf.getStatus().equals(StatusNotaFiscal.CANCELADA)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Forward trace that uses the type's numeric id as the origin code, loads each linked note
	 * through NotaFiscalCommonRN and wraps it as a NOTAFISCAL entry. Links whose note is not found
	 * add nothing.
	 */
	public List<RastreabilidadeDocumento> buscarListaRastreabilidadeDestino(Long idOrigem, TipoRastreabilidadeDocumento tipoOrigem) {
		List<RastreabilidadeDocumento> retorno = new ArrayList<>();

		List<NotaFiscalOrigem> notasGeradas = buscaNotasFiscaisOrigemPorIdOrigem(idOrigem, tipoOrigem.getId().intValue());
		for (NotaFiscalOrigem notaOrigem : notasGeradas) {
			NotaFiscal nf;
			if ((nf = NotaFiscalCommonRN.getInstance().buscarPorId(notaOrigem.getIdNotaFiscal())) != null) {
				retorno.add(new RastreabilidadeDocumento(nf, TipoRastreabilidadeDocumento.NOTAFISCAL));
			}
		}

		return retorno;
	}

	/**
	 * Backward trace that queries the note's links once per TipoRastreabilidadeDocumento value, so
	 * entries are grouped in enum declaration order. Each origin id is resolved by
	 * buscarPojoOrigem, and origins that resolve to null are left out.
	 */
	public List<RastreabilidadeDocumento> buscarListaRastreabilidadeOrigem(Long idNotaFiscal) {
		List<RastreabilidadeDocumento> retorno = new ArrayList<>();

		for (TipoRastreabilidadeDocumento tipoDestino : TipoRastreabilidadeDocumento.values()) {
			List<NotaFiscalOrigem> notasOrigem = buscaNotasFiscaisOrigemPorIdNota(idNotaFiscal, tipoDestino.getId());
			for (NotaFiscalOrigem notaOrigem : notasOrigem) {
				AbstractPojo doc;
				if ((doc = buscarPojoOrigem(notaOrigem.getIdOrigem(), tipoDestino)) != null) {
					RastreabilidadeDocumento rastreabilidade = new RastreabilidadeDocumento(doc, tipoDestino);
					// DAV documents also copy their observation text into the entry.
					if (doc instanceof AbstractDav) {
						rastreabilidade.setObservacao(((AbstractDav) doc).getObservacao());
					}
					retorno.add(rastreabilidade);
				}
			}
		}

		return retorno;
	}

	/**
	 * Chooses the business rule that loads the document for each type. Several types share one
	 * loader: ORCAMENTO and PEDIDO use DavCommonRN, PDV, NFC_E and SAT use OperacaoCommonRN, and
	 * NOTAFISCAL and RECLASSIFICACAO use NotaFiscalCommonRN. Any type not listed returns null,
	 * which the caller skips.
	 */
	private AbstractPojo buscarPojoOrigem(Long idOrigem, TipoRastreabilidadeDocumento tipoOrigem) {
		AbstractPojo result = null;

		if (tipoOrigem.equals(TipoRastreabilidadeDocumento.DEVOLUCAO)) {
			result = DevolucaoCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.NOTAFISCAL)) {
			result = NotaFiscalCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.ORCAMENTO) || tipoOrigem.equals(TipoRastreabilidadeDocumento.PEDIDO)) {
			result = DavCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.ORCAMENTO_FATURAMENTO)) {
			result = OrcamentoFaturamentoCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.ORDEMSERVICO)) {
			result = OrdemServicoCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.PDV) || tipoOrigem.equals(TipoRastreabilidadeDocumento.NFC_E)
				|| tipoOrigem.equals(TipoRastreabilidadeDocumento.SAT)) {
			result = OperacaoCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.PEDIDO_COMPRA)) {
			result = PedidoCompraCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.PEDIDO_FATURAMENTO)) {
			result = PedidoCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.CONHECIMENTO_COMPLEMENTO_VIAGEM)) {
			result = ConhecimentoTransporteCommonRN.getInstance().buscarPorId(idOrigem);
		} else if (tipoOrigem.equals(TipoRastreabilidadeDocumento.RECLASSIFICACAO)) {
			result = NotaFiscalCommonRN.getInstance().buscarPorId(idOrigem);
		}

		return result;
	}

	public NotaFiscalOrigem buscarNotaFiscalOrigemPorFilialSerieNumeroOrigem(Long idFilial, String serie, String numero, int tipoNota) {
		return getDao().buscarNotaFiscalOrigemPorFilialSerieNumeroOrigem(idFilial, serie, numero, tipoNota);
	}
}
