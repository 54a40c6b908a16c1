/*
 * Builds one in-memory key/value table of PDV settings and serves it through typed getters.
 * carregar fills the table in layers: the PDV's control data comes from key config or, failing
 * that, from the ConfiguracaoPdvRN table; then branch-specific local and global settings or
 * profile settings; then model defaults for keys still unset; then TEF copies and control values;
 * and finally lines from a file. setaPropriedade overwrites, while the default and JSON loaders
 * skip keys already present, so the order of these steps decides which source wins. gravarArquivo
 * writes the table back in the line format that carregarArquivo reads. Missing mandatory keys are
 * reported through PdvControl.erroFatal.
 */
package Sistema.Model;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.config.PdvChave;
import br.telnerio.commons.domain.pojo.pafecf.ConfiguracaoPdv;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfGlobal;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfLocal;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ConfiguracaoPdvRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfLocalRN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evdemex.SortedProperties;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.pdvconf.model.PdvConfModel;
import evdemex.servidor.RestUtil;

public final class Configuracao {

	/**
	 * Static fields are initialized in textual order, so pc is set before instance is built below.
	 * The constructor's carregarArquivo may need pc if reading the file fails.
	 */
	private static final PdvControl pc = PdvControl.getPdvControl();

	/**
	 * Created eagerly when the class loads, so the file is read at that moment, before any
	 * carregar call.
	 */
	private static final Configuracao instance = new Configuracao();

	public static Configuracao getInstance() {
		return instance;
	}

	/**
	 * The single table that every loader writes and every getter reads. It is cleared at the start
	 * of each carregar.
	 */
	private final SortedProperties properties;

	/**
	 * Supplies the key set used to add local defaults, to filter profile entries when there is no
	 * local branch config, and to detect keys duplicated with the global model.
	 */
	private PdvConfLocalModel modelLocal;

	private PdvConfGlobalModel modelGlobal = new PdvConfGlobalModel(true);

	/**
	 * Assigned only when a local branch config exists; otherwise it keeps its previous value,
	 * which is null until then.
	 */
	private String mapaTeclas;

	/**
	 * Null until carregar runs, so getControlePdv returns null before the first load.
	 */
	private ControlePdv controlePdv;

	public Configuracao() {
		// Inicializadas para validação do modelo no carregarConfiguracoesPerfil
		modelLocal = new PdvConfLocalModel(true);
		properties = new SortedProperties();
		carregarArquivo();
	}

	public String[] getMensagemClientePadrao() {
        return modelGlobal.getMensagemClientePadrao();
    }

	public String getMensagemParticipantePadrao() {
        return modelGlobal.getMensagemParticipantePadrao();
    }

	public String getInformacaoComplementarRpsPadrao() {
        return VersaoPafEcfAutorizadaResponse.decodeXorString("");
    }

	public ControlePdv getControlePdv() {
		return controlePdv;
	}

	public String getMapaTeclas() {
		return mapaTeclas;
	}

	// Carrega as configurações da filial do PDV ou, sem filial, as do perfil
	public void carregar(boolean validarFilial) {
		// Clearing prevents keys from a previous load from surviving a reload. It also drops the
		// file values read by the constructor; those are applied again at the end.
		properties.clear();
		carregarControlePdv();
		// Runs before any loading. Each key that is present in both the local and the global model
		// triggers erroFatal.
		validarConfiguracaoDuplicada();
		Filial filial = FilialRN.getInstance().buscarPorCodigo(controlePdv.getFilial());
		// With validation on and an unknown branch, the method stops here. The table stays empty,
		// while controlePdv is already populated.
		if (validarFilial && filial == null) {
			pc.erroFatal(CancelaOperacaoAcao.decodeString(""), (VersaoPafEcfAutorizadaResponse.decodeXorString("") + controlePdv.getFilial()
					+ CancelaOperacaoAcao.decodeString("")));
			return;
		}
		// Without validation, an unknown branch falls back to the unfiltered profile settings.
		if (filial != null) {
			PdvConfGlobal pdvGlobal = PdvConfGlobalRN.getInstance().buscarPorFilial(filial.getId());
			PdvConfLocal pdvLocal = PdvConfLocalRN.getInstance().buscarPorFilialPdv(filial.getId(),
					controlePdv.getNumero());
			carregarNovasConfiguracao(pdvGlobal, pdvLocal);
		} else {
			carregarConfiguracoesPerfil();
		}
		// Seta as configurações padrão
		addConfiguracoesPadrao(modelGlobal.getPropPdv());
		// Global defaults are added first, so a key present in both models would take the global
		// default. validarConfiguracaoDuplicada exists to reject that case.
		addConfiguracoesPadrao(modelLocal.getPropPdv());
		// Must run after the defaults: its getString calls are mandatory lookups and can find
		// their source keys among the defaults.
		carregaTransacoesTef();
        // Seta as configurações de comunicação do PDV, sobrescrevendo as
        // anteriores
		addConfiguracoesControle();
		// Runs last, so every line in the file overrides the values from the database, the
		// defaults and the control data.
		carregarArquivo();
	}

    /**
     * The source depends on NUMERO from MapConfig. A positive number means every field comes from
     * MapConfig; otherwise the fields come from ConfiguracaoPdvRN lookups with an empty default.
     * The two secondary-server flags always come from ControleRN. The fallback branch never sets
     * the secondary port.
     */
    private void carregarControlePdv() {
        controlePdv = new ControlePdv();
        // Carrega as configurações de chave do PDV
        MapConfig mapConfig = new MapConfig();
        mapConfig.carregar(
                PdvChave.NUMERO,
                PdvChave.FILIAL,
                PdvChave.MODO_REDE,
                PdvChave.TIPO_SERVIDOR,
                PdvChave.IP_SERVIDOR,
                PdvChave.PORTA_SERVIDOR,
                PdvChave.CONTA_WEB,
                PdvChave.CHAVE_ACESSO_WEB,
                PdvChave.MAC_ADDRESS,
                PdvChave.ATUALIZAR_BASE,
                PdvChave.ATUALIZAR_VERSAO_WEB,
                PdvChave.PORTA_SERVIDOR_SECUNDARIO
                );
        int numeroPdv = mapConfig.getValor(PdvChave.NUMERO);
        controlePdv.setServidorSecundario(ControleRN.getInstance().isServidorPdvSecundario());
        controlePdv.setSatServidorSecundario(ControleRN.getInstance().isSatServidorSecundario());
        if (numeroPdv > 0) {
            controlePdv.setNumero(numeroPdv);
            controlePdv.setFilial(mapConfig.getValor(PdvChave.FILIAL));
            controlePdv.setModoRede(mapConfig.getValor(PdvChave.MODO_REDE));
            controlePdv.setTipoServidor(mapConfig.getValor(PdvChave.TIPO_SERVIDOR));
            controlePdv.setIpServidor(mapConfig.getValor(PdvChave.IP_SERVIDOR));
            controlePdv.setPortaServidor(mapConfig.getValor(PdvChave.PORTA_SERVIDOR));
            controlePdv.setMacAddress(mapConfig.getValor(PdvChave.MAC_ADDRESS));
            controlePdv.setContaWeb(mapConfig.getValor(PdvChave.CONTA_WEB));
            controlePdv.setChaveAcessoWeb(mapConfig.getValor(PdvChave.CHAVE_ACESSO_WEB));
            controlePdv.setAtualizarBase(mapConfig.getValor(PdvChave.ATUALIZAR_BASE));
            controlePdv.setAtualizarVersaoWeb(mapConfig.getValor(PdvChave.ATUALIZAR_VERSAO_WEB));
            controlePdv.setPortaServidorSecundario(mapConfig.getValor(PdvChave.PORTA_SERVIDOR_SECUNDARIO));
        } else {
            controlePdv.setNumero(Util.string2int(ConfiguracaoPdvRN.getInstance()
                    .buscarValorPorChave(VersaoPafEcfAutorizadaResponse.decodeXorString(""), "")));
            controlePdv.setFilial(
                    ConfiguracaoPdvRN.getInstance().buscarValorPorChave(CancelaOperacaoAcao.decodeString(""), ""));
            controlePdv.setModoRede(ConfiguracaoPdvRN.getInstance()
                    .buscarValorPorChave(VersaoPafEcfAutorizadaResponse.decodeXorString(""), "")
                    .equals(""));
            controlePdv.setTipoServidor(Util.string2int(ConfiguracaoPdvRN.getInstance()
                    .buscarValorPorChave(CancelaOperacaoAcao.decodeString(""), "")));
            controlePdv.setIpServidor(
                    ConfiguracaoPdvRN.getInstance().buscarValorPorChave(VersaoPafEcfAutorizadaResponse.decodeXorString(""), ""));
            controlePdv.setPortaServidor(Util.string2int(ConfiguracaoPdvRN.getInstance()
                    .buscarValorPorChave(CancelaOperacaoAcao.decodeString(""), "")));
            controlePdv.setMacAddress(
                    ConfiguracaoPdvRN.getInstance().buscarValorPorChave(VersaoPafEcfAutorizadaResponse.decodeXorString(""), ""));
            controlePdv
                    .setContaWeb(ConfiguracaoPdvRN.getInstance().buscarValorPorChave(CancelaOperacaoAcao.decodeString(""), ""));
            controlePdv.setChaveAcessoWeb(
                    ConfiguracaoPdvRN.getInstance().buscarValorPorChave(VersaoPafEcfAutorizadaResponse.decodeXorString(""), ""));
            controlePdv.setAtualizarBase(ConfiguracaoPdvRN.getInstance()
                    .buscarValorPorChave(CancelaOperacaoAcao.decodeString(""), "").equals(""));
            controlePdv.setAtualizarVersaoWeb(ConfiguracaoPdvRN.getInstance()
                    .buscarValorPorChave(VersaoPafEcfAutorizadaResponse.decodeXorString(""), "")
                    .equals(""));
        }
    }

	/**
	 * Fills gaps only. If a key was already loaded from branch JSON, the model default for that
	 * key is ignored.
	 */
	private void addConfiguracoesPadrao(Map<String, String> prop) {
		for (Map.Entry<String, String> prop1 : prop.entrySet()) {
			if (properties.getProperty(prop1.getKey()) == null) {
				// Só adiciona a configuração padrão se ainda não estiver definida
				setaPropriedade(prop1.getKey(), prop1.getValue());
			}
		}
	}

	/**
	 * Every call goes through setaPropriedade, so the control values overwrite whatever earlier
	 * steps loaded for those keys, and null getters such as a missing branch code are stored as
	 * empty strings. The server type is written twice: once as its number and once as a flag
	 * chosen by whether it is greater than zero.
	 */
	private void addConfiguracoesControle() {
		setaPropriedade(CancelaOperacaoAcao.decodeString(""), Integer.toString(controlePdv.getNumero()));
		setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""), controlePdv.getFilial());
		setaPropriedade(CancelaOperacaoAcao.decodeString(""), controlePdv.isModoRede() ? "" : "");
		setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""), Integer.toString(controlePdv.getTipoServidor()));
		setaPropriedade(CancelaOperacaoAcao.decodeString(""), controlePdv.getTipoServidor() > 0 ? "" : "");
		setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""), controlePdv.getIpServidor());
		setaPropriedade(CancelaOperacaoAcao.decodeString(""), Integer.toString(controlePdv.getPortaServidor()));
		setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""), controlePdv.getMacAddress());
		setaPropriedade(CancelaOperacaoAcao.decodeString(""), controlePdv.getContaWeb());
		setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""), controlePdv.getChaveAcessoWeb());
		setaPropriedade(CancelaOperacaoAcao.decodeString(""), controlePdv.isAtualizarBase() ? "" : "");
		setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
				controlePdv.isAtualizarVersaoWeb() ? "" : "");
	}

	/**
	 * Local settings go in before global ones, and addConfiguracoes skips keys that are already
	 * present, so a key found in both JSON blobs keeps its local value. When one side has no
	 * record, profile entries restricted to that side's model keys are loaded instead. Those
	 * entries overwrite existing values.
	 */
	private void carregarNovasConfiguracao(PdvConfGlobal pdvGlobal, PdvConfLocal pdvLocal) {
		if (pdvLocal != null) {
			addConfiguracoes(pdvLocal.getConfiguracao());
			mapaTeclas = pdvLocal.getMapaTeclas();
		} else {
			carregarConfiguracoesPerfil(modelLocal);
		}
		if (pdvGlobal != null) {
			addConfiguracoes(pdvGlobal.getConfiguracao());
		} else {
			carregarConfiguracoesPerfil(modelGlobal);
		}
	}

	/**
	 * Queries the profile with ECF model 0, the same model number that toList stamps on entries.
	 * Profile keys that are not in the given model's key set are dropped.
	 */
	private void carregarConfiguracoesPerfil(PdvConfModel modelo) {
		List<ConfiguracaoPdv> confs = ConfiguracaoPdvRN.getInstance()
				.buscarListaPorPerfilEModeloEcf(CancelaOperacaoAcao.decodeString(""), 0);
		for (ConfiguracaoPdv conf : confs) {
			if (modelo.getPropPdv().containsKey(conf.getChave())) {
				// Só insere a configuração se ela existir no modelo configurado
				setaPropriedade(conf.getChave(), conf.getValor());
			}
		}
	}

	/**
	 * Parses the JSON text into a String-to-String map with RestUtil. Each entry is added only if
	 * the key is still absent, so values loaded earlier take priority.
	 */
	private void addConfiguracoes(String conf) {
		Map<String, String> propriedades = RestUtil.getObjectMap(conf, String.class, String.class);
		for (Map.Entry<String, String> prop : propriedades.entrySet()) {
			if (properties.getProperty(prop.getKey()) == null) {
				// Adiciona qualquer nova propriedade, desde que ela não seja
				// substituída por uma especializada
				setaPropriedade(prop.getKey(), prop.getValue());
			}
		}
	}

	/**
	 * If the file does not exist, the method returns without changing the table. Each accepted
	 * line overwrites any value loaded earlier.
	 */
	private void carregarArquivo() {
		// Carrega propriedades do arquivo, uma por linha
		File pdvConf = new File(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
		if (!pdvConf.exists()) {
			return;
		}
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(pdvConf), StandardCharsets.UTF_8))){
			// Reading continues while the reader reports that input is ready; the null check below
			// guards the readLine result.
			while (br.ready()) {
				String line = br.readLine();
				if (line == null) {
					continue;
				}
				if (line.startsWith("")) {
					continue;
				}
				int pos = line.indexOf(CancelaOperacaoAcao.decodeString(""));
				// A result of -1 (no separator) or 0 (empty key) skips the line. The key is
				// everything before pos, and the value starts one character after pos.
				if (pos > 0) {
					setaPropriedade(line.substring(0, pos), line.substring(pos + 1));
				}
			}
		} catch (IOException e) {
			// An unreadable file is logged with its exception and then escalated through
			// erroFatal.
			pc.getLog().escreveErro("", e);
			pc.erroFatal(VersaoPafEcfAutorizadaResponse.decodeXorString(""), CancelaOperacaoAcao.decodeString(""));
		}
	}

	/**
	 * Used when the PDV has no branch. Unlike the model-filtered overload, it copies every profile
	 * entry, overwriting existing keys.
	 */
	private void carregarConfiguracoesPerfil() {
		// Busca os valores do perfil
		for (ConfiguracaoPdv pdvConf : ConfiguracaoPdvRN.getInstance()
				.buscarListaPorPerfilEModeloEcf(VersaoPafEcfAutorizadaResponse.decodeXorString(""), 0)) {
			setaPropriedade(pdvConf.getChave(), pdvConf.getValor());
		}
	}

	/**
	 * Walks the local model's keys and looks each one up in the global model. The offending key is
	 * included in the error message.
	 */
	private void validarConfiguracaoDuplicada() {
		// Valida se não existe uma configuração duplicada
		Set<String> localKeys = modelLocal.getPropPdv().keySet();
		for (String localKey : localKeys) {
			if (modelGlobal.getPropPdv().containsKey(localKey)) {
				pc.erroFatal(CancelaOperacaoAcao.decodeString(""),
						(VersaoPafEcfAutorizadaResponse.decodeXorString("") + localKey + CancelaOperacaoAcao.decodeString("")));
			}
		}
	}

	// Grava as propriedades no arquivo de configuração do PDV, uma por linha, no formato que carregarArquivo lê
	public void gravarArquivo() throws IOException {
		// Rewrites the whole file with every key in the table, whatever its source. On the next
		// carregar, carregarArquivo therefore gives these saved values priority over the database
		// for every key.
		File pdvConf = new File(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(pdvConf), StandardCharsets.UTF_8)) {
			for (Enumeration<?> chaves = properties.keys(); chaves.hasMoreElements();) {
				String chave = (String) chaves.nextElement();
				writer.write(chave + CancelaOperacaoAcao.decodeString("") + properties.getProperty(chave));
				writer.write(System.lineSeparator());
			}
		}
	}

	/**
	 * Logs the JVM system properties first and then the loaded table, one entry per log line.
	 */
	public void logarPropriedades() {
		Enumeration<?> keys = System.getProperties().propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			pc.getLog().escreve("", (key + VersaoPafEcfAutorizadaResponse.decodeXorString("") + System.getProperty(key)));
		}
		keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			pc.getLog().escreve("", (key + CancelaOperacaoAcao.decodeString("") + properties.getProperty(key)));
		}
	}

    /**
     * A null value is stored as an empty string, because Properties, being a Hashtable, rejects
     * null values with a NullPointerException.
     */
    public void setaPropriedade(String propriedade, String valor) {
        properties.setProperty(propriedade, valor == null ? "" : valor);
	}

	/**
	 * Mandatory lookup: a missing key calls erroFatal, and if control comes back, null is
	 * returned.
	 */
	public String getString(String prop) {
		String val = properties.getProperty(prop);
		if (val == null) {
			pc.erroFatal(VersaoPafEcfAutorizadaResponse.decodeXorString(""), (CancelaOperacaoAcao.decodeString("") + prop));
		}
		return val;
	}

	/**
	 * Optional lookup: the default is used only when the key is absent. A key stored with an empty
	 * value returns that empty value.
	 */
	public String getString(String prop, String padrao) {
		String val = properties.getProperty(prop);
		return val == null ? padrao : val;
	}

	/**
	 * Mandatory: a missing key calls erroFatal and then yields 0.
	 */
	public int getInt(String prop) {
		String val = properties.getProperty(prop);
		if (val == null) {
			pc.erroFatal(VersaoPafEcfAutorizadaResponse.decodeXorString(""), (CancelaOperacaoAcao.decodeString("") + prop));
			return 0;
		}
		return Util.string2int(val);
	}

	/**
	 * Returns true only when the value parses to exactly 1. A missing key is read as the empty
	 * string.
	 */
	public boolean isHabilitado(String prop) {
		String val = properties.getProperty(prop, "");
		int num = Util.string2int(val);
		return num == 1 ? true : false;
	}

	/**
	 * Passing a null default makes a missing key fatal.
	 */
	public long getLong(String prop) {
		return getLong(prop, null);
	}

	/**
	 * A null default marks the key as mandatory. Otherwise the default is returned for a missing
	 * key and the stored text is parsed only when present.
	 */
	public long getLong(String prop, Long padrao) {
		String val = properties.getProperty(prop);
		if (val == null) {
			if (padrao == null) {
				pc.erroFatal(VersaoPafEcfAutorizadaResponse.decodeXorString(""), (CancelaOperacaoAcao.decodeString("") + prop));
				return 0;
			}
			return padrao;
		}
		return Util.string2Long(val);
	}

	/**
	 * Optional counterpart of getInt: an absent key returns the default without any error.
	 */
	public int getInt(String prop, int padrao) {
		String val = properties.getProperty(prop);
		if (val == null) {
			return padrao;
		}
		return Util.string2int(val);
	}

	/**
	 * Rounds half-even to the given scale: "2.345" at scale 2 gives 2.34, and "2.355" gives 2.36.
	 * Text that cannot be parsed returns BigDecimal.ZERO without applying the scale. A missing key
	 * calls erroFatal and returns null.
	 */
	public BigDecimal getBigDecimal(String prop, int scale) {
		String val = properties.getProperty(prop);
		if (val == null) {
			pc.erroFatal(VersaoPafEcfAutorizadaResponse.decodeXorString(""), (CancelaOperacaoAcao.decodeString("") + prop));
			return null;
		}
		try {
			return new BigDecimal(val).setScale(scale, BigDecimal.ROUND_HALF_EVEN);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * A missing key yields false instead of an error.
	 */
	public boolean getBoolean(String prop) {
		String val = properties.getProperty(prop);
		if (val == null) {
			return false;
		}
		return "".equals(val);
	}

	/**
	 * If the specific key is missing or empty, the method falls back to a second key through the
	 * mandatory getString, so a missing fallback key is fatal.
	 */
	public String getCodigoRelatorioGerencial(String prop) {
		String codigoRel = getString(prop, "");
		if (Util.stringNullOrEmpty(codigoRel)) {
			codigoRel = getString(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
		}
		return codigoRel;
	}

	/**
	 * Turns the current table into profile records. Each record carries ECF model 0 and the given
	 * profile, matching the model number used by the profile queries.
	 */
	public List<ConfiguracaoPdv> toList(String perfil) {
        List<ConfiguracaoPdv> list = new ArrayList<>();
	    for (Enumeration<?> i = properties.keys(); i.hasMoreElements();) {
            String chave = (String) i.nextElement();
            String valor = properties.getProperty(chave);
            ConfiguracaoPdv cp = new ConfiguracaoPdv();
            cp.setChave(chave);
            cp.setValor(valor);
            cp.setModeloEcf(0);
            cp.setPerfil(perfil);
            list.add(cp);
        }
        return list;
	}

	/**
	 * When the flag is set, copies 13 source values into their target keys. Each source is read
	 * through the mandatory getString, so an absent source key is fatal. Later steps, the control
	 * values and the file, can still overwrite the targets.
	 */
	private void carregaTransacoesTef() {
		if (getBoolean(CancelaOperacaoAcao.decodeString(""))) {
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
			setaPropriedade(VersaoPafEcfAutorizadaResponse.decodeXorString(""),
					getString(CancelaOperacaoAcao.decodeString("")));
		}
	}

}
