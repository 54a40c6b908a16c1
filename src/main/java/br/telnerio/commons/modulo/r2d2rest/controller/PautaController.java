/*
 * Builds the lists of price tables a session may sell with, returning either regranegocio
 * PautaPreco objects or PautaREST wrappers. Two styles are used. The array-based methods read
 * every table from the PautaPreco singleton and keep ids 0 to 4 only when that id's boolean branch
 * property is true. Mobile, PDV and mobile-web each use their own set of properties. The
 * list-based methods start from PautaPrecoRN and filter by the entity's flags and its
 * EntidadePautaPreco links. Methods that check entity flags load the entity through the session
 * user's id, so the session must carry a user.
 */
package br.telnerio.commons.modulo.r2d2rest.controller;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadePautaPreco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.regranegocio.EntidadePautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoFilialRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.PautaREST;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PautaController {
	/**
	 * The PDV list, checked against the session's own branch rather than the filial argument,
	 * takes the place of the mobile list for PDV sessions. A null or empty result becomes a new
	 * empty list, so callers never receive null.
	 */
	public List<PautaREST> getPautaPrecoListYoda(Sessao sessao, Filial filial, TipoSessaoUnimobile tipoSessao) {
		List<br.telnerio.commons.domain.regranegocio.PautaPreco> objetos = getPautaPrecoList(sessao, filial);
		if (TipoSessaoUnimobile.PDV.equals(tipoSessao)) {
			objetos = getPautaPrecoPDVList(sessao, sessao.getFilial());
		}

		if (Util.listNullOrEmpty(objetos)) {
			return new ArrayList<PautaREST>();
		}

		return objetos.stream().map(PautaREST::new).collect(Collectors.toList());
	}

	/**
	 * Picks, from every registered table, those the user's entity may send to mobile, then
	 * attaches branch lists. Outside PDV, table 0 passes when it is sent to mobile sales and the
	 * entity allows pauta 0. Any table also passes when a link for its id allows mobile sale and
	 * the table is sent to mobile sales. Example: links [idPauta 2, venderMobile true] keep table
	 * 2 and drop table 3 if only table 2 has a link.
	 */
	public List<PautaREST> getPautaNovaList(Sessao sessao, TipoSessaoUnimobile tipoSessao) {
		List<PautaPreco> canaisCadastrados = null;
		Entidade entidade = (Entidade) EntidadeRN.getInstance().buscarPorId(sessao.getUsuario().getIdEntidade());
		List<PautaPreco> pautaRegra = (List<PautaPreco>) PautaPrecoRN.getInstance().buscarLista();
		List<EntidadePautaPreco> entidadePauta = EntidadePautaPrecoRN.getInstance()
				.buscarListaPorIdEntidade(sessao.getUsuario().getIdEntidade());
		canaisCadastrados = new ArrayList<>();
		for (PautaPreco pp : pautaRegra) {
			// trava tipo de sessao PDV
			if (TipoSessaoUnimobile.PDV.equals(tipoSessao)) {
				if (pp.isEnviaMobilePdv())
					canaisCadastrados.add(pp);
				// The continue skips every entity and link test, so in PDV sessions only the
				// table's PDV flag counts.
				continue;
			}
			if (pp != null && pp.getId().equals(0L) && pp.isEnviaMobileVendas() && entidade.isVenderMobilePauta0()) {
				canaisCadastrados.add(pp);
			}

			// An entity with no links is unrestricted: every table sent to mobile sales is kept.
			if (!Util.listNullOrEmpty(entidadePauta)) {
				for (EntidadePautaPreco ppEntidade : entidadePauta) {
					if (ppEntidade.getIdPauta().equals(pp.getId()) && ppEntidade.isVenderMobile()
							&& pp.isEnviaMobileVendas()) {
						canaisCadastrados.add(pp);
					}
				}
			} else {
				if (pp.isEnviaMobileVendas()) {
					canaisCadastrados.add(pp);
				}
			}
		}
		// Each kept table is wrapped and given its branch list from PautaPrecoFilialRN, with one
		// lookup per table.
		return canaisCadastrados.stream().map(pauta -> {
			PautaREST pautaREST = new PautaREST(pauta);
			pautaREST.setFiliais(PautaPrecoFilialRN.getInstance().buscarListaPorIdPauta(pauta.getId()));
			return pautaREST;
		}).collect(Collectors.toList());
	}

	/**
	 * Keeps tables 0 to 4 when both that id's branch property and the entity's matching
	 * venderMobilePauta flag are true. Tables with any other id are never returned. The flags
	 * start as true, so when no entity is found only branch properties decide. A
	 * UnicoMensagemUsuarioException while loading the entity makes the method return null instead
	 * of a list.
	 */
	public List<br.telnerio.commons.domain.regranegocio.PautaPreco> getPautaPrecoList(Sessao sessao, Filial filial) {
		List<br.telnerio.commons.domain.regranegocio.PautaPreco> canaisCadastrados = new ArrayList<br.telnerio.commons.domain.regranegocio.PautaPreco>();

		boolean pauta0 = true, pauta1 = true, pauta2 = true, pauta3 = true, pauta4 = true;

		try {
			Entidade entidade = (Entidade) EntidadeRN.getInstance().buscarPorId(sessao.getUsuario().getIdEntidade());
			if (entidade != null) {
				pauta0 = entidade.isVenderMobilePauta0();
				pauta1 = entidade.isVenderMobilePauta1();
				pauta2 = entidade.isVenderMobilePauta2();
				pauta3 = entidade.isVenderMobilePauta3();
				pauta4 = entidade.isVenderMobilePauta4();
				// PropriedadeRN.carregaValores runs with the session outside the web system, and
				// only when an entity was found, before the property lookups below.
				if (!UnicoSistema.isWeb()) {
					PropriedadeRN.getInstance().carregaValores(sessao);
				}
			}
		} catch (UnicoMensagemUsuarioException e1) {
			return null;
		}
		Object[] listaPautaPreco = br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance()
				.getListPautaPreco(sessao);

		// Each array element is cast to the regranegocio PautaPreco, and an element of another
		// type throws ClassCastException. Example: id 2 is kept only if property 404 is true for
		// filial and pauta2 is true.
		for (int i = 0; i < listaPautaPreco.length; i++) {
			Long id = ((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]).getId();

			if (id.equals(0L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 429) && pauta0) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(1L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 403) && pauta1) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(2L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 404) && pauta2) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(3L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 405) && pauta3) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(4L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 406) && pauta4) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			}
		}
		return canaisCadastrados;
	}

	/**
	 * Same id-by-id filter as getPautaPrecoList, but with a separate property set and no entity
	 * flags. Only branch configuration decides what a PDV sees, and the result is never null.
	 */
	public List<br.telnerio.commons.domain.regranegocio.PautaPreco> getPautaPrecoPDVList(Sessao sessao, Filial filial) {
		List<br.telnerio.commons.domain.regranegocio.PautaPreco> canaisCadastrados = new ArrayList<br.telnerio.commons.domain.regranegocio.PautaPreco>();
		Object[] listaPautaPreco = br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance()
				.getListPautaPreco(sessao);

		for (int i = 0; i < listaPautaPreco.length; i++) {
			Long id = ((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]).getId();
			if (id.equals(0L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 624)) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(1L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 620)) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(2L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 621)) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(3L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 622)) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			} else if (id.equals(4L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 623)) {
					canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
				}
			}
		}
		return canaisCadastrados;
	}

	/**
	 * Works like getPautaNovaList, but the session comes from SessaoUtil and the tables'
	 * send-to-mobile flags are ignored. Table 0 passes on the entity's pauta-0 flag. A table
	 * passes when any entity link has its id, whatever that link's venderMobile value, and passes
	 * unconditionally when the entity has no links.
	 */
	public List<PautaREST> getPautaPrecoNovaMobileWebList() {
		Sessao sessao = SessaoUtil.getSessao();
		List<PautaPreco> canaisCadastrados = null;
		List<PautaPreco> pautaRegra = (List<PautaPreco>) PautaPrecoRN.getInstance().buscarLista();
		Entidade entidade = (Entidade) EntidadeRN.getInstance().buscarPorId(sessao.getUsuario().getIdEntidade());
		List<EntidadePautaPreco> entidadePauta = EntidadePautaPrecoRN.getInstance()
				.buscarListaPorIdEntidade(sessao.getUsuario().getIdEntidade());
		canaisCadastrados = new ArrayList<>();
		for (PautaPreco pautaPreco : pautaRegra) {
			if (pautaPreco != null && pautaPreco.getId().equals(0L) && entidade.isVenderMobilePauta0()) {
				canaisCadastrados.add(pautaPreco);
			}
			if (!Util.listNullOrEmpty(entidadePauta)) {
				for (EntidadePautaPreco entidadePautaPreco : entidadePauta) {
					if (entidadePautaPreco.getIdPauta().equals(pautaPreco.getId())) {
						canaisCadastrados.add(pautaPreco);
					}
				}
			} else {
				canaisCadastrados.add(pautaPreco);
			}
		}
		return canaisCadastrados.stream().map(pauta -> {
			PautaREST pautaREST = new PautaREST(pauta);
			pautaREST.setFiliais(PautaPrecoFilialRN.getInstance().buscarListaPorIdPauta(pauta.getId()));
			return pautaREST;
		}).collect(Collectors.toList());
	}

	/**
	 * Table 0 is always kept, and tables 1 to 4 only when their branch property is true. No entity
	 * is consulted.
	 */
	public List<br.telnerio.commons.domain.regranegocio.PautaPreco> getPautaPrecoMobileWebList(Sessao sessao, Filial filial) {
		List<br.telnerio.commons.domain.regranegocio.PautaPreco> canaisCadastrados = new ArrayList<br.telnerio.commons.domain.regranegocio.PautaPreco>();
		Object[] listaPautaPreco = br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance()
				.getListPautaPreco(sessao);

		for (int i = 0; i < listaPautaPreco.length; i++) {
			Long id = ((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]).getId();
			
			if (id.equals(0L)) {
				canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
			} 
			else if (id.equals(1L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 6)) canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
			} 
			else if (id.equals(2L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 9)) canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
			} 
			else if (id.equals(3L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 12)) canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
			} 
			else if (id.equals(4L)) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 15)) canaisCadastrados.add((br.telnerio.commons.domain.regranegocio.PautaPreco) listaPautaPreco[i]);
			}
		}
		return canaisCadastrados;
	}

}
