/*
 * Reads the Scanntech configuration through the DAO and decides whether it can be used. buscar can
 * pass the record through validaConfiguracao, which needs the SCANNTECH feature to be active, a
 * user and password, some URL text, a company code and at least one branch active for Scanntech.
 * When CRM promotions are on, it also needs the CRM fields. A rejected configuration comes back as
 * null. buscarConfiguracaoValida and buscarConfiguracaoValidaCRM turn a rejection into a user
 * exception. podeFazerCarga throttles promotion loads using the timestamp that
 * alterarUltimaCargaPromocao stores.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoScanntechCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.time.temporal.ChronoUnit;

import unnamed.XorStringDecoderB;

public class ConfiguracaoScanntechCommonRN extends AbstractRegraNegocio<ConfiguracaoScanntech, ConfiguracaoScanntechCommonDAO> {
	
	/**
	 * Shared instance created eagerly when the class loads. Unlike the sibling classes, it does
	 * not come from PoolRegraNegocio.
	 */
	private static final ConfiguracaoScanntechCommonRN instance = new ConfiguracaoScanntechCommonRN();
	
	public static ConfiguracaoScanntechCommonRN getInstance() {
		return instance;
	}
	
	public ConfiguracaoScanntechCommonRN() {
		super(new ConfiguracaoScanntechCommonDAO());
	}
	
	/**
	 * With validar false the raw DAO result comes back unchecked, possibly incomplete or null.
	 * With true, any rejection becomes null.
	 */
	public ConfiguracaoScanntech buscar( boolean validar ) {
		ConfiguracaoScanntech conf = getDao().buscar();
		if( validar ) {
			return this.validaConfiguracao( conf );
		}  else {
			return conf;	
		}
	}
	
	public ConfiguracaoScanntech buscarConfiguracaoValida() throws UnicoMensagemUsuarioException {
		final ConfiguracaoScanntech conf = this.buscar( true );
		if( conf == null ) {
			// Thrown both when no record exists and when the record fails validation, because
			// buscar(true) returns null in either case.
			throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
		}
		return conf;
	}
	
	public void alterarUltimaCargaPromocao( Long data ) {
		getDao().alterarUltimaCargaPromocao(data);
	}
	
	@Override
	public Long gravar(int op, ConfiguracaoScanntech obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// An insert (null id) returns the id from the superclass. An update goes through alterar,
		// and this method then returns 0 instead of the existing id.
		Long id = 0l;
		if (obj.getId() == null) {
			return super.gravar( op, obj, sessao );
		}
		this.alterar(obj, sessao);
		return id;
	}
	
	private ConfiguracaoScanntech validaConfiguracao( final ConfiguracaoScanntech configuradorFuncionalidade ) {
		if(FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.SCANNTECH )) {
			final ConfiguracaoScanntech config = configuradorFuncionalidade;
			// The four URLs are tested as one concatenated string, not one by one.
			if( config != null && !Util.stringNullOrEmpty( config.getUsuario() ) 
					&& !Util.stringNullOrEmpty( config.getSenha() )
					&& !Util.stringNullOrEmpty( config.getUrl1() + config.getUrl2() + config.getUrl3() + config.getUrl4() )
					&& !Util.stringNullOrEmpty( config.getCodigoEmpresa() )
					&& !Util.listNullOrEmpty( FilialRN.getInstance().getFiliaisAtivaScantech() ) ) 
			{
				// With CRM promotions enabled, a configuration missing any CRM field falls through
				// to the final null.
				if( config.isUtilizaPromocaoCrm() ) {
					if( this.validaConfiguracaoCRM( configuradorFuncionalidade ) != null ) {
						return config;
					}
				}else {
					return config;
				}
			}
		}
		return null;
	}
	
	public boolean podeFazerCarga( final ConfiguracaoScanntech configuradorFuncionalidade ) {
		// Refuses a new load if the last one was under 2 whole minutes ago, because
		// MINUTES.between truncates. Example: last 10:00:30, now 10:02:10 gives 1, so false; at
		// 10:02:30 it gives 2, so true. A null timestamp always allows a load.
		if( configuradorFuncionalidade.getUltimaCargaPromocao() != null 
				&& ChronoUnit.MINUTES.between( configuradorFuncionalidade.getUltimaCargaPromocao(), DataHoraFactory.getDataHora() ) < 2 ) {
			return false;
		}	
		return true;
	}
	
	public ConfiguracaoScanntech buscarConfiguracaoValidaCRM() throws UnicoMensagemUsuarioException {
		// Unlike buscarConfiguracaoValida, this skips the Scanntech checks. It rejects only when
		// CRM is on and its fields are incomplete; with CRM off the record is returned as read.
		final ConfiguracaoScanntech conf = this.getDao().buscar();
		if( conf.isUtilizaPromocaoCrm() && this.validaConfiguracaoCRM( conf ) == null )  {
			throw new UnicoMensagemUsuarioException( XorStringDecoderB.decode(""), XorStringDecoderB.decode("") );
		}
		return conf;
	}
	
	/**
	 * Returns the same object when the customer API URL and the tokenization URL, user and
	 * password are all non-empty. Otherwise, including for a null argument, it returns null.
	 */
	public ConfiguracaoScanntech validaConfiguracaoCRM( final ConfiguracaoScanntech configuradorFuncionalidade ) {
		final ConfiguracaoScanntech config = configuradorFuncionalidade;
		if( config != null && !Util.stringNullOrEmpty( config.getUrlApiClientes() ) 
				&& !Util.stringNullOrEmpty( config.getUrlTokenizacao() )
				&& !Util.stringNullOrEmpty( config.getUsuarioTokenizacao() )
				&& !Util.stringNullOrEmpty( config.getSenhaTokenizacao() ) ) 
		{
			return config;
		}
		return null;
	}
	
	public boolean isCrmAtivo() {
		// CRM counts as active only if full validation passes as well, so a CRM flag on an invalid
		// configuration gives false.
		final ConfiguracaoScanntech configuradorFuncionalidade = this.buscar(true);
		if( configuradorFuncionalidade != null && configuradorFuncionalidade.isUtilizaPromocaoCrm() ) {
			return true;
		}	
		return false;
	}
	
}
