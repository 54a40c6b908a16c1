/*
 * Rules for the product-group hierarchy, mostly passing queries through to the DAO and wrapping
 * lists in combo controllers. A parent's CST ICMS and NCM values can be pushed down to given child
 * entries, and a prefix already in use is rejected. Codes are walked upward six characters at a
 * time, both to check the identify-consumer flag and to join a group's name with its ancestors'
 * names. Instances come from the shared rule pool.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.HierarquiaGrupoProdutoDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class HierarquiaGrupoProdutoRN extends HierarquiaGrupoProdutoCommonRN {

	public HierarquiaGrupoProdutoRN() {
		super(new HierarquiaGrupoProdutoDAO());
	}

	@Override
	protected HierarquiaGrupoProdutoDAO getDao() {
		// The cast holds because the constructor always passes a HierarquiaGrupoProdutoDAO.
		return (HierarquiaGrupoProdutoDAO)super.getDao();
	}

	public UnicoComboboxControler getComboPais(){
		List<HierarquiaGrupoProduto> list =	getDao().buscarListaPais();
		UnicoComboboxControler co = new UnicoComboboxControler(new ArrayList<Hierarquia>(list));
		return co;
	}

	public UnicoComboboxControler getCombo(){
		List<HierarquiaGrupoProduto> list =	buscarTodos();
		UnicoComboboxControler co = new UnicoComboboxControler(new ArrayList<Hierarquia>(list));
		return co;
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return getCombo();
	}

	public boolean isHierarquiaCadastrada(String codigoCompleto) {
		return getDao().isHierarquiaCadastrada(codigoCompleto);
	}

	public List<HierarquiaGrupoProduto> buscarListaFilhosPrimeiroNivel(String codigoPai){
		// Calls the same DAO method as buscarListaTodosFilhos and differs only by passing true.
		// importarFilhosRecursivamente in GrupoProdutoEvlarixRN uses this variant.
		return getDao().buscarListaFilhosPrimeiroNivel(codigoPai, true);
	}

	public List<HierarquiaGrupoProduto> buscarListaGruposPorNivel(int nivel){
		return getDao().buscarListaGruposPorNivel(nivel);
	}

	public List<HierarquiaGrupoProduto> buscarListaTodosFilhos(String codigoPai){
		return getDao().buscarListaFilhosPrimeiroNivel(codigoPai, false);
	}

	/**
	 * A child takes the parent's CST ICMS or NCM id only when that parent value is non-null and
	 * differs from the child's. Null parent values leave children untouched, and only children
	 * changed in this pass are saved with alterar.
	 */
	public void atualizarHierarquiasFilhas(Sessao sessao, List<HierarquiaGrupoProduto> filhos, HierarquiaGrupoProduto hierarquia) throws UnicoMensagemUsuarioException {
		boolean atualiza;
		for(HierarquiaGrupoProduto filho : filhos) {
			atualiza = false;
			if(hierarquia.getCstICMS() != null && filho.getCstICMS() != hierarquia.getCstICMS()) {
				filho.setCstICMS(hierarquia.getCstICMS());
				atualiza = true;
			}
			if(hierarquia.getIdNcm() != null && !(hierarquia.getIdNcm().equals(filho.getIdNcm()))) {
				filho.setIdNcm(hierarquia.getIdNcm());
				atualiza = true;
			}
			if(atualiza) {
				alterar(filho, sessao);
			}
		}
	}

	public void validarPrefixoGrupoProduto(String prefixo) throws UnicoMensagemUsuarioException {
		// Any existing entry with this prefix makes the prefix invalid.
		HierarquiaGrupoProduto grupoProduto = buscarPorPrefixo(prefixo);
		if (grupoProduto != null){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));	            
		}
	}

	public HierarquiaGrupoProduto buscarPorPrefixo(String prefixo) {
		return getDao().buscarPorPrefixo(prefixo);
	}

	/**
	 * The code and each ancestor code are checked, cutting six characters per step, and the loop
	 * stops at the first flag found true. For example, "000001000002" checks itself, then
	 * "000001", and stops at the empty string. An empty input returns false. Code lengths must be
	 * multiples of six, or the last cut makes substring throw.
	 */
	public boolean isIdentificaConsumidor(String idCodigo){
		boolean result = false;
		HierarquiaGrupoProduto hir = null;
		String idCodigoParent = idCodigo;
		while(!idCodigoParent.isEmpty() && !result) {
			hir = buscarPorCodigo(idCodigoParent);
			if(hir != null) {
				result = hir.isIdentificaconsumidor();
			}
			idCodigoParent = idCodigoParent.substring(0, idCodigoParent.length() - 6);
		}
		return result;
	}

	public HashMap<HierarquiaGrupoProduto, List<HierarquiaGrupoProduto>> buscaHierarquiaMercaFacil(){
		HashMap<HierarquiaGrupoProduto, List<HierarquiaGrupoProduto>> listaHier = new HashMap<>();
		// Each root from buscaHierarquiasPais is mapped to its list from buscarFilhas(id, true).
		for(HierarquiaGrupoProduto hierPrincipal : buscaHierarquiasPais()){
			listaHier.put(hierPrincipal, buscarFilhas(hierPrincipal.getId(), true));
		}
		return listaHier;
	}

	public static HierarquiaGrupoProdutoRN getInstance() {
		// Unlike GrupoProdutoEvlarixRN, nothing is cached here; every call asks the pool.
		return PoolRegraNegocio.getInstance().getRegraNegocio(HierarquiaGrupoProdutoRN.class);
	}

	public HierarquiaGrupoProduto buscarDadosTreeWeb(Long id){
		return getDao().buscarDadosTreeWeb(id);
	}

	public String getNomeGrupoSubGrupo(Long idGrupo) {
		StringBuilder retorno = new StringBuilder();
		List<HierarquiaGrupoProduto> hierarquiasGrupo = getInstance().buscarHierarquias(idGrupo);
		if(!Util.listNullOrEmpty(hierarquiasGrupo)) {
			// Collectors.toMap throws IllegalStateException if two entries share a code. The
			// TreeMap keeps codes in ascending order, so ancestors come before their descendants.
			Map<String, HierarquiaGrupoProduto> pais = new TreeMap<>(hierarquiasGrupo.stream().collect(Collectors.toMap(Hierarquia::getCodigo, grupo -> grupo)));
			String codigoAtual = hierarquiasGrupo.get(0).getCodigo();
			String modeloPai = codigoAtual;
			HierarquiaGrupoProduto filho = null;
			// Starting from the first entry's code, each loop step removes one segment and loads
			// that ancestor only if it is not already mapped. For example, "000001000002000003"
			// ensures that both "000001000002" and "000001" are present.
			while(codigoAtual.length() > 6) {
				modeloPai = modeloPai.substring(0, modeloPai.length() - 6);
				if(pais.get(modeloPai) == null) {
					filho = buscarPorCodigo(modeloPai);
					pais.put(modeloPai, filho);
					codigoAtual = modeloPai;
				} else {
					codigoAtual = modeloPai;
				}
			}
			HierarquiaGrupoProduto tmp;
			// Names are joined in code order, root first, with a separator between them.
			for(Map.Entry<String, HierarquiaGrupoProduto> item : pais.entrySet()) {
				tmp = item.getValue();
				if(retorno.length() > 0) {
					retorno.append(XorStringDecoderB.decode(""));
				}
				retorno.append(tmp.getNome());
			}
		}
		return retorno.toString();
	}

	public int maximoNivel() {
		return getDao().maximoNivel();
	}
}
