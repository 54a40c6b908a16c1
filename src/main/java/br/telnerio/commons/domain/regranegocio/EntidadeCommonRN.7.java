package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeAnexoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeBiometriaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeCondicaoPagamentoRN;

/**
 * Business rules for entities: saving, updating and deleting an entity together with its related records.
 */
public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

	/**
	 * Dispatches on operacao (0 include, 1 alter, 2 exclude); any other value changes nothing and
	 * returns null. Related records are written after the entity on include, but removed before it
	 * on exclude.
	 */
	@Override
	public Long gravar(int operacao, Entidade entidade, boolean validar, Sessao sessao) throws UnicoMensagemUsuarioException {

		// 0 = incluir, 1 = alterar, 2 = excluir
		if (operacao == 0 || operacao == 1) {
			// Runs for include and alter only, before any write, so a failure here leaves the
			// database untouched.
			verificaQuantidadeRegistrosExcede10(entidade, operacao);
			if (EnumSimNao.SIM.getId().equals(entidade.getProspect())) {

				for (TipoEntidade tipo : TipoEntidade.values()) {
					if (!tipo.in(TipoEntidade.TODOS, TipoEntidade.PROSPECT)) {
						Integer valor = (Integer) BeanUtil.get(entidade, tipo.getCampo());
						if (valor != null && valor.equals(EnumSimNao.SIM.getId())) {
							entidade.setProspect(EnumSimNao.NAO.getId());
							// One other active type is enough, so the scan stops at the first
							// match.
							break;
						}
					}
				}
			}
		}
		
		// Applies to every operation, exclude included; the loyalty-card flag follows whether any
		// client card is attached, and is left as it is when card numbering is off or no
		// configuration exists.
		CartaoFidelidadeConfiguracao conf = CartaoFidelidadeConfiguracaoCommonRN.getInstance().buscar();
		if (conf != null && conf.isGeraNumeracaoCartao()) {
			entidade.setCartaoFidelidade(!Util.collectionNullOrEmpty(entidade.getCartaoCliente()));
		}
		
		if(operacao == 0) {
			verificaTipoPessoaEstadoExterior(entidade);
			
			// Every related record below is keyed by this returned id, so they must be written
			// after the insert.
			final Long idGravado = super.gravar(operacao, entidade, validar, sessao);
			EntidadeImagemCommonRN.getInstance().gravarImagensPorIdEntidade(sessao, entidade.getImagens(), idGravado);
			LimiteCreditoHistoricoCommonRN.getInstance().atualizaLimitesCreditoCliente(sessao, idGravado, entidade.getHistoricoLimiteCredito());

			
			// Credit limits per payment method are kept only outside the web build, in both
			// include and alter.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && !UnicoSistema.isWeb()) {
				LimiteCreditoFormaPgmtoCommonRN.getInstance().atualizaLimites(sessao, idGravado, entidade.getLimiteCreditoPagmto());
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				HistoricoBloqueioClienteCommonRN.getInstance().incluiHistorico(sessao, idGravado, entidade.getHistoricosBloqueio(), entidade.getCreditoRestritoOriginal());
			}

			EntidadeFinalizadorCommonRN.getInstance().incluirFinalizadores(sessao, idGravado, entidade.getFinalizadores());

			EntidadeContatoCommonRN.getInstance().incluirContatos(sessao, idGravado, entidade.getContatos());
			// Unlike its neighbours this call passes entidade.getId() rather than idGravado, so it
			// relies on the id being set on the entity by the insert.
			EntidadeCondicaoPagamentoRN.getInstance().gravaAlteracao(sessao, entidade.getId(), entidade.getCondicoes());
			EntidadeTipoUnidadeMedidaCommonRN.getInstance().incluirContatos(sessao, idGravado, entidade.getUnidades());
			MetaVendaCommonRN.getInstance().incluirMetas(sessao, idGravado, entidade.getMetasVenda());
			CartaoClienteCommonRN.getInstance().incluirDadosCartaoCliente(sessao, entidade.getCartaoCliente(), idGravado);
			EntidadeSPCHistoricoCommonRN.getInstance().incluirLista(sessao, entidade.getListEntidadeSPCHistorico(),idGravado);
			
			// Price lists and the DAV seller preference apply only when representante is exactly
			// 1.
			if (entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)) {
				// Keyed by entidade.getId(), not idGravado, like the payment-condition call above.
				EntidadePautaPrecoRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getPautasPreco());
				PreferenciaUsuarioCommonRN.getInstance().gravarIdVendedorDav(sessao, entidade.getIdUsuarioVendedor(), entidade.getId());
			}
			
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)){
				EntidadeContaContabilCommonRN.getInstance().gravarContaContabilEntidade(sessao, idGravado, sessao.getFilial().getIdEmpresa(), entidade.getIdContaContabilIntegracao(), entidade.isCadastroCliente());
			}

			EntidadeCidadeAtendidaCommonRN.getInstance().gravarLista(sessao, idGravado, entidade.getCidadeAtendidas());
			EntidadeEnderecoAdicionalRN.getInstance().gravarLista(sessao, idGravado, entidade.getEnderecosAdicionais());
			
			gravarBiometrias(sessao, entidade);
			EntidadeAnexoRN.getInstance().gravarLista(sessao, idGravado, entidade.getAnexos());
			return idGravado;

		} else if(operacao == 1) {
			
			// Alter works by deleting the dependent rows first and inserting the current lists
			// again after the entity is saved; removing one of these deletes would duplicate rows
			// on every save.
			EntidadeTipoUnidadeMedidaCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeFinalizadorCommonRN.getInstance().excluirFinalizadorPorEntidade(sessao, entidade.getId());
			
			// On the web build contacts are not rewritten here at all.
			if (!UnicoSistema.isWeb()) {
				EntidadeContatoCommonRN.getInstance().gravaAlteracaoContatos(sessao, entidade.getId(), entidade.getContatos());
			}

			EntidadeCondicaoPagamentoRN.getInstance().gravaAlteracao(sessao, entidade.getId(), entidade.getCondicoes());
			MetaVendaCommonRN.getInstance().excluirMetasPorVendedor(sessao,entidade.getId());
			EntidadeImagemCommonRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			
			if (entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)) {
				EntidadePautaPrecoRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			}
			
			// Checked before the entity is saved, while the stored record still holds the previous
			// values to compare against.
			verificaEntidadeAlteradaScanntech(entidade, sessao);

			super.gravar(operacao, entidade, validar, sessao);

			EntidadeImagemCommonRN.getInstance().gravarImagensPorIdEntidade(
					sessao, entidade.getImagens(), entidade.getId());
			
			LimiteCreditoHistoricoCommonRN.getInstance().atualizaLimitesCreditoCliente(sessao, entidade.getId(), entidade.getHistoricoLimiteCredito());
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && !UnicoSistema.isWeb()) {
				LimiteCreditoFormaPgmtoCommonRN.getInstance().atualizaLimites(sessao, entidade.getId(), entidade.getLimiteCreditoPagmto());				
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				HistoricoBloqueioClienteCommonRN.getInstance().incluiHistorico(sessao, entidade.getId(), entidade.getHistoricosBloqueio(), entidade.getCreditoRestritoOriginal());
			}
			EntidadeFinalizadorCommonRN.getInstance().incluirFinalizadores(sessao, entidade.getId(), entidade.getFinalizadores());

			EntidadeTipoUnidadeMedidaCommonRN.getInstance().incluirContatos(sessao, entidade.getId(), entidade.getUnidades());
			MetaVendaCommonRN.getInstance().incluirMetas(sessao, entidade.getId(), entidade.getMetasVenda());
			CartaoClienteCommonRN.getInstance().incluirDadosCartaoCliente(sessao, entidade.getCartaoCliente(), entidade.getId());
			EntidadeSPCHistoricoCommonRN.getInstance().incluirLista(sessao, entidade.getListEntidadeSPCHistorico(), entidade.getId());
			
			if (entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)) {
				EntidadePautaPrecoRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getPautasPreco());
				PreferenciaUsuarioCommonRN.getInstance().gravarIdVendedorDav(sessao, entidade.getIdUsuarioVendedor(), entidade.getId());
			}

			//caso a integração com a contabilidade esteja ativada ou a Lei SPED(qualquer uma delas) esteja ligada 
			if ( null != sessao && 
				 ( FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) 
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL)
					|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL))){
				EntidadeContaContabilCommonRN.getInstance().gravarContaContabilEntidade(sessao, entidade.getId(), sessao.getFilial().getIdEmpresa(), entidade.getIdContaContabilIntegracao(), entidade.isCadastroCliente());
			}

			EntidadeCidadeAtendidaCommonRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getCidadeAtendidas());
			EntidadeEnderecoAdicionalRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getEnderecosAdicionais());

			gravarBiometrias(sessao, entidade);
			// Attachments are rewritten on alter only outside the web build, although include
			// always stores them.
			if (!UnicoSistema.isWeb()) {
				EntidadeAnexoRN.getInstance().gravarLista(sessao, entidade.getId(), entidade.getAnexos());
			}
			
			return entidade.getId();
		} else if(operacao == 2) {

			// Throws if getFabricante() is null, because it is unboxed without a check.
			if (entidade.getFabricante().intValue() == 1) {
				MarcaRN.getInstance().excluirPorIdFabricante(sessao, entidade.getId());
			}
			
			EntidadeFinalizadorCommonRN.getInstance().excluirFinalizadorPorEntidade(sessao, entidade.getId());
			
			// Excluir (historico de limites de credito)
			LimiteCreditoHistoricoCommonRN.getInstance().excluirHistoricoLimitesPorIdCliente(sessao, entidade.getId());

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
				LimiteCreditoFormaPgmtoCommonRN.getInstance().excluiPorIdCliente(sessao, entidade.getId());
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				HistoricoBloqueioClienteCommonRN.getInstance().excluiPorIdCliente(sessao, entidade.getId());
			}
			
			EntidadeContatoCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeCondicaoPagamentoRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeTipoUnidadeMedidaCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			MetaVendaCommonRN.getInstance().excluirMetasPorVendedor(sessao, entidade.getId());
			
			if(entidade.getRepresentante() != null && entidade.getRepresentante().equals(1)){
				// Clears the DAV seller preference that points at this representative by writing
				// null.
				PreferenciaUsuarioCommonRN.getInstance().gravarIdVendedorDav(sessao, null, entidade.getId());
			}
						
			EntidadeContaContabilCommonRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			
			EntidadePautaPrecoRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			
			EntidadeCidadeAtendidaCommonRN.getInstance().excluirPorIdEntidade(sessao, entidade.getId());
			
			EntidadeBiometriaRN.getInstance().excluirPorEntidade(sessao, entidade.getId());
			EntidadeAnexoRN.getInstance().excluirLista(sessao, entidade.getAnexos());
			
			// The entity row goes last, after all rows that refer to it are gone; nothing is
			// returned for an exclusion.
			super.gravar(operacao, entidade, validar, sessao);
			return null;
		}

		return null;
	}
}
