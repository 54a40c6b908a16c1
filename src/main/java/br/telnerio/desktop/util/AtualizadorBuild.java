/*
 * Checks whether the running build matches the build the server reports, and if not, downloads a
 * new package from the Yoda service at a configured address and port. It then checks the package
 * against a separately downloaded MD5 file, extracts the updater and registers a shutdown hook
 * that launches it, and closes the application. atualizar drives the flow; server control data is
 * loaded lazily once per instance and drives both connection-failure reporting and error handling.
 * Every failure goes through tratarErroAtualizador, which closes, warns and continues, stays
 * silent, or lets the user pick a package file, depending on the server setting.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoYodaNaoDisponivelException;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.AtualizadorBuildUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.DownloadUtil;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.DadosControleServidor;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.VersaoSistemaRN;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class AtualizadorBuild
{

	/**
	 * Created on first use by its getter; encrypts POST bodies, creates web resources and judges
	 * responses in requisicaoServidor.
	 */
	private WrapperComunicationService wrapperComunicationService;

	/**
	 * Null until getDadosControleServidor first runs; protected so a subclass can preset it and
	 * skip the ControleRN lookups.
	 */
	protected DadosControleServidor dadosControleServidor;

	/**
	 * Set by atualizar or by atualizarSistema(String, TipoEstacao); getNomeExe dereferences it, so
	 * one of those must run before the shutdown hook fires.
	 */
	private TipoEstacao tipoEstacao;

	/**
	 * Set true before the download starts; only the download error listener sets it back to false,
	 * which skips step 2.
	 */
	private boolean baixouPacoteBuild;

	public void atualizar(TipoEstacao tipoEstacao) throws UnicoMensagemUsuarioException
	{
		this.tipoEstacao = tipoEstacao;
		try
		{
			String buildSistema = getDadosControleServidor().getBuildSistema();
			int versaoYoda = Util.converteVersao(buildSistema);
			int versaoSistema = Util.converteVersao(UnicoSistema.getVersao());

			// Short-circuit order matters: the network call in isAtualizadorHabilitado happens
			// only when versions differ and configuration key 712 marks the service active.
			// Versions are compared as the integers Util.converteVersao produces.
			if (versaoYoda == versaoSistema || !isYodaAtivo() || !isAtualizadorHabilitado())
			{
				gravarDataUltimaVerificacao(buildSistema, tipoEstacao);
				return;
			}

			String enderecoYoda = getEnderecoYoda();
			String portaYoda = getPortaYoda();
			String urlCompleta = new StringBuilder().append(XorStringDecoderA.decode("")).append(enderecoYoda).append("").append(portaYoda).append(XorStringDecoderA.decode("")).append(buildSistema).append(XorStringDecoderA.decode("")).toString();
			// Builds the directory that holds downloaded packages; mkdir creates only the last
			// path element.
			String caminhoArquivoZip = new StringBuilder().append(Util.getDiretorioAplicacao()).append(XorStringDecoderA.decode("")).toString();
			File fileBuilds = new File(caminhoArquivoZip);
			if (!fileBuilds.exists())
			{
				fileBuilds.mkdir();
			}
			this.baixouPacoteBuild = true;

			// Passo 1 baixar o pacote exibindo a barra de progresso
			JanelaProgresso janelaProgresso = new JanelaProgresso(true, null, false);
			janelaProgresso.setProgressoIndeterminado(false);

			DownloadUtil downloaderUtil = new DownloadUtil();
			// The handler runs before the flag is cleared, and it may itself close the system or
			// start a manual update from a chosen file.
			downloaderUtil.setErroProcessoListener(cause -> {
				tratarErroAtualizador(cause);
				this.baixouPacoteBuild = false;
			});
			// The package is saved under the builds directory with the build number in its file
			// name; step 2 reads the flag only after setVisible returns.
			downloaderUtil.download(janelaProgresso, urlCompleta, new StringBuilder().append(caminhoArquivoZip).append(XorStringDecoderA.decode("")).append(buildSistema).append(XorStringDecoderA.decode("")).toString());
			janelaProgresso.setVisible(true);

			// Passo 2 atualizar o pacote
			if (this.baixouPacoteBuild)
			{
				String urlCompletaMD5 = new StringBuilder().append(XorStringDecoderA.decode("")).append(enderecoYoda).append("").append(portaYoda).append(XorStringDecoderA.decode("")).append(buildSistema).append(XorStringDecoderA.decode("")).toString();
				try
				{
					// Fetches the MD5 file with 10000 ms connect and read timeouts. A failure is
					// reported, but atualizarSistema still runs with validation on, so the hash
					// comparison decides the outcome.
					FileUtils.copyURLToFile(new URL(urlCompletaMD5), new File(new StringBuilder().append(caminhoArquivoZip).append(XorStringDecoderA.decode("")).append(buildSistema).append(XorStringDecoderA.decode("")).toString()), 10000, 10000);

				}
				catch (IOException e)
				{
					tratarErroAtualizador(e);
				}
				atualizarSistema(new StringBuilder().append(caminhoArquivoZip).append(XorStringDecoderA.decode("")).append(buildSistema).append(XorStringDecoderA.decode("")).toString(), true);

			}

		}
		catch (UnicoYodaNaoDisponivelException e)
		{
			// Server unavailability is rethrown only when the control data asks for it; otherwise
			// it is dropped and no verification date is written.
			if (getDadosControleServidor().isExibirMsgFalhaConexaoYoda())
			{
				throw e;
			}
		}
	}

	/**
	 * Opens a transaction, writes the check with local IP, machine name, build, station type and
	 * current date, then commits.
	 */
	protected void gravarDataUltimaVerificacao(String buildSistema, TipoEstacao tipoEstacao) throws UnicoMensagemUsuarioException
	{
		ConnectionSql.inicioTransacao();
		VersaoSistemaRN.getInstance().gravarDataUltimaVerificacao(null, Util.getIpLocal(), Util.getNomeMaquina(), buildSistema, tipoEstacao, DataHoraFactory.getDataHora());
		ConnectionSql.commit();

	}

	/**
	 * Three separate ControleRN lookups fill the build number, error-handling type and
	 * connection-message flag.
	 */
	protected void criarDadosControleServidor()
	{
		dadosControleServidor = new DadosControleServidor();
		dadosControleServidor.setBuildSistema(ControleRN.getInstance().buscarBuildSistema());
		dadosControleServidor.setTipoTratamentoErroAtualizacao(ControleRN.getInstance().buscarTipoTratamentoErroAtualizacao());
		dadosControleServidor.setExibirMsgFalhaConexaoYoda(ControleRN.getInstance().isExibirMsgFalhaConexaoYoda());
	}

	public DadosControleServidor getDadosControleServidor()
	{
		if (dadosControleServidor == null)
		{
			criarDadosControleServidor();
		}
		return dadosControleServidor;
	}

	protected WrapperComunicationService getWrapperComunicationService()
	{
		if (wrapperComunicationService == null)
		{
			wrapperComunicationService = new WrapperComunicationService();
		}
		return wrapperComunicationService;
	}

	protected boolean isYodaAtivo()
	{
		Configuracao configuracaoYodaAtiva;
		// True only when the entry exists and its value parses as true; Boolean.parseBoolean
		// ignores case and returns false for null.
		if ((configuracaoYodaAtiva = ConfiguracaoCommonRN.getInstance().buscarPorChave(712, null)) != null && Boolean.parseBoolean(configuracaoYodaAtiva.getValor()))
		{
			return true;
		}
		return false;
	}

	protected String getEnderecoYoda()
	{
		Configuracao configuracaoEnderecoYoda;
		// Falls back to a built-in default when configuration key 696 is absent.
		if ((configuracaoEnderecoYoda = ConfiguracaoCommonRN.getInstance().buscarPorChave(696, null)) != null)
		{
			return configuracaoEnderecoYoda.getValor();
		}
		return XorStringDecoderA.decode("");
	}

	protected String getPortaYoda()
	{
		Configuracao configuracaoPortaYoda;
		// Configuration key 713 wins; otherwise the port is 8443.
		if ((configuracaoPortaYoda = ConfiguracaoCommonRN.getInstance().buscarPorChave(713, null)) != null)
		{
			return configuracaoPortaYoda.getValor();
		}

		return String.valueOf(8443);
	}

	/**
	 * Used for packages not downloaded here, so it sets the station type and skips the MD5 check.
	 */
	protected void atualizarSistema(String caminhoArquivoZip, TipoEstacao tipoEstacao)
	{
		this.tipoEstacao = tipoEstacao;
		atualizarSistema(caminhoArquivoZip, false);
	}

	protected void atualizarSistema(final String caminhoArquivoZip, boolean validarArquivo)
	{
		try
		{
			// Verifica o arquivo atualizador
			final File file = new File(caminhoArquivoZip);
			// Reuses the parameter to mean "passes the hash requirement": false as input becomes
			// true, and true becomes the MD5 result. For example, validarArquivo true with a
			// mismatched hash gives false.
			validarArquivo = !validarArquivo || isMd5ArquivoValido(file);
			// A present but invalid file is deleted and reported. A missing file passes this check
			// and is left to unzipUpdaterJar.
			if (file.exists() && (!AtualizadorBuildUtil.isArquivoAtualizacaoValido(file) || !validarArquivo))
			{
				file.delete();
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), new StringBuilder().append(XorStringDecoderA.decode(""))
						.append(caminhoArquivoZip).append(XorStringDecoderA.decode("")).toString());
			}

			// Realiza a extração do arquivo
			if (!AtualizadorBuildUtil.unzipUpdaterJar(caminhoArquivoZip, Util.getDiretorioAplicacao()))
			{
				// Extraction failure returns without closing the application or reporting anything
				// here.
				return;
			}

			// Instancia o jar do atualizador com os parâmetros ao encerrar o sistema
			final String enderecoYoda = getEnderecoYoda();
			final String portaYoda = getPortaYoda();
			// The hook runs at JVM exit. It builds one argument from the application directory,
			// package path, executable name, station id, address and port, then starts a separate
			// process with inherited I/O.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				String diretorioAtualizadorJar = caminhoArquivoZip;
				try
				{
					diretorioAtualizadorJar = new StringBuilder().append(XorStringDecoderA.decode("")).append(Util.getDiretorioAplicacao()).append(XorStringDecoderA.decode("")).append(Util.getDiretorioAplicacao())
							.append(XorStringDecoderA.decode("")).append(diretorioAtualizadorJar).append(XorStringDecoderA.decode("")).append(Util.getDiretorioAplicacao()).append(XorStringDecoderA.decode("")).append(getNomeExe()).append(XorStringDecoderA.decode("")).append(tipoEstacao.getId())
							.append(XorStringDecoderA.decode("")).append(enderecoYoda).append(XorStringDecoderA.decode("")).append(portaYoda).toString();
					new ProcessBuilder(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), diretorioAtualizadorJar.trim()).inheritIO().start();
				}
				catch (Throwable e)
				{
					// falha ao iniciar o atualizador é ignorada durante o encerramento
				}
			}));
			// Closing the application is what triggers the hook registered above.
			fecharSistema();
		}
		catch (UnicoMensagemUsuarioException e)
		{
			// Invalid-package errors reach the handler, which in file-request mode can call this
			// method again.
			tratarErroAtualizador(e);
		}
	}

	private boolean isMd5ArquivoValido(File file)
	{
		// The hash file path comes from replacing part of the package path, and its text is
		// compared case-insensitively with the MD5 computed from the package.
		String hashBaixado = Util.file2String(new File(file.getAbsolutePath().replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))));
		String hashBasePacoteBaixado = Util.getMd5String(file);
		return hashBasePacoteBaixado.equalsIgnoreCase(hashBaixado);
	}

	/**
	 * Logs first, then builds the message, preferring the nested cause's text when that cause is a
	 * UnicoMensagemUsuarioException.
	 */
	protected void tratarErroAtualizador(Throwable cause)
	{
		try
		{
			UnicoTratamentoExcecao.logar(cause);
			String mensagem = new StringBuilder().append(XorStringDecoderA.decode("")).append(Util.newLine()).toString();
			if (cause.getCause() instanceof UnicoMensagemUsuarioException)
			{
				mensagem += cause.getCause().getMessage();
			}
			else
			{
				mensagem += cause.getMessage();
			}

			TipoTratamentoErroAtualizacao tipoTratamentoErroAtualizacao = getDadosControleServidor().getTipoTratamentoErroAtualizacao();
			if (TipoTratamentoErroAtualizacao.FECHAR_SISTEMA.equals(tipoTratamentoErroAtualizacao))
			{
				mensagem += Util.newLine() + XorStringDecoderA.decode("");
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem);
				fecharSistema();
				return;
			}
			else if (TipoTratamentoErroAtualizacao.MENSAGEM_E_CONTINUA.equals(tipoTratamentoErroAtualizacao))
			{
				mensagem += Util.newLine() + XorStringDecoderA.decode("");
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem);
			}
			else if (!TipoTratamentoErroAtualizacao.SOLICITAR_ARQUIVO.equals(tipoTratamentoErroAtualizacao))
			{
				return;
			}
			else
			{
				String[] botoes = new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") };
				// 0 corresponde ao primeiro botão (confirmar)
				if (0 == MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), mensagem, botoes))
				{
					final JFileChooser fileChooser = new JFileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
					{
						atualizarSistema(fileChooser.getSelectedFile().getPath(), false);
					}
				}
				else
				{
					fecharSistema();
				}
			}

		}
		catch (UnicoMensagemUsuarioException e)
		{
			// Covers failures from fecharSistema and from the retried update.
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	protected String getNomeExe()
	{
		// A station-specific executable name wins; otherwise the system-wide name is used.
		if (tipoEstacao.getNomeExe() != null)
		{
			return tipoEstacao.getNomeExe();
		}
		return UnicoSistema.getNomeEXE();
	}

	@SuppressFBWarnings(value = "BAD_PRACTICE", justification = "Poder dar exit")
	protected void fecharSistema() throws UnicoMensagemUsuarioException
	{
		// The back-office station shuts down through SairSistema; any other type, including null,
		// closes the SQL connection and exits with status 0.
		if (TipoEstacao.RETAGUARDA.equals(tipoEstacao))
		{
			SairSistema.getInstance().shutDown(false);
		}
		else
		{
			ConnectionSql.closeConnection();
			System.exit(0);
		}
	}

	protected boolean isAtualizadorHabilitado() throws UnicoYodaNaoDisponivelException
	{
		try
		{
			String response = null;
			// A null response, which means the wrapper rejected the reply, is reported as the
			// service being unavailable.
			if ((response = requisicaoServidor(XorStringDecoderA.decode(""), null)) == null)
			{
				throw new UnicoYodaNaoDisponivelException(XorStringDecoderA.decode(""), new StringBuilder().append(XorStringDecoderA.decode("")).append(Util.newLine())
						.append(XorStringDecoderA.decode("")).toString());
			}
			return Boolean.parseBoolean(response);
		}
		catch (UnicoYodaNaoDisponivelException e)
		{
			// Rethrown unchanged so the generic catch below does not wrap it again.
			throw e;
		}
		catch (Throwable e)
		{
			// Any other failure, such as a connection error, is wrapped with its cause.
			throw new UnicoYodaNaoDisponivelException(XorStringDecoderA.decode(""),
					new StringBuilder().append(XorStringDecoderA.decode("")).append(Util.newLine()).append(XorStringDecoderA.decode(""))
							.toString(), e);
		}
	}

	public boolean isVersaoDisponivelParaBaixar(String numeroVersao)
	{
		// Only a body that parses as true counts; a null response gives false.
		String response = requisicaoServidor(XorStringDecoderA.decode("") + numeroVersao, null);
		return Boolean.parseBoolean(response);
	}

	protected String requisicaoServidor(String complementoURL, Object dadosPost)
	{
		String enderecoYoda = getEnderecoYoda();
		String portaYoda = getPortaYoda();
		// The URL is a prefix plus address, port and the caller's suffix, with no separator
		// between address and port.
		String urlCompleta = new StringBuilder().append(XorStringDecoderA.decode("")).append(enderecoYoda).append("").append(portaYoda).append(complementoURL).toString();
		String dadosEnvioEncriptados = "";
		if (dadosPost != null)
		{
			JSONObject json = JSONUtil.getJSONObject(dadosPost);
			dadosEnvioEncriptados = getWrapperComunicationService().encryptJson(json.toString(), false);
		}
		WebResource resource = getWrapperComunicationService().create(urlCompleta);

		WebResource.Builder builder = resource.accept(XorStringDecoderA.decode("")).header(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))
				.type(XorStringDecoderA.decode(""));
		// A null payload sends GET with an empty body; otherwise it sends POST with the encrypted
		// JSON.
		ClientResponse clientResponse = builder.method(dadosPost == null ? Connection.Method.GET.name() : Connection.Method.POST.name(), ClientResponse.class, dadosEnvioEncriptados);

		boolean readResponse = getWrapperComunicationService().readResponse(clientResponse);
		if (readResponse)
		{
			// The body is read only when readResponse accepts the reply; otherwise the caller gets
			// null.
			String response = clientResponse.getEntity(String.class);
			return response;
		}

		return null;
	}

	public static boolean verificarSePossuiBuildParaBaixar(String numeroVersao)
	{
		// Any throwable, including a network failure, makes the answer false.
		try
		{
			AtualizadorBuild atualizador = new AtualizadorBuild();
			return atualizador.isVersaoDisponivelParaBaixar(numeroVersao);
		}
		catch (Throwable e)
		{
			return false;
		}
	}

}
