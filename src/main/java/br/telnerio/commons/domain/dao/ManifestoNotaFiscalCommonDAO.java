/*
 * Handles the invoice links of a manifest. Most lookups and deletes filter on the manifest id plus
 * an invoice type, so each type is kept apart. excluirPorNotaFiscalManifestoCancelado works the
 * other way round. It starts from an invoice and deletes only its links whose manifest is
 * cancelled. For that check it asks ManifestoDocumentoCommonRN for each manifest's status.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoNotaFiscalCommonDAO extends AbstractDAO<ManifestoNotaFiscal> {

	public List<ManifestoNotaFiscal> buscarListaPorIdManifesto(Long idManifesto, TipoNotaFiscalManifesto tipoManifesto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		// tipoManifesto must not be null, since getId() is called on it here. Only links of that
		// invoice type are returned.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoManifesto.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdManifesto(Sessao sessao, Long idManifesto, TipoNotaFiscalManifesto tipoNF) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		// Deletes only the links of the given type. Links of the same manifest with another type
		// stay, and tipoNF must not be null.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNF.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorNotaFiscalManifestoCancelado(Sessao sessao, Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		// Loads every manifest link of the invoice, whatever its type, then decides row by row.
		for (ManifestoNotaFiscal manifestoNotaFiscal : buscarLista(condicoes.toArray(new Condicao[condicoes.size()]))) {
			// Makes one lookup through the ManifestoDocumentoCommonRN singleton per link, so the
			// cost grows with the number of manifests carrying this invoice.
			ManifestoDocumento manifesto = ManifestoDocumentoCommonRN.getInstance().buscarPorId(manifestoNotaFiscal.getIdManifesto());
			// A link is deleted only when its manifest exists and has status CANCELADO. Links to
			// missing or active manifests are kept.
			if (manifesto != null && StatusManifesto.CANCELADO.equals(manifesto.getStatus())) {
				excluir(sessao, manifestoNotaFiscal);
			}
		}
	}
}
