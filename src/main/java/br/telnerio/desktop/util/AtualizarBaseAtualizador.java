/*
 * Runs a headless update pass. It sets up the system type, licence, properties, look-and-feel,
 * error log, theme and database connection, then puts a branch and a user into the shared
 * Contexto. When asked, it also runs the schema update, and it always tries to record the update
 * date before disconnecting. atualizar drives the sequence and calls gravarDataAtualizacaoRemota,
 * which either writes the record through VersaoSistemaRN in its own transaction or POSTs a JSON
 * VersaoSistema to a remote URL. The connection is opened before the Contexto lookups and the date
 * recording that use it, and any Throwable ends the sequence.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.VersaoSistema;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.domain.regranegocio.VersaoSistemaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.sistema.AtualizacaoBase;
import br.telnerio.desktop.sistema.ReconectaBancoDadosImpl;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import org.jsoup.Connection;

import unnamed.XorStringDecoderA;

/**
 * Classe que contem a logica principal para atualizar a base do sistema.
 */
public class AtualizarBaseAtualizador {

	/**
	 * Ignores args, skips the schema update, uses the RETAGUARDA id and an empty URL, so
	 * gravarDataAtualizacaoRemota always takes its local database branch from here.
	 */
	public static void main(final String[] args) {
		new AtualizarBaseAtualizador().atualizar( false, TipoEstacao.RETAGUARDA.getId(), "" );
	}

	/**
	 * atualizaBase decides whether the schema update runs; tipoEstacao is a numeric id resolved
	 * later with RETAGUARDA as fallback; urlRemota only matters when that id resolves to PDV.
	 */
	public void atualizar(final boolean atualizaBase, final int tipoEstacao, final String urlRemota) {

		try {
			log(XorStringDecoderA.decode( "" ) + atualizaBase);
			log(XorStringDecoderA.decode( "" ) + tipoEstacao);
			log(XorStringDecoderA.decode( "" ) + urlRemota);

			// System type, licence, properties, look-and-feel, error log and theme are all
			// prepared before the connection is opened below.
			UnicoSistema.determinaTipoSistema( new String[] { XorStringDecoderA.decode( "" ) } );
			UtilDesktop.verificarLicenca();

			Contexto.getInstance().setProperties( new UnicoProperties() );
			UtilDesktop.iniciarLookAndFeel();

			LogSistema.iniciaLogErro( "" );

			AbstractTema.setInstance( TemaFactory.getTema() );

			ConnectionSql.getConnectionSql();

			// The reconnect listener is registered only after getConnectionSql has been called
			// once.
			ConnectionSql.setReconectarBancoDadosListener( new ReconectaBancoDadosImpl() );

			// Prefers the head office; if none is found, buscarFilial is tried, and if that throws
			// a user-message exception the filial stays null and null is still stored in Contexto.
			Filial filial = FilialRN.getInstance().buscaMatriz();

			if ( filial == null ) {
				try {
					filial = FilialRN.getInstance().buscarFilial();
				} catch (final UnicoMensagemUsuarioException exc) {

					log(exc.getMessage());
				}
			}

			Contexto.getInstance().setFilial( filial );
			// A user chosen by buscaUsuarioAleatoriamente becomes the context user for the rest of
			// the pass.
			Contexto.getInstance().setUsuario( UsuarioRN.getInstance().buscaUsuarioAleatoriamente() );

			// When atualizaBase is true, one native SQL command runs first, then licences are
			// reloaded before AtualizacaoBase runs, and the update-process interface on
			// SGBDManager is cleared with null afterwards.
			if ( atualizaBase ) {

				SqlNativo.executaComandoSql( XorStringDecoderA.decode( "" ) );

				log(XorStringDecoderA.decode( "" ));
				LicencaManager.getInstance().carregarLicencas();

				AtualizacaoBase.getInstance().atualizar();
				SGBDManager.getInstance().setProcessoAtualizacaoBaseInterface( null );

			}

			log(XorStringDecoderA.decode( "" ));

			// An id matching no TipoEstacao falls back to RETAGUARDA, so such a call records
			// locally even when a URL is given.
			gravarDataAtualizacaoRemota( urlRemota, EnumUtils.getPorId( TipoEstacao.class, tipoEstacao, TipoEstacao.RETAGUARDA ) );
			log( XorStringDecoderA.decode( "" ) );

			// Reached only when every earlier step succeeded; a Throwable jumps to the catch and
			// the disconnect is skipped.
			ConnectionSql.desconectaBancoDados();

		} catch (final Throwable exc) {
			// Catching Throwable means errors and runtime exceptions also end here without being
			// rethrown, so the caller always sees a normal return.
			log(exc.getMessage());
		}
	}

	/**
	 * Envia a data de atualização ao servidor remoto quando a estação é PDV e há
	 * URL informada; caso contrário grava diretamente no banco de dados.
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gravarDataAtualizacaoRemota(final String urlRemota, final TipoEstacao tipoEstacao) throws UnicoMensagemUsuarioException {

		// Local branch when the URL is null or empty or the station is not PDV; for example PDV
		// with "" records locally, and RETAGUARDA with a URL also records locally.
		if ( Util.stringNullOrEmpty( urlRemota ) || !TipoEstacao.PDV.equals( tipoEstacao ) ) {

			log( XorStringDecoderA.decode( "" ) );

			// The transaction opened here is committed only after gravarDataAtualizacao returns;
			// if that call throws, the exception reaches atualizar before commit.
			ConnectionSql.inicioTransacao();

			// Records the local IP, machine name, system version, station type and the current
			// date-time from DataHoraFactory, with null as the first argument.
			VersaoSistemaRN.getInstance().gravarDataAtualizacao( null, Util.getIpLocal(), Util.getNomeMaquina(), UnicoSistema.getVersao(), tipoEstacao,
					DataHoraFactory.getDataHora() );

			ConnectionSql.commit();

		} else {

			log( XorStringDecoderA.decode( "" ) + urlRemota + XorStringDecoderA.decode( "" ) );

			final WrapperComunicationService service = new WrapperComunicationService();

			// The remote payload carries only IP, station type, machine name and build; no date is
			// set on it here.
			final VersaoSistema versao = new VersaoSistema();
			versao.setIp( Util.getIpLocal() );
			versao.setTipoEstacao( tipoEstacao );
			versao.setNomeEstacao( Util.getNomeMaquina() );
			versao.setBuild( UnicoSistema.getVersao() );

			final String entityString = JSONUtil.getJSONObject( versao ).toString();

			// The target is urlRemota with a decoded suffix appended, and the accept type, one
			// header and the content type also come from decoded strings.
			final WebResource.Builder requisicao = service.create( urlRemota + XorStringDecoderA.decode( "" ) )
					.accept( XorStringDecoderA.decode( "" ) )
					.header( XorStringDecoderA.decode( "" ), XorStringDecoderA.decode( "" ) )
					.type( XorStringDecoderA.decode( "" ) );

			// jsoup's Method enum supplies the name "POST" for Jersey's generic method call, with
			// the JSON string as the request body.
			final ClientResponse response = requisicao.method( Connection.Method.POST.name(), ClientResponse.class, entityString );

			// The boolean from readResponse only selects which of two log calls runs; neither
			// outcome throws here.
			final boolean resposta = service.readResponse( response );

			if ( resposta ) {
				log( XorStringDecoderA.decode( "" ) );
			} else {
				log( XorStringDecoderA.decode( "" ) );
			}
		}
	}

	private void log(final String mensagem) {
		// Saída de log desativada.
	}
}
