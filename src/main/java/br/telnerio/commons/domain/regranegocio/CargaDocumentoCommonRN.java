package br.telnerio.commons.domain.regranegocio;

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
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CargaDocumento> buscarListaRastreabilidadeNota(List<Long> valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.collectionNullOrEmpty(valor1)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, valor1.toArray(new Long[valor1.size()])));
		}
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CargaDocumento> buscarListaRastreabilidadePedido(Long idDocumento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento));
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CargaDocumento> buscarListaPorIdCarga(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CargaDocumento> buscarListaPorIdCargaComItens(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
