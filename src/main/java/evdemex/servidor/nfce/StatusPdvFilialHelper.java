/*
 * Keeps the current tenant's NFC-e status cache and PDV seat allocation. getStatus builds an entry
 * from the branch registry and its NFC-e parameters the first time, then refreshes part of it on
 * each call. alterarFormaEmissao, alterarParaContigencia and sairContigencia switch the emission
 * mode on cached entries in place. verificaEAlocaPdv, getTotalPdvsConectados and getPdvsConectados
 * track the PDVs allocated today against the licence's user count. Every method picks its cache
 * bucket through getTenant.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.bridge.ContextoHolder;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.LocacaoPDV;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.XorStringDecoderB;

public class StatusPdvFilialHelper{
	/**
	 * Returns the cached entry without loading the branch again; only when the entry is missing
	 * does it fall back to getStatus with workerPing true, which also reads the certificate date.
	 */
	public static StatusPdvFilial getStatusPing(String codFilial) throws UnicoMensagemUsuarioException {
		Map<String,StatusPdvFilial> mapCodFilial;
		String tenant = getTenant();
		mapCodFilial = StatusPdvFilial.mapTenantFilial.get(tenant);
		if(mapCodFilial == null) {
			return getStatus(codFilial,true);
		}
		StatusPdvFilial status = mapCodFilial.get(codFilial);
		if(status == null) {
			return getStatus(codFilial,true);
		}
		return status;		
	}	
	public static StatusPdvFilial getStatus(String codFilial) throws UnicoMensagemUsuarioException {
		return getStatus(codFilial,false);
	}
	/**
	 * Loads the branch and its parameters on every call. Name, mode, state, integration flag and
	 * user flag are set only when the entry is created, while environment and contingency exit
	 * time are copied again on each call.
	 */
	public static StatusPdvFilial getStatus(String codFilial,boolean workerPing) throws UnicoMensagemUsuarioException {
		Map<String,StatusPdvFilial> mapCodFilial;
		Map<String,StatusPdvFilial> mapEstado;
		String tenant = getTenant();
		mapCodFilial = StatusPdvFilial.mapTenantFilial.get(tenant);
		if(mapCodFilial == null) {
			mapCodFilial = new ConcurrentHashMap<String, StatusPdvFilial>();
			StatusPdvFilial.mapTenantFilial.put(tenant, mapCodFilial);
		}
		StatusPdvFilial status = mapCodFilial.get(codFilial);
		Filial filial = FilialRN.getInstance().buscarPorCodigo(codFilial);
		ParametroNfceSat parametro = filial.getParametroNfceSat();
		if(status == null) {
			status = new StatusPdvFilial();
			status.setFilial(codFilial);
			status.setNomeFilial(filial.getNome());
			status.setFormaEmissao(parametro.getFormaEmissaoNfce());		
			status.setEstado(filial.getEstado());
			// The user flag comes from the configured mode at creation; alterarFormaEmissao is the
			// only shown method that updates it later.
			status.setContigenciaHabilitadaPeloUsuario(status.getFormaEmissao() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
			status.setIntegracaoNfce(parametro.isIntegracaoNfce());
			mapCodFilial.put(codFilial,status);
			mapEstado = StatusPdvFilial.mapTenantEstado.get(tenant);
			if(mapEstado == null) {
				mapEstado = new ConcurrentHashMap<String, StatusPdvFilial>();
				StatusPdvFilial.mapTenantEstado.put(tenant, mapEstado);
			}
			// Only the first branch cached for a state becomes its representative; for example, if
			// branches 01 and 02 are both in one state and 01 is cached first, mapEstado keeps
			// 01's object.
			if(!mapEstado.containsKey(filial.getEstado())) {
				mapEstado.put(filial.getEstado(), status);
			}
		}
		// The certificate expiry is read only on a worker ping and only when the configured
		// certificate id is found; reading it builds a full transmitter through
		// TransmissorNfceUtil.
		if(workerPing && CertificadoRN.getInstance().buscarPorId(parametro.getIdCertificadoNfce()) != null) {
			TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(filial);
			status.setValidadeCertificado(transmissor.getDataCertificado());
		}
		
		status.setTipoAmbiente(parametro.getTipoAmbienteNfce());
		status.setTempoSaidaContigencia(parametro.getTempoSaidaContigenciaNfce());
		
		return status;
	}	
	/**
	 * Goes through getStatus, so an uncached branch is created first; the user flag follows the
	 * new mode, so choosing offline contingency protects the branch from sairContigencia.
	 */
	public static StatusPdvFilial alterarFormaEmissao(String codFilial,FormaEmissaoNfe formaEmissao) throws UnicoMensagemUsuarioException {
		StatusPdvFilial status = getStatus(codFilial);
		status.setFormaEmissao(formaEmissao);
		status.setContigenciaHabilitadaPeloUsuario(formaEmissao == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
		return status;
		
	}	
	/**
	 * Sets the branch, then its state's representative, to offline contingency with a timestamp;
	 * if the branch is not cached, nothing changes, not even the state entry.
	 */
	public static void alterarParaContigencia(String codFilial) {
		Map<String,StatusPdvFilial> mapCodFilial;
		Map<String,StatusPdvFilial> mapEstado;
		mapCodFilial = StatusPdvFilial.mapTenantFilial.get(getTenant());
		if(mapCodFilial == null) {
			return ;
		}
		StatusPdvFilial p = mapCodFilial.get(codFilial);
		if(p != null) {
			p.setFormaEmissao(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
			p.setUltimaConsultaStatus(DataHoraFactory.getDataHora());
		}
		else {
			return ;
		}
		
		String estado = p.getEstado();
		mapEstado = StatusPdvFilial.mapTenantEstado.get(getTenant());
		if(mapEstado == null) {
			return ;
		}
		// The representative can be a different branch of the same state, or this same object when
		// this branch was the first one cached.
		p = mapEstado.get(estado);
		if(p == null) {
			return ;
		}
		
		p.setFormaEmissao(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
		p.setUltimaConsultaStatus(DataHoraFactory.getDataHora());
		
	}
	/**
	 * Returns the state's representative to NORMAL without a timestamp. It then returns every
	 * cached branch in that state to NORMAL, with one shared timestamp, unless that branch's user
	 * flag is set. If the state has no representative, no branch changes.
	 */
	public static void sairContigencia(String codEstado) {
		Map<String,StatusPdvFilial> mapCodFilial;
		Map<String,StatusPdvFilial> mapEstado;
		String tenant = getTenant();
		mapEstado = StatusPdvFilial.mapTenantEstado.get(tenant);
		if(mapEstado == null) {
			return ;
		}
		StatusPdvFilial p = mapEstado.get(codEstado);
		if(p != null) {
			LocalDateTime dataHora = DataHoraFactory.getDataHora();
			p.setFormaEmissao(FormaEmissaoNfe.NORMAL);
			mapCodFilial = StatusPdvFilial.mapTenantFilial.get(tenant);
			if(mapCodFilial != null) {
				mapCodFilial.values().stream().filter(s-> {
					if(s.getEstado().equals(codEstado)) {
						if(!s.isContigenciaHabilitadaPeloUsuario()) {
							return true;
						}							
					}
					return false;	
				}).forEach(s->{
					s.setFormaEmissao(FormaEmissaoNfe.NORMAL);
					s.setUltimaConsultaStatus(dataHora);
				});
			}
		}
		else {
			return ;
		}
	}
	/**
	 * Calls getStatus with a ping for each registered branch, so this also fills the cache and
	 * refreshes certificate dates.
	 */
	public static List<StatusPdvFilial> getLista() throws UnicoMensagemUsuarioException{
		List<StatusPdvFilial> lista = new ArrayList<StatusPdvFilial>();
		StatusPdvFilial status;
		for(Filial filial: FilialRN.getInstance().buscarLista()) {
			status = getStatus(filial.getCodigo(),true);
			lista.add(status);
		}
		return lista;
		
	}
	/**
	 * Free seats are licence users minus connected users minus today's PDVs; for example, 10 - 6 -
	 * 3 = 1 lets a new PDV in, while 10 - 6 - 4 = 0 refuses it. A PDV already in today's list
	 * returns true without taking a seat, and the contains check relies on LocacaoPDV equals.
	 */
	public static boolean verificaEAlocaPdv(LocacaoPDV pdv) throws UnicoMensagemUsuarioException{		
		Map<LocalDate, List<LocacaoPDV>> map;
		String tenant = getTenant();
		LicencaManager licencaManager = LicencaManager.getInstance();
		Contexto contexto = Contexto.getInstance();
		
		int licencaUsuario = licencaManager.getNumeroUsuariosSistema();
		int usuarios = contexto.getTotalUsuariosConectados(tenant);
		int usuariosPdv = getTotalPdvsConectados();
		int disponivel = licencaUsuario - usuarios - usuariosPdv;
		map = StatusPdvFilial.mapTenantPdv.get(tenant);
		// With no map, or an empty one, a new map is built holding only today's list; a start time
		// already set on the PDV is kept.
		if(Util.mapNullOrEmpty(map)) {
			if(disponivel <= 0) {
				return false;
			}
			map = new ConcurrentHashMap<LocalDate, List<LocacaoPDV>>();
			List<LocacaoPDV> lista = new ArrayList<LocacaoPDV>();
			if(pdv.getInicio() == null) {
				pdv.setInicio(DataHoraFactory.getDataHora());
			}
			lista.add(pdv);
			map.put(DataHoraFactory.getData(), lista);
			StatusPdvFilial.mapTenantPdv.put(tenant, map);
		}
		else {
			// When there is no entry for today, getOrDefault returns a new list that is not stored
			// until the put below.
			List<LocacaoPDV> lista = map.getOrDefault(DataHoraFactory.getData(), new ArrayList<LocacaoPDV>());
			if(!lista.contains(pdv)) {
				if(disponivel <= 0) {
					return false;
				}
				// Clearing drops the lists for earlier days so only today's entry remains; on this
				// path the start time is always overwritten.
				map.clear();
				pdv.setInicio(DataHoraFactory.getDataHora());
				lista.add(pdv);
				map.put(DataHoraFactory.getData(), lista);
			}
		}		
		return true;
		
		
	}
	/**
	 * Counts only the PDVs in today's list; lists for other dates are ignored.
	 */
	public static int getTotalPdvsConectados() {
		Map<LocalDate, List<LocacaoPDV>> map;
		String tenant = getTenant();
		
		map = StatusPdvFilial.mapTenantPdv.get(tenant);
		if(map != null) {
			List<LocacaoPDV> lista = map.get(DataHoraFactory.getData());
			if(Util.listNullOrEmpty(lista)) {
				return 0;
			}
			return lista.size();
		}
		return 0;
	}
	/**
	 * When today's list exists, the live cached list is returned, so a caller's changes affect the
	 * cache; otherwise a new empty list is returned and not stored.
	 */
	public static List<LocacaoPDV> getPdvsConectados(){
		Map<LocalDate, List<LocacaoPDV>> map;
		String tenant = getTenant();
		
		map = StatusPdvFilial.mapTenantPdv.getOrDefault(tenant,new HashMap<LocalDate, List<LocacaoPDV>>());
		List<LocacaoPDV> lista = map.getOrDefault(DataHoraFactory.getData(),new ArrayList<LocacaoPDV>());
		return lista;
	}
	/**
	 * Returns the map's live values view, which reflects later additions to the cache.
	 */
	public static Collection<StatusPdvFilial> getStatusPorFilial() {
		Map<String,StatusPdvFilial> mapa;
		String tenant = getTenant();
		mapa = StatusPdvFilial.mapTenantFilial.get(tenant);
		if(mapa != null) {
			return mapa.values();
		}
		return Collections.emptyList();
		
	}
	public static Collection<StatusPdvFilial> getStatusPorEstado() {
		Map<String,StatusPdvFilial> mapa;
		
		String tenant = getTenant();
		mapa = StatusPdvFilial.mapTenantEstado.get(tenant);
		if(mapa != null) {
			return mapa.values();
		}
		return Collections.emptyList();
	}
	/**
	 * Uses the tenant from ContextoHolder; when none is set, it uses a fixed key from
	 * XorStringDecoderB, so every call without a tenant shares one cache bucket.
	 */
	private static String getTenant() {
		String codTenant = ContextoHolder.getTenant();
		if(codTenant == null) {
			return XorStringDecoderB.decryptWithFixedKey("");
		}
		return codTenant;
	}
}
