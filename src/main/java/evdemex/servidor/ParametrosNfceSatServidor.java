/*
 * Holds one filial's NFC-e/SAT settings and keeps a static registry of these objects shared across
 * the server. addParametro keeps at most one entry per filial id. getParametrosNfce and
 * getParametrosSat filter the registry on every call by the integration set in the filial's
 * ParametroNfceSat, so they always reflect the current entries. CopyOnWriteArrayList lets these
 * reads iterate a snapshot while entries are added.
 */
package evdemex.servidor;

import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Parâmetros de NFC-e/SAT de uma filial atendida pelo servidor dos PDVs (filial, CFOPs, certificado e proxy), e a lista
 * das filiais carregadas na inicialização do servidor.
 */
public class ParametrosNfceSatServidor {

	/**
	 * Every add or removal copies the backing array, and a reader iterating it sees the contents
	 * from when it started.
	 */
	private static final List<ParametrosNfceSatServidor> PARAMETROS = new CopyOnWriteArrayList<>();

	private Filial filial;
	private Estado estado;
	private Cidade cidade;
	private Pais pais;
	private NaturezaOperacao cfopVenda;
	private NaturezaOperacao cfopVendaST;
	private NaturezaOperacao cfopFabricacaoPropria;
	private NaturezaOperacao cfopServico;
	private Certificado certificado;
	private Proxy proxy;
	/**
	 * Only stored here; nothing in this class compares it with the current date.
	 */
	private LocalDate validadeCertificado;
	private boolean contigenciaHabilitadaPeloUsuario;

	public static void addParametro(ParametrosNfceSatServidor parametros) {
		// Replaces an earlier entry with the same filial id: adding filial 7 twice leaves only the
		// second. Entries without a filial never match, so they are never replaced.
		PARAMETROS.removeIf(p -> p.getFilial() != null && parametros.getFilial() != null && p.getFilial().getId().equals(parametros.getFilial().getId()));
		PARAMETROS.add(parametros);
	}

	// filiais que emitem NFC-e pelo servidor
	public static List<ParametrosNfceSatServidor> getParametrosNfce() {
		// Keeps only entries that have a filial with a ParametroNfceSat whose isIntegracaoNfce is
		// true.
		return PARAMETROS.stream().filter(p -> p.getParametroNfceSat() != null && p.getParametroNfceSat().isIntegracaoNfce()).collect(Collectors.toList());
	}

	// filiais que emitem CF-e pelo SAT ligado ao servidor
	public static List<ParametrosNfceSatServidor> getParametrosSat() {
		// Keeps only entries whose integration is SAT; an entry without parameters is in neither
		// list.
		return PARAMETROS.stream().filter(p -> p.getParametroNfceSat() != null && p.getParametroNfceSat().getIntegracaoNfceSat() == IntegracaoSatNfce.SAT).collect(Collectors.toList());
	}

	/**
	 * True when no registered filial qualifies for NFC-e.
	 */
	public static boolean isParametroNfceVazio() {
		return getParametrosNfce().isEmpty();
	}

	public static boolean isParametroSatVazio() {
		return getParametrosSat().isEmpty();
	}

	/**
	 * Derived from the filial instead of stored, so it follows setFilial and is null while no
	 * filial is set.
	 */
	public ParametroNfceSat getParametroNfceSat() {
		return filial == null ? null : filial.getParametroNfceSat();
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	public Pais getPais() {
		return pais;
	}

	public void setPais(Pais pais) {
		this.pais = pais;
	}

	public NaturezaOperacao getCfopVenda() {
		return cfopVenda;
	}

	public void setCfopVenda(NaturezaOperacao cfopVenda) {
		this.cfopVenda = cfopVenda;
	}

	public NaturezaOperacao getCfopVendaST() {
		return cfopVendaST;
	}

	public void setCfopVendaST(NaturezaOperacao cfopVendaST) {
		this.cfopVendaST = cfopVendaST;
	}

	public NaturezaOperacao getCfopFabricacaoPropria() {
		return cfopFabricacaoPropria;
	}

	public void setCfopFabricacaoPropria(NaturezaOperacao cfopFabricacaoPropria) {
		this.cfopFabricacaoPropria = cfopFabricacaoPropria;
	}

	public NaturezaOperacao getCfopServico() {
		return cfopServico;
	}

	public void setCfopServico(NaturezaOperacao cfopServico) {
		this.cfopServico = cfopServico;
	}

	public Certificado getCertificado() {
		return certificado;
	}

	public void setCertificado(Certificado certificado) {
		this.certificado = certificado;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public LocalDate getValidadeCertificado() {
		return validadeCertificado;
	}

	public void setValidadeCertificado(LocalDate validadeCertificado) {
		this.validadeCertificado = validadeCertificado;
	}

	public boolean isContigenciaHabilitadaPeloUsuario() {
		return contigenciaHabilitadaPeloUsuario;
	}

	public void setContigenciaHabilitadaPeloUsuario(boolean contigenciaHabilitadaPeloUsuario) {
		this.contigenciaHabilitadaPeloUsuario = contigenciaHabilitadaPeloUsuario;
	}
}
