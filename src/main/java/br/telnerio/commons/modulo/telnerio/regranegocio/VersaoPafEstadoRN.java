/*
 * Rules for the PAF version entries of a state. Reads return the state's entries sorted by date,
 * single lookups also fill in the state code, and saving replaces the state's whole set. The
 * latest version is found by comparing the numeric parts of the version strings.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.VersaoPafEstado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.telnerio.dao.VersaoPafEstadoDAO;

import java.util.Comparator;
import java.util.List;

public class VersaoPafEstadoRN extends AbstractRegraNegocio<VersaoPafEstado, VersaoPafEstadoDAO> {

	public VersaoPafEstadoRN() {
		super(new VersaoPafEstadoDAO());
	}

	public List<VersaoPafEstado> buscarListPorIdEstado(Long idEstado) {
		// The DAO list is sorted in place by getDataVersaoPaf, so it has to be mutable.
		List<VersaoPafEstado> lista = getDao().buscarPorEstado(idEstado);
		lista.sort(Comparator.comparing(VersaoPafEstado::getDataVersaoPaf));
		return lista;
	}

	@Override
	public VersaoPafEstado buscarPorId(Long idRegistro) {
		VersaoPafEstado entidade = super.buscarPorId(idRegistro);

		// The state code is filled in only when both the entity and its Estado are found;
		// otherwise the entity comes back without it.
		if (entidade != null) {
			Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getIdEstado());
			if (estado != null) {
				entidade.setEstado(estado.getCodigo());
			}
		}

		return entidade;
	}

	public static VersaoPafEstadoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(VersaoPafEstadoRN.class);
	}

	public void excluirPorIdEstado(Sessao aSessao, Long idEstado) {
		getDao().excluirPorIdEstado(aSessao, idEstado);
	}

	/**
	 * Replace-all: every stored entry for idEstado is deleted first, then each given entry is
	 * bound to idEstado and saved with type 0. An empty list therefore just clears the state.
	 */
	public void gravar(Sessao aSessao, Long idEstado, List<VersaoPafEstado> versoes) throws UnicoMensagemUsuarioException {
		excluirPorIdEstado(aSessao, idEstado);

		for (VersaoPafEstado versao : versoes) {
			versao.setIdEstado(idEstado);
			
			gravar(0, versao, aSessao);
		}
	}

	/**
	 * Walks the date-sorted list, keeping the first entry and replacing it only when a later entry
	 * is strictly greater. Ties and entries that cannot be compared keep the earlier-dated one,
	 * and an empty list gives null.
	 */
	public VersaoPafEstado getVersaoMaisRecente(Long idEstado) {
		List<VersaoPafEstado> lista = buscarListPorIdEstado(idEstado);

		VersaoPafEstado versaoAtual = null;
		for (VersaoPafEstado versaoPafEstado : lista) {
			if (versaoAtual == null) {
				versaoAtual = versaoPafEstado;
			} else if (isVersaoNovaMaiorVersaoAtual(versaoAtual.getVersaoPaf(), versaoPafEstado.getVersaoPaf())) {
				versaoAtual = versaoPafEstado;
			}
		}

		return versaoAtual;
	}

	/**
	 * Returns true only when both strings split into the same number of parts and the first part
	 * that differs is numerically larger in nova. For example, parts [1, 9] against [1, 10] give 9
	 * < 10, so true. Different part counts, or all parts equal, give false.
	 */
	private boolean isVersaoNovaMaiorVersaoAtual(String atual, String nova) {
		String arrayAtual[] = atual.split(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		String arrayNova[] = nova.split(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		
		if (arrayAtual.length == arrayNova.length) {
			for (int i = 0; i < arrayAtual.length; i++) {
				int numAtual = Util.string2int(arrayAtual[i]);
				int numNovo = Util.string2int(arrayNova[i]);
				
				if (numAtual != numNovo) {
					return numAtual < numNovo;
				}
			}
		}
		
		return false;
	}
	
}
