/*
 * Reads printer configurations. It offers a two-column ordered select for a selection box and a
 * by-id read that also attaches the printer's linked model types. It also lists printers limited
 * to a set of ids, and optionally to one printing type as well. The list finders return an empty
 * list without querying when no ids are given.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.regranegocio.ConfImpressoraTipoModeloRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoImpressoraDAO extends AbstractDAO<ConfiguracaoImpressora> {

	/** Consulta das configuracoes de impressora para a caixa de selecao (id e descricao, em ordem de descricao). */
	public USelect getConfiguracaoImpressora() {
		// Built but not run; the caller executes it.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/** A impressora com os tipos de modelo ligados, que a ConfiguracaoImpressoraView marca e ConfiguracaoImpressoraRN.gravar regrava. */
	@Override
	public ConfiguracaoImpressora buscarPorId(Long id) {
		// The base read runs first; only a found printer gets its modelos, and that lookup is
		// keyed by the id argument.
		ConfiguracaoImpressora impressora = super.buscarPorId(id);
		if (impressora != null) {
			impressora.setModelos(ConfImpressoraTipoModeloRN.getInstance().buscarPorIdConfImpressora(id));
		}
		return impressora;
	}

	public List<ConfiguracaoImpressora> buscarListaPorTipoImpressao(List<Long> ids) {
		// só as impressoras ligadas ao tipo de modelo: sem nenhuma, quem chama usa a impressora padrão ou avisa
		if (Util.collectionNullOrEmpty(ids)) {
			return new ArrayList<>();
		}
		List<Condicao> condicoes = new ArrayList<>();
		// The ids become a Long array for the CONTIDO_EM condition, so a printer matches when its
		// value is any one of them.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConfiguracaoImpressora> buscarListaPorTipoImpressao(TipoImpressao tipoImpressao, List<Long> ids) {
		// The empty check comes before tipoImpressao is used, so a null tipoImpressao with no ids
		// still returns an empty list instead of throwing.
		if (Util.collectionNullOrEmpty(ids)) {
			return new ArrayList<>();
		}
		List<Condicao> condicoes = new ArrayList<>();
		// Both conditions must hold: the printing type and membership in ids.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoImpressao.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
