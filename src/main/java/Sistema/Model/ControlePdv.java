/*
 * Mutable bean for a PDV terminal's setup: branch, terminal number, network mode, server type,
 * address and port, MAC address, web account and access key, and flags for a secondary server,
 * base update, web version update and SAT on the secondary server, plus that server's port.
 * Setters do no checks, and unset fields keep Java defaults: null, 0 or false.
 */
package Sistema.Model;

public class ControlePdv {
	
	private String filial;
	private int numero;
	private boolean modoRede;
	/**
	 * Raw int with no range check; its values are interpreted elsewhere.
	 */
	private int tipoServidor;
	private String ipServidor;
	/**
	 * Any int is accepted here; nothing limits it to a valid TCP port range.
	 */
	private int portaServidor;
	private String macAddress;
	private String contaWeb;
	/**
	 * Kept in memory as a String and returned as is by the getter.
	 */
	private String chaveAcessoWeb;
	private boolean servidorSecundario;
	private boolean atualizarBase;
	private boolean atualizarVersaoWeb;
	private boolean satServidorSecundario;
	/**
	 * Separate from portaServidor; nothing here ties its use to the servidorSecundario flag.
	 */
	private int portaServidorSecundario;

	public String getFilial() {
		return filial;
	}

	public void setFilial(String filial) {
		this.filial = filial;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public boolean isModoRede() {
		return modoRede;
	}

	public void setModoRede(boolean modoRede) {
		this.modoRede = modoRede;
	}

	public int getTipoServidor() {
		return tipoServidor;
	}

	public void setTipoServidor(int tipoServidor) {
		this.tipoServidor = tipoServidor;
	}

	public String getIpServidor() {
		return ipServidor;
	}

	public void setIpServidor(String ipServidor) {
		this.ipServidor = ipServidor;
	}

	public int getPortaServidor() {
		return portaServidor;
	}

	public void setPortaServidor(int portaServidor) {
		this.portaServidor = portaServidor;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getContaWeb() {
		return contaWeb;
	}

	public void setContaWeb(String contaWeb) {
		this.contaWeb = contaWeb;
	}

	public String getChaveAcessoWeb() {
		return chaveAcessoWeb;
	}

	public void setChaveAcessoWeb(String chaveAcessoWeb) {
		this.chaveAcessoWeb = chaveAcessoWeb;
	}

	public boolean isServidorSecundario() {
		return servidorSecundario;
	}

	public void setServidorSecundario(boolean servidorSecundario) {
		this.servidorSecundario = servidorSecundario;
	}

	public boolean isAtualizarBase() {
		return atualizarBase;
	}

	public void setAtualizarBase(boolean atualizarBase) {
		this.atualizarBase = atualizarBase;
	}

	public boolean isAtualizarVersaoWeb() {
		return atualizarVersaoWeb;
	}

	public void setAtualizarVersaoWeb(boolean atualizarVersaoWeb) {
		this.atualizarVersaoWeb = atualizarVersaoWeb;
	}

	public boolean isSatServidorSecundario() {
		return satServidorSecundario;
	}

	public void setSatServidorSecundario(boolean satServidorSecundario) {
		this.satServidorSecundario = satServidorSecundario;
	}

	public int getPortaServidorSecundario() {
		return portaServidorSecundario;
	}

	public void setPortaServidorSecundario(int portaServidorSecundario) {
		this.portaServidorSecundario = portaServidorSecundario;
	}

}
