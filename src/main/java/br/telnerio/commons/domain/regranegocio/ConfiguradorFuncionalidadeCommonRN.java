/*
 * Manages the stored on/off records for each system feature and keeps them in line with the
 * installed license. Module lists are read sorted by description and inserted one record at a time
 * for a given module. verificaLicencas trims a list to the license family and forces unlicensed
 * entries off. ativarDesativarPorProdutoLicenca rewrites stored records when a license product is
 * turned on or off. Single lookups, maps and the substitute-preference query go straight to the
 * DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguradorFuncionalidadeCommonDAO;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfiguradorFuncionalidadeCommonRN extends AbstractRegraNegocio<ConfiguradorFuncionalidade, ConfiguradorFuncionalidadeCommonDAO> {

	public ConfiguradorFuncionalidadeCommonRN() {
		super(new ConfiguradorFuncionalidadeCommonDAO());
	}

	public List<ConfiguradorFuncionalidade> buscarListaPorIdModulo( Long idModulo) {
		final List<ConfiguradorFuncionalidade> result = getDao().buscarListaPorIdModulo(idModulo);
		if(!Util.listNullOrEmpty(result)) {
			// Sorts the returned list in place by description, using the case-sensitive natural
			// order of String.
			result.sort( ( f1, f2) -> f1.getDescricao().compareTo(f2.getDescricao()));	
		}
		return result;
	}

	public void excluirPorIdModulo(final Sessao sessao, final Long idModulo) {
		getDao().excluirPorIdModulo(sessao, idModulo);
	}

	/**
	 * Every item gets idModulo set before insert, replacing any module it carried. A null or empty
	 * list does nothing. An exception stops the loop, and items already passed to incluir stay
	 * inserted.
	 */
	public void incluirListaPorIdModulo( final Sessao sessao, final Long idModulo, final List<ConfiguradorFuncionalidade> lista ) throws UnicoMensagemUsuarioException {
		if(!Util.listNullOrEmpty(lista)) {
			for(final ConfiguradorFuncionalidade f : lista) {
				f.setIdModulo(idModulo);
				this.incluir( f, sessao );
			}
		}
	}

	public boolean isAtivo(final Funcionalidade funcionalidadeConfig) {
		return this.getDao().isAtivo(funcionalidadeConfig);
	}

	public ConfiguradorFuncionalidade buscarPorFuncionalidade(final Funcionalidade funcionalidadeConfig) {
		return getDao().buscarPorFuncionalidade(funcionalidadeConfig);
	}

	/**
	 * The record stores the feature as an id, resolved to the enum by EnumUtils.getPorId. A
	 * non-null substitute value overwrites ativo; null leaves it unchanged.
	 */
	public void verificaPreferenciaSubstituida(final ConfiguradorFuncionalidade preferenciaConfiguracao) throws UnicoMensagemUsuarioException {
		final Funcionalidade funcionalidade = EnumUtils.getPorId(Funcionalidade.class, preferenciaConfiguracao.getFuncionalidade());
		final Boolean valorSubstituto = this.getDao().getValorPreferenciaSubstituta(funcionalidade);
		if(valorSubstituto != null) {
			preferenciaConfiguracao.setAtivo(valorSubstituto);
		}
	}

	public Boolean getValorPreferenciaSubstituta(final Funcionalidade funcionalidadeConfig) throws UnicoMensagemUsuarioException {
		return this.getDao().getValorPreferenciaSubstituta(funcionalidadeConfig);
	}
	
	/**
	 * Changes the given list in place. Entries whose id maps to no feature, or to one outside the
	 * license family, are removed. Unlicensed members are marked unlicensed and inactive, and
	 * licensed ones are left untouched. Removals are collected first so the list is not changed
	 * while the loop walks it.
	 */
	public void verificaLicencas(final List<ConfiguradorFuncionalidade> lista ) {
		if (!Util.listNullOrEmpty(lista)) {
			final List<ConfiguradorFuncionalidade> listaConfiguracoesRemover = new ArrayList<ConfiguradorFuncionalidade>();
			for (ConfiguradorFuncionalidade configuracao : lista) {
				final Funcionalidade funcionalidade = EnumUtils.getPorId(Funcionalidade.class, configuracao.getFuncionalidade());
				if( funcionalidade != null && funcionalidade.getInterfaceFuncionalidade().isPertenceFamilia(LicencaManager.getInstance().getFamilia()) ) {
					final boolean licenciado = funcionalidade.getInterfaceFuncionalidade().isLicenciado();
					if(!licenciado) {
						configuracao.setLicenciado(false);
						configuracao.setAtivo(false);
					}
				} else {
					listaConfiguracoesRemover.add(configuracao);
				}
			}
			if(!Util.listNullOrEmpty(listaConfiguracoesRemover)) {
				lista.removeAll(listaConfiguracoesRemover);
			}
		}
		
	}

	/**
	 * Base products skip the first pass. For any other product, only the features whose licenses
	 * include that product and that have a stored record are examined.
	 */
	public void ativarDesativarPorProdutoLicenca( final Sessao sessao, final ProdutoLicenca produto, final boolean ativar) throws UnicoMensagemUsuarioException {
		if(!produto.isBase()) {
			// Ajusta as funcionalidades vinculadas ao produto
			for(Funcionalidade funcionalidade : Funcionalidade.class.getEnumConstants()) {
				if(funcionalidade.getInterfaceFuncionalidade().getLicencas().contains(produto)) {
					ConfiguradorFuncionalidade funcionalidadeConfiguracao = this.buscarPorFuncionalidade(funcionalidade);
					if(funcionalidadeConfiguracao != null ) {
						// On activation, the record is changed only for default-on features. On
						// deactivation (else branch), a record that is on or licensed is cleared
						// only if the feature now reports itself unlicensed, so features still
						// licensed keep their state.
						if( ativar ) {
							// setAtivo receives the default value, which is true inside this
							// branch. Post-activation tasks run only after the record is saved.
							if(funcionalidade.getInterfaceFuncionalidade().isValorDefault() && (!funcionalidadeConfiguracao.isAtivo() || !funcionalidadeConfiguracao.isLicenciado()) ) {
								funcionalidadeConfiguracao.setAtivo(funcionalidade.getInterfaceFuncionalidade().isValorDefault());
								funcionalidadeConfiguracao.setLicenciado(true);
								this.alterar(funcionalidadeConfiguracao, sessao);
								if(funcionalidade.isVerificacaoAposAtivacao() ) {
									funcionalidade.getInterfaceFuncionalidade().executarTarefasAposAtivacao(sessao);
								}

							}
						} else if ( (funcionalidadeConfiguracao.isAtivo() || funcionalidadeConfiguracao.isLicenciado()) && !funcionalidade.getInterfaceFuncionalidade().isLicenciado() ) {
							funcionalidadeConfiguracao.setAtivo(false);
							funcionalidadeConfiguracao.setLicenciado(false);
							this.alterar(funcionalidadeConfiguracao, sessao);
						}
					}
				}
			}
		}

		// After any activation, base products included, every feature with a record is rechecked.
		// Unlicensed ones are turned off. For an upgrade, inactive default-on features are turned
		// on: licensed, default true, inactive record becomes saved active and licensed.
		if(ativar) {
			for(final Funcionalidade funcionalidade : Funcionalidade.class.getEnumConstants()) {

				final ConfiguradorFuncionalidade funcionalidadeConfiguracao = this.buscarPorFuncionalidade(funcionalidade);

				if(funcionalidadeConfiguracao != null ) {
					if(!funcionalidade.getInterfaceFuncionalidade().isLicenciado()) {
						funcionalidadeConfiguracao.setAtivo(false);
						funcionalidadeConfiguracao.setLicenciado(false);
						this.alterar(funcionalidadeConfiguracao, sessao);
					} else if( produto.isUpgrade() && !funcionalidadeConfiguracao.isAtivo() && funcionalidade.getInterfaceFuncionalidade().isValorDefault() ) {
						funcionalidadeConfiguracao.setAtivo(true);
						funcionalidadeConfiguracao.setLicenciado(true);
						this.alterar(funcionalidadeConfiguracao, sessao);
					}
				}
			}
		}
	}  

	public static ConfiguradorFuncionalidadeCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguradorFuncionalidadeCommonRN.class);
	}

	public Map<Integer, Boolean> buscarMapFuncionalidades() {
		return this.getDao().buscarMapFuncionalidades();
	}

	public void truncateFuncionalidades() {
		this.getDao().truncateFuncionalidades();
	}

	public boolean isGestaoCustoPrecoAtivo() {
		return this.getDao().isGestaoCustoPrecoAtivo();
	}



	
}
