/*
 * Keeps the stored per-module configuration records, and the functionality records under each, in
 * step with the licences of the current product family. Module records are saved together with
 * their functionalities: inserting one first removes any existing record for the same module, and
 * deleting one removes its functionalities first. Licence changes either create or upgrade records
 * (verificarSeExisteModulosNaBase) or switch modules on and off by product
 * (ativarDesativarPorProdutoLicenca). The editing and web lists are built by loading the records,
 * dropping modules and functionalities that the platform, licence or session rules exclude, and
 * sorting by description.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.licenca.TipoCargaListaProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguradorModuloCommonDAO;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorModulo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConfiguradorModuloCommonRN extends AbstractRegraNegocio<ConfiguradorModulo, ConfiguradorModuloCommonDAO> {
	public ConfiguradorModuloCommonRN() {
		super(new ConfiguradorModuloCommonDAO());
	}

	public static ConfiguradorModuloCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguradorModuloCommonRN.class);
	}

	@Override
	public Long incluir(ConfiguradorModulo configuradorModulo, Sessao sessao) throws UnicoMensagemUsuarioException {
		ConfiguradorModulo cm;
		// An existing record for the same module is deleted, along with its functionalities, so
		// inserting acts as a replace rather than adding a second record for that module.
		if ((cm = getDao().buscarPorModulo(EnumUtils.getPorId(Modulo.class, configuradorModulo.getModulo()))) != null) {
			this.excluir(cm, sessao);
		}
		Long retorno = super.incluir(configuradorModulo, sessao);
		// Functionalities are inserted only after super.incluir, so they are tied to the module's
		// id as it stands once the module is saved.
		ConfiguradorFuncionalidadeCommonRN.getInstance().incluirListaPorIdModulo(sessao, configuradorModulo.getId(), configuradorModulo.getFuncionalidades());
		return retorno;
	}

	@Override
	public void excluir(ConfiguradorModulo configuradorModulo, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Children go before the parent so no functionality record is left pointing at a deleted
		// module.
		ConfiguradorFuncionalidadeCommonRN.getInstance().excluirPorIdModulo(sessao, configuradorModulo.getId());
		super.excluir(configuradorModulo, sessao);
	}

	public List<ConfiguradorModulo> montarModulosEdicaoFuncionalidades(Sessao sessao) throws UnicoMensagemUsuarioException {
		List<ConfiguradorModulo> cfgModulos = this.buscarModulosFuncionalidades();

		// When the database holds no records for this family, the family's default module list
		// from ModuloManager is used, so the screen still has entries to edit.
		if (Util.listNullOrEmpty(cfgModulos)) {
			cfgModulos = ModuloManager.getInstance().getModulosPorFamilia(LicencaManager.getInstance().getFamilia());
		}

		// Loaded once, outside the filter, instead of once per module; an empty list switches the
		// licence test below to each product's own isAtivoParaCompra flag.
		List<ProdutoLicenca> licencas = UnicoSistema.isSegmentacao() ? ProdutoLicencaRN.getInstance().getProdutos(LicencaManager.getInstance().getFamilia(),
				TipoCargaListaProdutoLicenca.TODAS) : new ArrayList<ProdutoLicenca>();

		// A module is removed if any of three checks fails: it is not usable on the web while
		// running as web, no matching licence product exists and the record is not licensed, or it
		// is not configurable for this session.
		cfgModulos.removeIf(configuradorModulo -> {

			Modulo modulo = EnumUtils.getPorId(Modulo.class, configuradorModulo.getModulo());

			if (UnicoSistema.isWeb() && !modulo.getInterfaceModulo().isWeb()) {
				return true;
			}

			if (!modulo.getInterfaceModulo().getLicencas().stream().anyMatch(e -> {
				if (e.equals(ProdutoLicenca.TODOS))
					return true;

				if (!licencas.isEmpty())
					return licencas.contains(e);
				else {
					return e.isAtivoParaCompra();
				}

			}) && !configuradorModulo.isLicenciado())
				return true;

			if (!modulo.getInterfaceModulo().isConfiguravel(sessao)) {
				return true;
			}

			return false;

		});

		cfgModulos.sort(Comparator.comparing(ConfiguradorModulo::getDescricao));

		return cfgModulos;
	}

	/**
	 * Applies to one module's functionalities the same three exclusion rules used for modules; a
	 * null or empty functionality list is left untouched.
	 */
	public void removerFuncionalidadesNaoListadasConfigurador(Sessao sessao, ConfiguradorModulo configuradorModulo) {

		if (!Util.listNullOrEmpty(configuradorModulo.getFuncionalidades())) {

			List<ProdutoLicenca> licencas = UnicoSistema.isSegmentacao() ? ProdutoLicencaRN.getInstance().getProdutos(LicencaManager.getInstance().getFamilia(),
					TipoCargaListaProdutoLicenca.TODAS) : new ArrayList<ProdutoLicenca>();

			configuradorModulo.getFuncionalidades().removeIf(configuradorFuncionalidade -> {
				Funcionalidade funcionalidade = EnumUtils.getPorId(Funcionalidade.class, configuradorFuncionalidade.getFuncionalidade());
				if (UnicoSistema.isWeb() && !funcionalidade.getInterfaceFuncionalidade().isWeb()) {
					return true;
				}

				if (!funcionalidade.getInterfaceFuncionalidade().getLicencas().stream().anyMatch(e -> {
					if (e.equals(ProdutoLicenca.TODOS))
						return true;

					if (!licencas.isEmpty())
						return licencas.contains(e);
					else {
						return e.isAtivoParaCompra();
					}

				}) && !configuradorFuncionalidade.isLicenciado())
					return true;

				if (!funcionalidade.getInterfaceFuncionalidade().isConfiguravel(sessao))
					return true;

				return false;
				
			});
		}
	}

	/**
	 * SEF is editable only when the session's branch is in a SEF state and SPED_FISCAL only when
	 * it is not, so those two modules are never both editable for one session; any other module is
	 * editable unless it is a default module.
	 */
	public boolean isHabilitarModuloEdicaoConfigurador(Sessao sessao, ConfiguradorModulo configuradorModulo) {
		Modulo modulo = EnumUtils.getPorId(Modulo.class, configuradorModulo.getModulo());
		switch (modulo) {
			case SEF:
				FilialCommonRN filialRN = FilialCommonRN.getInstance();
				return filialRN.isEstadoSef(sessao);
			case SPED_FISCAL:
				FilialCommonRN filialCommonRN = FilialCommonRN.getInstance();
				return !filialCommonRN.isEstadoSef(sessao);
			default:
				return !modulo.getInterfaceModulo().isModuloDefault();
		}
	}

	private List<ConfiguradorModulo> buscarModulosFuncionalidades() {
		List<ConfiguradorModulo> modulos = this.buscarLista();
		this.verificaLicencas(modulos);

		return modulos;
	}

	/**
	 * Flags unlicensed family modules as unlicensed and inactive in memory only, without saving,
	 * and drops records whose id maps to no module or whose module is outside the family.
	 */
	private void verificaLicencas(List<ConfiguradorModulo> modulos) {
		List<ConfiguradorModulo> modulosNaoPertencemFamilia = new ArrayList<>();

		for (ConfiguradorModulo cfgModulo : modulos) {
			Modulo modulo = EnumUtils.getPorId(Modulo.class, cfgModulo.getModulo());
			if (modulo != null) {
				if (modulo.getInterfaceModulo().isPertenceFamilia(LicencaManager.getInstance().getFamilia())) {
					if (!modulo.getInterfaceModulo().isLicenciado()) {
						cfgModulo.setLicenciado(false);
						cfgModulo.setAtivo(false);
					}
					ConfiguradorFuncionalidadeCommonRN.getInstance().verificaLicencas(cfgModulo.getFuncionalidades());
				} else {
					modulosNaoPertencemFamilia.add(cfgModulo);
				}
			} else {
				modulosNaoPertencemFamilia.add(cfgModulo);
			}
		}

		// Removal happens after the loop because removing from the list while iterating it with
		// for-each would throw ConcurrentModificationException.
		modulos.removeAll(modulosNaoPertencemFamilia);
	}

	public boolean isAtivo(Modulo modulo) {
		return this.getDao().isAtivo(modulo);
	}

	/**
	 * Only creates missing records or raises unlicensed ones to licensed; it never downgrades, so
	 * a module that lost its licence keeps its stored flags here.
	 */
	public void verificarSeExisteModulosNaBase(Sessao sessao, boolean carregarLicencas) throws UnicoMensagemUsuarioException {
		if (carregarLicencas) {
			LicencaManager.getInstance().carregarLicencas();
		}

		List<ConfiguradorModulo> modulos = ModuloManager.getInstance().getModulosPorFamilia(LicencaManager.getInstance().getFamilia());

		for (ConfiguradorModulo moduloFamilia : modulos) {

			ConfiguradorModulo cfgModulo = this.getDao().buscarPorModulo(EnumUtils.getPorId(Modulo.class, moduloFamilia.getModulo()));

			if (cfgModulo == null) {
				// Built from the family entry, with its licensed flag passed for both of the last
				// two arguments.
				cfgModulo = new ConfiguradorModulo(moduloFamilia.getModulo(), moduloFamilia.getDescricao(), moduloFamilia.isLicenciado(), moduloFamilia.isLicenciado());

				// The TELNERIO module is created inactive even when licensed.
				if (cfgModulo.getModulo().equals(Modulo.TELNERIO.getId())) {
					cfgModulo.setAtivo(false);
				}

				// incluir also clears any other record for this module before saving, though none
				// exists here since the lookup just returned null.
				this.incluir(cfgModulo, sessao);
			} else if (!cfgModulo.isLicenciado() && moduloFamilia.isLicenciado()) {
				cfgModulo.setLicenciado(moduloFamilia.isLicenciado());
				cfgModulo.setAtivo(moduloFamilia.isLicenciado());
				this.alterar(cfgModulo, sessao);
			}

			if (!Util.listNullOrEmpty(moduloFamilia.getFuncionalidades())) {
				for (ConfiguradorFuncionalidade func : moduloFamilia.getFuncionalidades()) {
					ConfiguradorFuncionalidade cf = ConfiguradorFuncionalidadeCommonRN.getInstance().buscarPorFuncionalidade(EnumUtils.getPorId(Funcionalidade.class, func.getFuncionalidade()));
					if (cf == null) {
						// cfgModulo is either the existing record or the one just inserted, so a
						// new functionality is always attached to a saved module's id.
						func.setIdModulo(cfgModulo.getId());
						ConfiguradorFuncionalidadeCommonRN.getInstance().incluir(func, sessao);
					} else if (!cf.isLicenciado() && func.isLicenciado()) {
						cf.setLicenciado(func.isLicenciado());
						// The active flag is copied from the family entry's active flag, not from
						// its licensed flag.
						cf.setAtivo(func.isAtivo());
						ConfiguradorFuncionalidadeCommonRN.getInstance().alterar(cf, sessao);
					}
				}
			}
		}
	}

	/**
	 * Runs in two phases: for a non-base product, only the modules that list that product are
	 * switched; then, whenever activating, every module is re-checked against its current licence
	 * state.
	 */
	public void ativarDesativarPorProdutoLicenca(Sessao sessao, ProdutoLicenca produtoLicenca, boolean ativar) throws UnicoMensagemUsuarioException {

		if (!produtoLicenca.isBase()) {
			for (Modulo modulo : Modulo.values()) {
				if (modulo.getInterfaceModulo().getLicencas().contains(produtoLicenca)) {
					ConfiguradorModulo cfgModulo = this.getDao().buscarPorModulo(modulo);

					if (cfgModulo != null) {
						if (ativar) {
							if (!cfgModulo.isAtivo() || !cfgModulo.isLicenciado()) {
								// A module that is not configurable is always turned on; a
								// configurable one follows its isAtivarAoLicenciar setting.
								cfgModulo.setAtivo(!modulo.getInterfaceModulo().isConfiguravel(sessao) ? true : modulo.getInterfaceModulo().isAtivarAoLicenciar());
								cfgModulo.setLicenciado(true);
								this.alterar(cfgModulo, sessao);
							}
						} else {

							if (cfgModulo.isAtivo() || cfgModulo.isLicenciado()) {
								// A record is cleared only when the module reports itself as no
								// longer licensed once this product is removed.
								if (!modulo.getInterfaceModulo().isLicenciado()) {
									cfgModulo.setAtivo(false);
									cfgModulo.setLicenciado(false);
									this.alterar(cfgModulo, sessao);
								}
							}

						}

					}
				}
			}
		}

		// Also runs for base products, which skip the first phase.
		if (ativar) {
			for (Modulo modulo : Modulo.values()) {
				ConfiguradorModulo cfgModulo = this.getDao().buscarPorModulo(modulo);
				if (cfgModulo != null) {
					if (!modulo.getInterfaceModulo().isLicenciado()) {
						if (cfgModulo.isAtivo()) {
							cfgModulo.setAtivo(false);
							cfgModulo.setLicenciado(false);
							this.alterar(cfgModulo, sessao);
						}

					} else {
						// Example: on an upgrade product, a licensed module stored as inactive is
						// set active and licensed; for a non-upgrade product the same record is
						// left as it is.
						if (produtoLicenca.isUpgrade() && !cfgModulo.isAtivo()) {
							cfgModulo.setAtivo(true);
							cfgModulo.setLicenciado(true);
							this.alterar(cfgModulo, sessao);
						}

					}

				}
			}
		}

	}

	public Map<Integer, Boolean> buscarMapModulos() {
		return this.getDao().buscarMapModulos();
	}

	public ConfiguradorModulo buscaModulo(Modulo modulo) {
		return this.getDao().buscarPorModulo(modulo);
	}

	public void truncateModulos() {
		this.getDao().truncateModulos();
	}

	/**
	 * Filters the module list and each module's functionalities, then saves the resulting list;
	 * modules dropped by the filters are not part of what is saved.
	 */
	public void montarModulosWeb(Sessao sessao) throws UnicoMensagemUsuarioException {
		List<ConfiguradorModulo> modulos = this.montarModulosEdicaoFuncionalidades(sessao);
		modulos.forEach(configuradorModulo -> this.removerFuncionalidadesNaoListadasConfigurador(sessao, configuradorModulo));		
		this.gravarLista(0, modulos, sessao);		
	}

	/**
	 * Either lookup may return null, in which case the helper skips that module.
	 */
	public void desativarCustoPrecoAntigo(Sessao sessao) throws UnicoMensagemUsuarioException {
		ConfiguradorModulo cfgCusto = this.getDao().buscarPorModulo(Modulo.CUSTO);
		this.ativaDesativarConfiguradorModulo(sessao, cfgCusto, false);
		ConfiguradorModulo cfgPreco = this.getDao().buscarPorModulo(Modulo.PRECO);
		this.ativaDesativarConfiguradorModulo(sessao, cfgPreco, false);
	}
	
	public void ativarCustoPrecoAntigo(Sessao sessao) throws UnicoMensagemUsuarioException {
		ConfiguradorModulo cfgCusto = this.getDao().buscarPorModulo(Modulo.CUSTO);
		this.ativaDesativarConfiguradorModulo(sessao, cfgCusto, true);
		ConfiguradorModulo cfgPreco = this.getDao().buscarPorModulo(Modulo.PRECO);
		this.ativaDesativarConfiguradorModulo(sessao, cfgPreco, true);
	}

	/**
	 * Used for both CUSTO and PRECO despite the parameter name; a null record is ignored instead
	 * of saved.
	 */
	private void ativaDesativarConfiguradorModulo(Sessao sessao, ConfiguradorModulo cfgCusto, boolean ativo) throws UnicoMensagemUsuarioException {
		if (cfgCusto != null) {
			cfgCusto.setAtivo(ativo);
			this.alterar(cfgCusto, sessao);
		}
		
	}
}
