/*
 * Business rules for the indicators attached to a production order operation, with its single
 * instance taken from PoolRegraNegocio through getInstance. Reads go through the DAO, and each
 * loaded row then gets its code, description, type and mask copied from the matching
 * ProducaoIndicador. Unsaved rows can also be built from technical sheet indicators. Saving a list
 * inserts or updates each row by its id.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoIndicadorDAO;

import java.util.ArrayList;
import java.util.List;

public class ProducaoOrdemOperacaoIndicadorRN
		extends AbstractRegraNegocio<ProducaoOrdemOperacaoIndicador, ProducaoOrdemOperacaoIndicadorDAO> {

	public ProducaoOrdemOperacaoIndicadorRN() {
		super(new ProducaoOrdemOperacaoIndicadorDAO());
	}

	public static ProducaoOrdemOperacaoIndicadorRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoIndicadorRN.class);
	}

	/**
	 * Wraps the DAO's combo rows for the given operation in a UnicoComboboxControler, passing the
	 * remaining arguments through as written.
	 */
	public UnicoComboboxControler getComboIndicadorOperacao(Long idProducaoOrdemOperacao) {
		return new UnicoComboboxControler(getDao().getComboIndicadorOperacao(idProducaoOrdemOperacao), 1, "-", true, 2,
				3);
	}

	public List<ProducaoOrdemOperacaoIndicador> buscarPorIdProducaoOrdemOperacao(Long idProducaoOrdemOperacao) {
		List<ProducaoOrdemOperacaoIndicador> indicadores = getDao()
				.buscarPorIdProducaoOrdemOperacao(idProducaoOrdemOperacao);
		// A null or empty result is returned untouched; only a non-empty list is enriched.
		if (!Util.listNullOrEmpty(indicadores)) {
			carregaDadosIndicadores(indicadores);
		}
		return indicadores;
	}

	private void carregaDadosIndicadores(List<ProducaoOrdemOperacaoIndicador> indicadores) {
		if (Util.listNullOrEmpty(indicadores)) {
			return;
		}

		for (ProducaoOrdemOperacaoIndicador indicador : indicadores) {
			// Rows with a null or zero indicator id keep whatever descriptive fields the DAO
			// loaded.
			if (Util.longNullOuZero(indicador.getIdProducaoIndicador())) {
				continue;
			}

			// One lookup is made per row, so N rows cost N calls to ProducaoIndicadorRN.
			ProducaoIndicador producaoIndicador = ProducaoIndicadorRN.getInstance()
					.buscarPorId(indicador.getIdProducaoIndicador());
			// When the lookup finds nothing, the row's fields are left as they were.
			if (producaoIndicador != null) {
				indicador.setCodigoIndicador(producaoIndicador.getCodigo());
				indicador.setDescricaoIndicador(producaoIndicador.getDescricao());
				indicador.setTipoIndicador(producaoIndicador.getTipo());
				indicador.setMascaraIndicador(producaoIndicador.getMascara());
			}
		}
	}

	/**
	 * Always returns a list, empty for null or empty input; the built rows carry no id, so a later
	 * gravar inserts them.
	 */
	public List<ProducaoOrdemOperacaoIndicador> converteFichaTecnicaIndicadorEmOrdemOperacaoIndicador(
			List<FichaTecnicaIndicador> fichasTecnicas) {
		List<ProducaoOrdemOperacaoIndicador> indicadores = new ArrayList<ProducaoOrdemOperacaoIndicador>();
		if (!Util.listNullOrEmpty(fichasTecnicas)) {
			for (FichaTecnicaIndicador fichaTecnica : fichasTecnicas) {
				ProducaoOrdemOperacaoIndicador indicador = new ProducaoOrdemOperacaoIndicador();
				indicador.setIdProducaoIndicador(fichaTecnica.getIdProducaoIndicador());
				indicador.setCodigoIndicador(fichaTecnica.getCodigoIndicador());
				indicador.setDescricaoIndicador(fichaTecnica.getDescricaoIndicador());
				indicador.setTipoIndicador(fichaTecnica.getTipoIndicador());
				indicador.setMascaraIndicador(fichaTecnica.getMascaraIndicador());
				indicadores.add(indicador);
			}
		}
		return indicadores;
	}

	public void gravarLista(Sessao sessao, List<ProducaoOrdemOperacaoIndicador> lista)
			throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(lista)) {
			return;
		}

		// Only inserts or updates; saved rows absent from the list are not deleted here, and null
		// items are skipped by gravar.
		for (ProducaoOrdemOperacaoIndicador indicadorGravar : lista) {
			gravar(sessao, indicadorGravar);
		}
	}

	private Long gravar(Sessao sessao, ProducaoOrdemOperacaoIndicador indicadorGravar)
			throws UnicoMensagemUsuarioException {

		if (indicadorGravar == null) {
			return null;
		}

		// A null or zero id means a new row, so it is inserted; any other id is updated.
		if (Util.longNullOuZero(indicadorGravar.getId())) {
			super.incluir(indicadorGravar, sessao);
		} else {
			super.alterar(indicadorGravar, sessao);
		}
		// Returns the id as read from the object after the insert or update call.
		return indicadorGravar.getId();

	}

}
