/*
 * Business rules for the freight-payment events of a manifest, each carrying a list of payment
 * records handled by ManifestoInfoPagFreteCommonRN. Validation requires payments for operation
 * types 0 and 1 and assigns a sequence on type 0. gravar deletes the child payments before the
 * base save for type 2, and otherwise inserts them under the saved id. buscarPorId reattaches the
 * children after loading. getGridPorIdManifesto builds a grid limited to one manifest, and shared
 * instances come from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ManifestoEventoPagFreteCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEventoPagFrete;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoEventoPagFreteCommonRN extends AbstractRegraNegocio<ManifestoEventoPagFrete, ManifestoEventoPagFreteCommonDAO> {
	
	public ManifestoEventoPagFreteCommonRN() {
		super(new ManifestoEventoPagFreteCommonDAO());
	}

	@Override
	public void validarObjeto(final int tipoOperacao,
			final ManifestoEventoPagFrete manifestoEventoPagFrete,
			final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		// operations 0 and 1 require at least one payment
		if ((tipoOperacao == 0 || tipoOperacao == 1) &&
				Util.listNullOrEmpty(manifestoEventoPagFrete.getPagamentosFrete())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		
		// The sequence is fetched from the DAO only on type 0, so other operations keep the value
		// already on the object.
		if (tipoOperacao == 0) {
			manifestoEventoPagFrete.setSequencia(this.getDao().buscarSequencia(
					manifestoEventoPagFrete.getIdManifesto()));
		}
	}
	
	@Override
	public ManifestoEventoPagFrete buscarPorId(final Long id) {
		final ManifestoEventoPagFrete manifestoEventoPagFrete = super.buscarPorId(id);
		// When no record is found, null is returned without querying payments.
		if (manifestoEventoPagFrete != null) {
			manifestoEventoPagFrete.setPagamentosFrete(ManifestoInfoPagFreteCommonRN.getInstance()
					.buscarListaPorIdManifestoEventoPagFrete(manifestoEventoPagFrete.getId()));
		}
		return manifestoEventoPagFrete;
	}
	
	/**
	 * Unlike buscarPorId, this method itself attaches no payment records to the returned events.
	 */
	public List<ManifestoEventoPagFrete> buscarListaPorIdManifesto(final Long idManifesto) {
		return this.getDao().buscarListaPorIdManifesto(idManifesto);
	}
	
	@Override
	public Long gravar(final int tipoOperacao,
			final ManifestoEventoPagFrete manifestoEventoPagFrete,
			final Sessao sessao) throws UnicoMensagemUsuarioException {
		// For type 2 the child payment rows are removed first, before the base gravar runs for the
		// event itself.
		if (tipoOperacao == 2) {
			ManifestoInfoPagFreteCommonRN.getInstance()
					.excluirPorIdManifestoEventoPagFrete(sessao, manifestoEventoPagFrete.getId());
		}
		Long id = super.gravar(tipoOperacao, manifestoEventoPagFrete, sessao);
		if (tipoOperacao != 2) {
			// The base gravar may return null; the id already on the object is then used, so the
			// children are still linked to the existing event.
			id = id != null ? id : manifestoEventoPagFrete.getId();
			ManifestoInfoPagFreteCommonRN.getInstance()
					.incluirListaPorIdManifestoEventoPagFrete(sessao, id,
							manifestoEventoPagFrete.getPagamentosFrete());
		}
		return id;
	}
	
	public GridControler<ManifestoEventoPagFreteCommonRN> getGridPorIdManifesto(
			final Sessao sessao, final Long idManifesto) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		// The first column is given width 0 and a false flag, while the others take 50 or 100 and
		// true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		final GridControler grid = new GridControler(sessao, this, colunas);
		// The default condition keeps only rows whose reference equals idManifesto.
		grid.setCondicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		return grid;
	}
	
	public static ManifestoEventoPagFreteCommonRN getInstance() {
		final PoolRegraNegocio pool = PoolRegraNegocio.getInstance();
		return pool.getRegraNegocio(ManifestoEventoPagFreteCommonRN.class);
	}
	
}
