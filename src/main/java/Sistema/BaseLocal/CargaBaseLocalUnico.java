/*
 * Runs a base load for a point-of-sale terminal against a remote service. It describes the local
 * tables and columns and asks the server to build a load file keyed by an MD5 of that description.
 * It then polls until the server reports a path, downloads the archive over the client's SSL
 * socket factory and imports it. Import unzips the archive, applies optional configuration,
 * replicator-counter and trust-store files, then runs a delete and a read statement per listed
 * table. The controller's cancel flag and the cancel menu are shared state: polling checks the
 * flag, and executaCarga resets both afterwards.
 */
package Sistema.BaseLocal;

import Sistema.Componentes.FormUtility;
import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.GerenciadorImagem;
import Sistema.Remoto.Cargabase.ClientCargaBase;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.CargaBase;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import evdemex.ZipUtil;
import evdemex.dto.pdv.CargaBaseRequest;
import evdemex.dto.pdv.ColunaCargaBase;
import evdemex.helper.InfoCargaBase;
import evdemex.helper.ScriptCargaBaseUnico;
import evdemex.pdvconf.model.PdvConfGlobalModel;

public class CargaBaseLocalUnico extends RotinaCargaBaseLocal {

	/**
	 * Used both as the download target and as the path handed to importaArquivo, so the download
	 * and the import always refer to the same file.
	 */
	private static final String ARQUIVO_CARGA_BASE = "";
	/**
	 * Read once in the constructor; true only when the configuration integer equals 1, and a
	 * missing entry defaults to 0, which disables cancelling.
	 */
	private boolean permitirCancelar;
	/**
	 * Instance field initializers run after the super constructor call, so getPdvControl() is
	 * evaluated after RotinaCargaBaseLocal's constructor has run.
	 */
	private ClientCargaBase client = ClientCargaBaseFactory.getIt(getPdvControl());
	/**
	 * Captured once per instance; it decides both how received configuration is merged and which
	 * tables the import skips.
	 */
	private boolean servidorSecundario = ControleRN.getInstance().isServidorPdvSecundario();

	public CargaBaseLocalUnico(PdvControl pdvControl) {
		super(pdvControl);
		this.permitirCancelar = pdvControl.getConfiguracao().getInt(LeitorCMC7Factory.decodeString(""), 0) == 1;
	}

	@Override
    public boolean executaCarga(boolean forcarPdv, boolean forcarServidor) {
    	getPdvControl().getLog().escreve("", FormUtility.decodeString(""));
    	habilitarMenuCancelarCargabase(permitirCancelar);

		boolean retorno = false;
    	boolean forcar = (getPdvControl().isServidorWeb()) ? forcarServidor : forcarPdv;
    	try {
    		retorno = cargaBaseRest(forcar);
    	} catch (UnicoMensagemUsuarioException e) {
    		getPdvControl().exibeMensagem(e);
    	} finally {
    		getPdvControl().getLog().escreve("", LeitorCMC7Factory.decodeString(""));
    		habilitarMenuCancelarCargabase(false);
    		getPdvControl().setCancelarCargaBase(false);
    	}

    	return retorno;
	}

	private void habilitarMenuCancelarCargabase(boolean permitirCancelar) {
		// Without a PDV window there is no menu to toggle, so the call is skipped.
		if (getPdvControl().getPdv() != null) {
			getPdvControl().getPdv().getMenuCancelarCargaBase().setEnabled(permitirCancelar);
		}
	}

	/**
	 * Returns false on cancel or on a failed download, and true only when importaArquivo succeeds.
	 */
	private boolean cargaBaseRest(boolean forcar) throws UnicoMensagemUsuarioException {
		boolean servidorWeb = getPdvControl().isServidorWeb();

    	String idFilial = getPdvControl().getConfiguracao().getString(FormUtility.decodeString(""));
    	boolean exportarRectangle = getPdvControl().getConfiguracao().getInt(LeitorCMC7Factory.decodeString("")) == 1;

    	int tipoBuscaLogo = getPdvControl().getConfiguracao().getInt(FormUtility.decodeString(""));
    	// Images are requested only when the export flag is 1 and the logo search type is 0; for
    	// example, flag 1 with type 2 gives false.
    	boolean exibeImagemProduto = exportarRectangle && tipoBuscaLogo == 0;

    	int diasSegurana = getPdvControl().getConfiguracao().getInt(LeitorCMC7Factory.decodeString(""));

    	List<ColunaCargaBase> colunasCargaBase = leTabelasLocal(exibeImagemProduto);
    	// The hash identifies this request, so the second request, which carries only the branch
    	// and the hash, fetches the file built by the first. An identical table and column list
    	// gives the same hash.
    	String hash = Util.getMd5(Util.serializarObjeto(colunasCargaBase));

    	boolean carregarIconesWeb = false;
    	if (servidorWeb) {
        	// Read only in web-server mode; otherwise icons stay false.
        	carregarIconesWeb = getPdvControl().getConfiguracao().getInt(FormUtility.decodeString("")) == 1;
    	}

    	CargaBaseRequest cargaBaseRequest = new CargaBaseRequest();
    	cargaBaseRequest.setFilial(idFilial);
    	cargaBaseRequest.setExibeImagemProduto(exibeImagemProduto);
    	cargaBaseRequest.setDiasSeguranca(diasSegurana);
    	cargaBaseRequest.setForcar(forcar);
    	cargaBaseRequest.setColunasCargaBase(colunasCargaBase);
    	cargaBaseRequest.setLocacaoPDV(getPdvControl().getLocacaoPdv());
    	cargaBaseRequest.setHash(hash);
    	cargaBaseRequest.setCarregarIconesWeb(carregarIconesWeb);

    	escreveProcesso(LeitorCMC7Factory.decodeString(""));
    	// Only asks the server to build the file; the file itself is fetched by the polling loop
    	// below.
    	client.gerarArquivo(cargaBaseRequest);

    	// pedir arquivo gerado
    	CargaBaseRequest arquivoGeradoRequest = new CargaBaseRequest();
    	arquivoGeradoRequest.setFilial(idFilial);
    	arquivoGeradoRequest.setHash(hash);

    	// Keeps one panel line so that each poll rewrites it instead of appending a new one; the
    	// value is -1 when there is no panel.
    	int linhaSaida = getLinhaSaida();
    	String caminhoArquivo = "";
		int tempoInterval = 2;
    	while (caminhoArquivo.isEmpty()) {
            // The loop has no upper bound and ends only on a non-empty path or on cancel. On a PDV
            // the first poll shows 2 after 3 s and the second shows 3 after 6 s; a web server
            // waits 10 s per poll.
            Util.espera((servidorWeb ? 10000 : 3000));
			escreveProcesso(linhaSaida, FormUtility.decodeString("") + tempoInterval);
			tempoInterval++;
    		caminhoArquivo = client.getArquivo(arquivoGeradoRequest);

    		// The check runs after each request, so a cancel still aborts even when the path has
    		// just arrived.
    		if (getPdvControl().isCancelarCargaBase()) {
				escreveProcesso(linhaSaida, LeitorCMC7Factory.decodeString(""));
				return false;
			}
    	}

		escreveProcesso(linhaSaida, FormUtility.decodeString(""));
    	// A web server receives a full URL; otherwise the server address and a fixed segment are
    	// prefixed to the path.
    	String urlDownload = servidorWeb ? caminhoArquivo : getPdvControl().getEnderecoServidor() + LeitorCMC7Factory.decodeString("") + caminhoArquivo;
    	File arquivoCargaBase = new File(ARQUIVO_CARGA_BASE);

    	if (download(urlDownload, arquivoCargaBase)) {
    		return importaArquivo(ARQUIVO_CARGA_BASE);
    	}

    	return false;
	}

	/**
	 * An IOException is logged and turned into false; other exceptions propagate to the caller.
	 */
	private boolean download(String urlDownload, File destino) {
    	getPdvControl().getLog().escreve("", FormUtility.decodeString("") + urlDownload);

    	if (getPdvControl().getPainelProcesso() != null) {
			getPdvControl().getPainelProcesso().escreveSaida(LeitorCMC7Factory.decodeString(""));
		}

        try {
            new DownloadArquivo().download(urlDownload, destino, client.getSSLContext().getSocketFactory());
            return true;
        } catch (IOException e) {
        	getPdvControl().getLog().escreveErro("", e);
        	return false;
        }
    }

	/**
	 * Stored images are deleted first, so they are gone even if the import fails. Only
	 * UnicoMensagemUsuarioException is caught; UnicoException from the configuration writers or
	 * the index reader, and errors from the table import, propagate.
	 */
	public boolean importaArquivo(String caminhoArquivo) {
		GerenciadorImagem.getInstance().excluirImagens();
		try {
			escreveProcesso(FormUtility.decodeString(""));
			File arquivoOrigem = new File(caminhoArquivo);
			File destino = arquivoOrigem.getParentFile();
			// Extracts next to the archive, then deletes the archive itself.
			ZipUtil.descompactar(destino, arquivoOrigem);
			Util.excluirArquivo(arquivoOrigem);

			logarArquivosDescompactados(destino);
			
			// grava as configurações recebidas na carga
			gravarConfiguracao();

			gravarIdReplicadorLog();

			gravarTrustStore();

			CargaBase cargaBase = leArquivoOutros();
			importaArquivosGerados(cargaBase);

			return true;
		} catch (UnicoMensagemUsuarioException e) {
			getPdvControl().getLog().escreveErro("", e);
			return false;
		}
	}

	private void gravarConfiguracao() throws UnicoMensagemUsuarioException {
		// The file is optional, and its absence leaves configuration unchanged. It is parsed and
		// deleted before any row is written, so a failing write leaves no file behind.
		File arquivoConf = new File(LeitorCMC7Factory.decodeString(""), FormUtility.decodeString(""));
		if (!arquivoConf.exists()) {
			return;
		}

		String json = new String(Util.file2ByteArray(arquivoConf), StandardCharsets.UTF_8);
		List<Configuracao> listaConfiguracao = JSONUtil.getObjectCollection(json, Configuracao.class);
		Util.excluirArquivo(arquivoConf);

		if (servidorSecundario) {
			gravarConfiguracaoSecundario(listaConfiguracao);
			return;
		}

		// A fixed statement runs once before the per-entry writes.
		String sql = LeitorCMC7Factory.decodeString("");
		SqlNativo.executaComandoSql(sql);

		// Inserts an entry whose key is not yet stored, keeping the received id; a null timestamp
		// is stored as 0. SQLException is wrapped in the unchecked UnicoException, which ends the
		// loop.
		Consumer<Configuracao> config = configuracao -> {
			try (PreparedStatement preparedStatement = ConnectionSql.getConnection().prepareStatement(FormUtility.decodeString(""))) {
				preparedStatement.setLong(1, configuracao.getId());
				preparedStatement.setInt(2, configuracao.getChave());
				preparedStatement.setString(3, configuracao.getValor());
				preparedStatement.setLong(4, configuracao.getIdFilial());
				preparedStatement.setLong(5, Util.firstNonNull(configuracao.getCurrentTimeMillis(), 0L));
				preparedStatement.executeUpdate();
			} catch (SQLException e) {
				throw new UnicoException(LeitorCMC7Factory.decodeString(""), e);
			}
		};

		gravarListaConfiguracoes(listaConfiguracao, config);
	}

	/**
	 * Drops every entry whose key appears in the editable-property map, so values edited locally
	 * are not overwritten; this mutates the caller's list. The insert omits the id column.
	 */
	private void gravarConfiguracaoSecundario(List<Configuracao> configuracoes) throws UnicoMensagemUsuarioException {
		PdvConfGlobalModel pdvConfGlobalModel = new PdvConfGlobalModel(true);
		Map<Integer, String> propEditaveis = pdvConfGlobalModel.getPropEditaveis();
		configuracoes.removeIf(configuracao -> propEditaveis.containsKey(configuracao.getChave()));

		Consumer<Configuracao> config = configuracao -> {
			try (PreparedStatement preparedStatement = ConnectionSql.getConnection().prepareStatement(FormUtility.decodeString(""))) {
				preparedStatement.setInt(1, configuracao.getChave());
				preparedStatement.setString(2, configuracao.getValor());
				preparedStatement.setLong(3, configuracao.getIdFilial());
				preparedStatement.setLong(4, Util.firstNonNull(configuracao.getCurrentTimeMillis(), 0L));
				preparedStatement.executeUpdate();
			} catch (SQLException e) {
				throw new UnicoException(LeitorCMC7Factory.decodeString(""), e);
			}
		};

		gravarListaConfiguracoes(configuracoes, config);
	}

	/**
	 * For each entry, looks up the key and branch. A missing entry goes to the insert consumer; an
	 * existing one gets its value, timestamp and description copied and is saved through the
	 * business rule, with one session shared across the loop.
	 */
	private void gravarListaConfiguracoes(List<Configuracao> listaConfiguracao,
			Consumer<Configuracao> config) throws UnicoMensagemUsuarioException {

		Sessao sessao = Sessao.createSessao();
		for (Configuracao configuracao : listaConfiguracao) {
			Configuracao config1 = ConfiguracaoCommonRN.getInstance().buscarPorChave(configuracao.getChave(), configuracao.getIdFilial());
			if (config1 == null) {
				config.accept(configuracao);
				continue;
			}

			config1.setValor(configuracao.getValor());
			config1.setCurrentTimeMillis(configuracao.getCurrentTimeMillis());
			config1.setDescricao(configuracao.getDescricao());
			ConfiguracaoCommonRN.getInstance().alterar(config1, sessao);
		}
	}

	/**
	 * A missing file means nothing is done. A null stored trust store hashes as "", so any
	 * received file differs from it and is saved; equal MD5s skip the write.
	 */
	private void gravarTrustStore() throws UnicoMensagemUsuarioException {
		File trustStoreFile = new File(FormUtility.decodeString(""), LeitorCMC7Factory.decodeString(""));
		if (!trustStoreFile.exists()) {
			return;
		}

		byte[] trustStoreBytes = Util.file2ByteArray(trustStoreFile);
		Util.excluirArquivo(trustStoreFile);

		Controle controle = ControleRN.getInstance().buscar();

		String md5Recebido = Util.getMd5(trustStoreBytes);
		String md5TrustStoreLocal = controle.getTrustStore() != null ? Util.getMd5(controle.getTrustStore()) : "";
		getPdvControl().getLog().escreve("", FormUtility.decodeString(""), md5TrustStoreLocal);
		getPdvControl().getLog().escreve("", LeitorCMC7Factory.decodeString(""), md5Recebido);
		if (!md5Recebido.equals(md5TrustStoreLocal)) {
			getPdvControl().getLog().escreve("", FormUtility.decodeString(""));
			controle.setTrustStore(trustStoreBytes);
			ControleRN.getInstance().alterar(controle, Sessao.createSessao());
		}
	}

	/**
	 * Only the first line is read and parsed to Long. When no control record exists nothing is
	 * stored, and the file is deleted in finally even after an IOException.
	 */
	private void gravarIdReplicadorLog() throws UnicoMensagemUsuarioException {
		File arquivo = new File(LeitorCMC7Factory.decodeString(""), FormUtility.decodeString(""));
		if (!arquivo.exists()) {
			return;
		}

		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), StandardCharsets.UTF_8))) {
			String linha;
			if ((linha = br.readLine()) != null) {
				Long idReplicadorLog = Util.string2Long(linha);
				Controle controle;
				if ((controle = ControleRN.getInstance().buscar()) != null) {
					controle.setContadorReplicadorLog(idReplicadorLog);
					ControleRN.getInstance().alterar(controle, Sessao.createSessao());
				}
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(LeitorCMC7Factory.decodeString(""), FormUtility.decodeString(""), e);
		} finally {
			Util.excluirArquivo(arquivo);
		}
	}

	/**
	 * This index file is required; its absence throws the unchecked UnicoException. Fields 0, 1
	 * and 2 of each line go to three parallel lists, so index i ties a table to its delete and
	 * read statements. A line with fewer than three fields throws ArrayIndexOutOfBoundsException.
	 */
	private CargaBase leArquivoOutros() throws UnicoMensagemUsuarioException {
		CargaBase cargaBase = new CargaBase();
		File arquivoOutros = new File(LeitorCMC7Factory.decodeString(""), FormUtility.decodeString(""));
		if (!arquivoOutros.exists()) {
			throw new UnicoException(LeitorCMC7Factory.decodeString(""), FormUtility.decodeString(""), null);
		}

		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(arquivoOutros), StandardCharsets.UTF_8))) {
			String linha;
			while ((linha = br.readLine()) != null) {
				String[] linhaDados = linha.split(LeitorCMC7Factory.decodeString(""));
				cargaBase.addTabela(linhaDados[0]);
				cargaBase.addDelete(linhaDados[1]);
				cargaBase.addLeitura(linhaDados[2]);
			}

		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(FormUtility.decodeString(""), LeitorCMC7Factory.decodeString(""), e);
		}

		// Deleted only after a complete read.
		Util.excluirArquivo(arquivoOutros);

		return cargaBase;
	}

	/**
	 * Skipping applies only on a secondary server, and only to three fixed table names.
	 */
	private boolean ignorar(String tabela) {
		if (servidorSecundario && (tabela.equals(FormUtility.decodeString("")) ||
				tabela.equals(LeitorCMC7Factory.decodeString("")) ||
				tabela.equals(FormUtility.decodeString("")))) {
			return true;
		}

		return false;
	}

	/**
	 * Each table's delete and read run in one transaction. On any Throwable that transaction rolls
	 * back and the error is rethrown, so earlier tables stay committed and later ones are not run.
	 */
	private void importaArquivosGerados(CargaBase cargaBase) {
		String path = new StringBuilder()
				.append(System.getProperty(LeitorCMC7Factory.decodeString("")))
				.append(FormUtility.decodeString("")).append(LeitorCMC7Factory.decodeString(""))
				.append(FormUtility.decodeString("")).toString();

		for (int i = 0; i < cargaBase.getTabelas().size(); i++) {
			if (ignorar(cargaBase.getTabelas().get(i))) {
				continue;
			}

			String processoTabela = LeitorCMC7Factory.decodeString("") + cargaBase.getTabelas().get(i) + FormUtility.decodeString("");
			getPdvControl().getLog().escreve("", processoTabela);
			escreveProcesso(processoTabela);

			String sqlLeitura = cargaBase.getLeituras().get(i);
			int posCopy;
			// Rewrites the read statement only when the marker is found after position 0. For
			// example, a marker at index 10 keeps the text from index 14 on, trimmed, as the file
			// part, and re-frames it with the local path.
			if ((posCopy = sqlLeitura.indexOf(LeitorCMC7Factory.decodeString(""))) > 0) {
				posCopy += 4;
				String copy = sqlLeitura.substring(posCopy);
				copy = copy.trim();
				String sqlIgnoreDulplicates = (sqlLeitura.substring(0, posCopy))
						+ FormUtility.decodeString("") + path + copy + LeitorCMC7Factory.decodeString("");
				// A final replacement is applied to the rebuilt statement.
				sqlLeitura = sqlIgnoreDulplicates.replace(FormUtility.decodeString(""), LeitorCMC7Factory.decodeString(""));
			}

			try {
				ConnectionSql.inicioTransacao();
				SqlNativo.executaComandoSql(cargaBase.getDeletes().get(i));

				SqlNativo.executaComandoSql(sqlLeitura);
				ConnectionSql.commit();
			} catch (Throwable e) {
				ConnectionSql.rollback();
				throw e;
			}

			// Data files are numbered by 1-based position in the index, so the file of a skipped
			// table is not deleted here.
			Util.excluirArquivo(new File(FormUtility.decodeString(""), "" + (i + 1)));
		}
	}

	/**
	 * Keeps the script's order, which feeds the request hash. An empty column list is filled with
	 * every dictionary column joined by a separator. For one specific table, a column token is
	 * replaced when product images are not wanted.
	 */
	private List<ColunaCargaBase> leTabelasLocal(boolean exibeImagemProduto) {
		List<ColunaCargaBase> colunasCargaBase = new ArrayList<>();
		List<InfoCargaBase> infos = ScriptCargaBaseUnico.getScript(null);
		for (InfoCargaBase infoCargaBase : infos) {
			String colunas = infoCargaBase.getColunas();
			if (colunas.equals("")) {
				Tabela tabela = DicionarioDados.getInstance().getTabela(infoCargaBase.getTabelaLocal());
				colunas = tabela.getColunas().keySet().stream().collect(Collectors.joining(LeitorCMC7Factory.decodeString("")));
				if (tabela.getNome().equals(FormUtility.decodeString("")) && !exibeImagemProduto) {
					colunas = colunas.replace(LeitorCMC7Factory.decodeString(""), FormUtility.decodeString(""));
				}
			}

			ColunaCargaBase colunaCargaBase = new ColunaCargaBase();
			colunaCargaBase.setTabela(infoCargaBase.getTabelaLocal());
			colunaCargaBase.setColunas(colunas);

			colunasCargaBase.add(colunaCargaBase);
		}

		return colunasCargaBase;
	}

	private void logarArquivosDescompactados(File destino) {
		getPdvControl().getLog().escreve("", LeitorCMC7Factory.decodeString(""));
		// Logs each extracted entry's name so the log shows what the archive contained.
		for (File arquivo : destino.listFiles()) {
			getPdvControl().getLog().escreve("", arquivo.getName());
		}
	}

	/**
	 * -1 signals that no panel exists; escreveProcesso ignores the line when there is no panel.
	 */
	protected int getLinhaSaida() {
		if (getPdvControl().getPainelProcesso() != null) {
			return getPdvControl().getPainelProcesso().getLinha();
		}

		return -1;
	}

	/**
	 * Overwrites the given panel line instead of adding a new one.
	 */
	protected void escreveProcesso(int linha, String texto) {
		if (getPdvControl().getPainelProcesso() != null) {
			getPdvControl().getPainelProcesso().atualizaUltimaSaida(linha, texto);
		}
	}

	protected void escreveProcesso(String texto) {
		if (getPdvControl().getPainelProcesso() != null) {
			getPdvControl().getPainelProcesso().escreveSaida(texto);
		}
	}
}
