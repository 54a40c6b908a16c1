/*
 * Holds the PDV server connection settings, read once from a ParametrosServidorPdv, which the
 * caller passes in or which is built from a Configuracao. The constructor turns the mode and
 * server-type numbers into boolean flags, picks the account and key, and fixes the port. The
 * address is resolved on first request and cached. The cloud lookup, the Yoda URL or a URL built
 * from the configured one plus the port, chosen in that order.
 */
package Sistema.Remoto;

import Sistema.Model.Configuracao;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.util.Util;

import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.PortaPadraoPdv;

public class ConfiguracaoServidorPdv {
	
	private boolean isModoOperacaoRede;
	private boolean isConectadoCloud;
	private boolean isServidorYoda;
	private boolean isServidorPdv;
	private boolean isServidorWeb;
	private int tipoServidor;
	private String contaWeb;
	private String conta;
	private String chaveAcesso;
	private String porta;
	private volatile String endereco;
	private ParametrosServidorPdv params;
	
	/**
	 * Reads the settings into a new ParametrosServidorPdv through getParams, then runs the main
	 * constructor.
	 */
	public ConfiguracaoServidorPdv(Configuracao configuracao) {
		this(getParams(configuracao));
	}
	
	/**
	 * Server type 0 is PDV, 1 is Yoda, 2 is web and cloud, 3 is web only. For example, type 3 sets
	 * isServidorWeb but not isConectadoCloud.
	 */
	public ConfiguracaoServidorPdv(ParametrosServidorPdv parametros) {
		params = parametros;
		isModoOperacaoRede = parametros.getModoOperacao() == 1;
		isConectadoCloud = parametros.getTipoServidor() == 2;
		tipoServidor = parametros.getTipoServidor();
		isServidorYoda = tipoServidor == 1;
		isServidorPdv = tipoServidor == 0;
		isServidorWeb = tipoServidor == 2 || tipoServidor == 3;
		contaWeb = parametros.getContaWeb();
		// Yoda servers get empty account and access key. Other types take both from the web
		// settings.
		if(isServidorYoda){
			conta = "";
			chaveAcesso = "";
		} else {
			conta = parametros.getContaWeb();
			chaveAcesso = parametros.getChaveAcessoWeb();
		}
		// Must run after tipoServidor is set, because the default port depends on it, and before
		// any getEndereco call, which appends it.
		porta = getPortaServidor();
	}
	
	/**
	 * Cloud wins first, using the address ClientWS returns for contaWeb. Next comes urlYoda, but
	 * only for types 1 or 3 when it is not empty. Otherwise the address is built from the
	 * configured URL.
	 */
	private String getEnderecoServidor() {
		if(isConectadoCloud) {
			String contaWeb = getContaWeb();
			String urlCloud = ClientWS.getInstance().getUrlCloud(contaWeb);
			return urlCloud;
		}
		
		String urlYoda = params.getUrlYoda();
		if(!Util.stringNullOrEmpty(urlYoda) && (tipoServidor == 1 || tipoServidor == 3)){
			return urlYoda;
		}
		String comp = "";
		String url = params.getUrl();
		// Outside network mode, or with no URL configured, a fixed value replaces the configured
		// URL.
		if(!isModoOperacaoRede || Util.stringNullOrEmpty(url))
			url = ListagemComanda.decodeXorString("");
		// The port suffix is added only when the URL lacks that text, so a URL already containing
		// it is used with no port.
		if(!url.contains(CancelaOperacao.xorDecodeText("")))
			comp = ListagemComanda.decodeXorString("").concat(porta);
		return new StringBuilder(CancelaOperacao.xorDecodeText("")).append(url).append(comp).toString();
	}

	/**
	 * Falls back to PortaPadraoPdv's default for the server type when no port is configured.
	 */
	private String getPortaServidor() {
		String porta = params.getPortaServidor();
		
		if(Util.stringNullOrEmpty(porta) || porta.equals(""))
			porta = PortaPadraoPdv.getPorta(tipoServidor);
		
		return porta;
	}

	public boolean isModoOperacaoRede() {
		return isModoOperacaoRede;
	}

	public boolean isConectadoCloud() {
		return isConectadoCloud;
	}
	
	/**
	 * Computed on the first call and then reused. The field is volatile so other threads see the
	 * cached value.
	 */
	public String getEndereco() {
		if(endereco == null)
			endereco = getEnderecoServidor();
		
		return endereco;
	}

	public String getPorta() {
		return porta;
	}

	public boolean isServidorYoda() {
		return isServidorYoda;
	}
	
	public String getContaWeb() {
		return contaWeb;
	}
	
	public String getConta() {
		return conta;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public boolean isServidorPdv() {
		return isServidorPdv;
	}

	public boolean isServidorWeb() {
		return isServidorWeb;
	}

	/**
	 * The mode defaults to 0, which means not network mode, and urlYoda defaults to empty when
	 * absent. The other keys have no default given here.
	 */
	private static ParametrosServidorPdv getParams(Configuracao configuracao) {
		ParametrosServidorPdv p = new ParametrosServidorPdv();
		
		p.setModoOperacao(configuracao.getInt(ListagemComanda.decodeXorString(""), 0));
		p.setTipoServidor(configuracao.getInt(CancelaOperacao.xorDecodeText("")));
		p.setContaWeb(configuracao.getString(ListagemComanda.decodeXorString("")));
		p.setChaveAcessoWeb(configuracao.getString(CancelaOperacao.xorDecodeText("")));
		p.setUrlYoda(configuracao.getString(ListagemComanda.decodeXorString(""), ""));
		p.setUrl(configuracao.getString(CancelaOperacao.xorDecodeText("")));
		p.setPortaServidor(configuracao.getString(ListagemComanda.decodeXorString("")));
		
		return p;
	}
	
}
