/*
 * Holds the whole state of one run that builds a PIS/COFINS contributions file: the run's settings
 * (company, branches, period, bookkeeping type, file name), the records built for each block, and
 * running line counts. Records are stored in keyed maps, which replace entries on a repeated key,
 * or in lists, which keep order and duplicates. Callers pass each emitted record to
 * contarRegistros, which updates the block counter, the file total and the per-code tally
 * together. Several getters create their value lazily on first call. The company must be set
 * before isSomenteCumulativo or getCalcularContribuicaoSocialApurada is called, because both read
 * from it.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contabil.IndicadorSituacaoEspecial;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0000;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0110;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0111;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0205;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0500;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1010;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1050;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1100;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1300;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1500;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1700;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1900;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM350;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP010;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP200;
import br.telnerio.commons.sped.contribuicoes.interfaces.EnvioNotasEntrada;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco9PisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigInteger;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plain mutable fields with no synchronization. The counters and collections only grow as records
 * are added, so a new instance starts every count at zero and every collection empty.
 */
@SuppressFBWarnings(value = "DLS_DEAD_LOCAL_STORE", justification="Falso positivo")
public class GeradorPisCofinsModel extends AbstractRemota {
	/**
	 * Source of the contribution parameters read by isSomenteCumulativo and of the company
	 * property read in getCalcularContribuicaoSocialApurada. A null here makes both throw.
	 */
	private Filial empresa;
	/**
	 * May be null until getFiliais is first called. That call replaces null with an empty list,
	 * and it does the same even after setFiliais(null).
	 */
	private List<Filial> filiais;
	private Sessao sessao;
	/**
	 * Created lazily by getFiliaisRegistros, the same way as filiais.
	 */
	private List<RegistroFilial> filiaisRegistros;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private TipoEscrituracao tipoEscrituracao;
	private String nomeArquivo;
	private String numeroReciboAnterior;
	private IndicadorSituacaoEspecial indicadorSituacaoEspecial;
	private TipoApuracao tipoApuracao;
	/**
	 * Null means no choice was made. The getter then stores and returns ENVIAR_NOTAS.
	 */
	private EnvioNotasEntrada envioNotasEntrada;
	
	private IndicadorEscrituracaoLucroPresumido escrituracaoLucroPresumido;
	
	/**
	 * Boxed so that null can mean "not yet resolved". It is filled once from a company property
	 * and then cached.
	 */
	private Boolean calcularContribuicaoSocialApurada;
	
	/**
	 * Keyed by each entry's codigo. It stays null until getMapContribuicoesSociais loads it.
	 */
	private Map<String, ContribuicaoSocialApurada> mapContribuicoesSociais;
	
	private boolean informarContaContabil;
	
	/**
	 * Created with the instance and never replaced, since there is no setter. Callers fill it
	 * through the map returned by the getter.
	 */
	private Map<String, ReducaoBeneficioLC_224_2025> reducoesBeneficios = new HashMap<>();
	private Map<String, ReducaoBeneficioLC_224_2025> reducoesBeneficiosDevolucoes = new HashMap<>();
	
	private boolean somenteRelatorio;

	private Registro0000 registro0000;
	private List<Registro0100Contribuicoes> registro0100 = new ArrayList<>();
	private Registro0110 registro0110;
	private Registro0111 registro0111;
	/**
	 * Keyed by establishment code, so two records with the same code keep only the last one put.
	 * Use getRegistro0140ListaOrdenada to get them in a stable order.
	 */
	private Map<String, Registro0140> registro0140 = new HashMap<>();
	private Map<String, Registro0205> registro0205 = new HashMap<>();
	/**
	 * Keyed by a Long id. A repeated id replaces the earlier record.
	 */
	private Map<Long, Registro0500> registros0500 = new HashMap<>();
	
	private Map<String, RegistroA010> registroA010 = new HashMap<>();
	private Map<String, RegistroC010> registroC010 = new HashMap<>();
	private Map<String, RegistroD010> registroD010 = new HashMap<>();
	private Map<String, RegistroF010> registroF010 = new HashMap<>();
	
	/**
	 * Lists keep insertion order and allow duplicates, unlike the keyed maps above.
	 */
	private List<RegistroM100> registroM100 = new ArrayList<>();
	/**
	 * Created lazily by getRegistroM200, so code that reads through the getter never sees null.
	 */
	private RegistroM200 registroM200;
	private RegistroM350 registroM350;
	private List<RegistroM400> registroM400 = new ArrayList<>();
	private List<RegistroM500> registroM500 = new ArrayList<>();
	private RegistroM600 registroM600;
	private List<RegistroM800> registroM800 = new ArrayList<>();
	
	private HashMap<String, RegistroP010> registrosP010 = new HashMap<>();
	private HashMap<String, RegistroP200> registrosP200 = new HashMap<>();
	
	/**
	 * Has no setter, so the map created here is the only one. Entries are added through the
	 * getter's result.
	 */
	private HashMap<Long, Registro1010> registros1010 = new HashMap<>();
	private List<Registro1050> registro1050 = new ArrayList<>();
	private List<Registro1100> registro1100 = new ArrayList<>();
	
	private HashMap<String, Registro1300> registro1300 = new HashMap<>();
	
	private List<Registro1500> registro1500 = new ArrayList<>();
	private HashMap<String, Registro1700> registro1700 = new HashMap<>();
	
	private HashMap<String, Registro1900> registros1900 = new HashMap<>();
	
	/**
	 * Block line counters start at zero and are raised only by contarLinhasBloco. The setters can
	 * overwrite them, after which further counting continues from the value set.
	 */
	private int numeroLinhasBloco0;
	private int numeroLinhasBlocoA;
	private int numeroLinhasBlocoC;
	private int numeroLinhasBlocoD;
	private int numeroLinhasBlocoF;
	private int numeroLinhasBlocoM;
	private int numeroLinhasBlocoP;
	private int numeroLinhasBloco1;
	private int numeroLinhasBloco9;
	/**
	 * Counts every record passed to contarRegistros, including any that match no block interface.
	 * So it can exceed the sum of the block counters.
	 */
	private int numeroLinhasArquivo;

	/**
	 * A TreeMap keeps register codes in string order. Digits sort before capital letters, so
	 * "0000" comes before "1010", which comes before "C100". If setLinhasRegistros supplies a map
	 * of another kind, that ordering is lost.
	 */
	private Map<String, Integer> linhasRegistros = new TreeMap<String, Integer>();
	/**
	 * SpedException entries are deduplicated by their equals/hashCode. The set is created lazily
	 * by getExcecoesArquivo.
	 */
	private HashSet<SpedException> excecoesArquivo;

	public Filial getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Filial empresa) {
		this.empresa = empresa;
	}

	/**
	 * Never returns null. The list returned is the field itself, so elements added to it become
	 * part of the model.
	 */
	public List<Filial> getFiliais() {
		if (filiais == null) {
			filiais = new ArrayList<Filial>();
		}
		return filiais;
	}
	
	public Sessao getSessao() {
		return sessao;
	}
	
	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}

	public void setFiliais(List<Filial> filiais) {
		this.filiais = filiais;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public TipoEscrituracao getTipoEscrituracao() {
		return tipoEscrituracao;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public String getNumeroReciboAnterior() {
		return numeroReciboAnterior;
	}

	public IndicadorSituacaoEspecial getIndicadorSituacaoEspecial() {
		return indicadorSituacaoEspecial;
	}

	public void setIndicadorSituacaoEspecial(IndicadorSituacaoEspecial indicadorSituacaoEspecial) {
		this.indicadorSituacaoEspecial = indicadorSituacaoEspecial;
	}

	public void setNumeroReciboAnterior(String numeroReciboAnterior) {
		this.numeroReciboAnterior = numeroReciboAnterior;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public void setTipoEscrituracao(TipoEscrituracao tipoEscrituracao) {
		this.tipoEscrituracao = tipoEscrituracao;
	}

	public TipoApuracao getTipoApuracao() {
		return tipoApuracao;
	}

	public void setTipoApuracao(TipoApuracao tipoApuracao) {
		this.tipoApuracao = tipoApuracao;
	}

	public int getNumeroLinhasArquivo() {
		return numeroLinhasArquivo;
	}

	public void setNumeroLinhasArquivo(int numeroLinhasArquivo) {
		this.numeroLinhasArquivo = numeroLinhasArquivo;
	}

	public Registro0000 getRegistro0000() {
		return registro0000;
	}

	public void setRegistro0000(Registro0000 registro0000) {
		this.registro0000 = registro0000;
	}

	/**
	 * Like the other record getters, this returns the stored collection itself, not a copy.
	 * Changes made through it change the model directly.
	 */
	public List<Registro0100Contribuicoes> getRegistro0100() {
		return registro0100;
	}

	public void setRegistro0100(List<Registro0100Contribuicoes> registro0100) {
		this.registro0100 = registro0100;
	}

	public Map<String, Registro0205> getRegistro0205() {
		return registro0205;
	}

	public void setRegistro0205(Map<String, Registro0205> registro0205) {
		this.registro0205 = registro0205;
	}

	public Map<Long, Registro0500> getRegistros0500() {
		return registros0500;
	}

	public void setRegistros0500(Map<Long, Registro0500> registros0500) {
		this.registros0500 = registros0500;
	}

	public Registro0110 getRegistro0110() {
		return registro0110;
	}

	public void setRegistro0110(Registro0110 registro0110) {
		this.registro0110 = registro0110;
	}

	public Registro0111 getRegistro0111() {
		return registro0111;
	}

	public void setRegistro0111(Registro0111 registro0111) {
		this.registro0111 = registro0111;
	}

	public Map<String, Registro0140> getRegistro0140() {
		return registro0140;
	}

	/**
	 * Builds a new list from the map's values, so sorting it leaves the map untouched. Example:
	 * codes "10", "2" and "003" are all digits, so they sort as 2, 003, 10, not the string order
	 * 003, 10, 2. If any code holds a non-digit, the list keeps the HashMap's unspecified
	 * iteration order. An empty map yields an empty list.
	 */
	public List<Registro0140> getRegistro0140ListaOrdenada() {
		List<Registro0140> registros0140 = new ArrayList<>(this.registro0140.values());
		// allMatch returns true for an empty stream, so an empty map reaches the sort, which then
		// does nothing. The check calls equals on the code itself, so each record needs a non-null
		// code.
		boolean todosApenasNumeros = registros0140.stream().allMatch(registro -> {
			String codigoEstabelecimento = registro.getCodigoEstabelecimento();
			String apenasNumeros = Util.apenasNumeros(codigoEstabelecimento);
			
			return codigoEstabelecimento.equals(apenasNumeros);
		});
		
		// Ordena numericamente apenas quando todos os códigos são numéricos
		if (todosApenasNumeros) {
			// BigInteger holds all-digit codes of any length, so long codes sort numerically too.
			registros0140.sort((o1, o2) -> {
				// Codes that are numerically equal, such as "01" and "1", compare as 0. List.sort
				// is stable, so they keep their relative order from the copied list.
				return new BigInteger(o1.getCodigoEstabelecimento()).compareTo(new BigInteger(o2.getCodigoEstabelecimento()));
			});
		}
		return registros0140;
	}
	
	public void setRegistro0140(Map<String, Registro0140> registro0140) {
		this.registro0140 = registro0140;
	}

	public Map<String, RegistroA010> getRegistroA010() {
		return registroA010;
	}

	public void setRegistroA010(Map<String, RegistroA010> registroA010) {
		this.registroA010 = registroA010;
	}

	public Map<String, RegistroC010> getRegistroC010() {
		return registroC010;
	}

	public void setRegistroC010(Map<String, RegistroC010> registroC010) {
		this.registroC010 = registroC010;
	}

	public Map<String, RegistroD010> getRegistroD010() {
		return registroD010;
	}

	public void setRegistroD010(Map<String, RegistroD010> registroD010) {
		this.registroD010 = registroD010;
	}
	
	public Map<String, RegistroF010> getRegistroF010() {
		return registroF010;
	}

	public void setRegistroF010(Map<String, RegistroF010> registroF010) {
		this.registroF010 = registroF010;
	}

	public List<RegistroM100> getRegistroM100() {
		return registroM100;
	}

	public void setRegistroM100(List<RegistroM100> registroM100) {
		this.registroM100 = registroM100;
	}

	/**
	 * Creates an empty M200 on first access, including after setRegistroM200(null). The getter
	 * therefore never returns null.
	 */
	public RegistroM200 getRegistroM200() {
		if (this.registroM200 == null) {
			this.registroM200 = new RegistroM200();
		}
		return registroM200;
	}

	public void setRegistroM200(RegistroM200 registroM200) {
		this.registroM200 = registroM200;
	}

	public RegistroM350 getRegistroM350() {
		return registroM350;
	}

	public void setRegistroM350(RegistroM350 registroM350) {
		this.registroM350 = registroM350;
	}

	public List<RegistroM400> getRegistroM400() {
		return registroM400;
	}

	public void setRegistroM400(List<RegistroM400> registroM400) {
		this.registroM400 = registroM400;
	}

	public List<RegistroM500> getRegistroM500() {
		return registroM500;
	}

	public void setRegistroM500(List<RegistroM500> registroM500) {
		this.registroM500 = registroM500;
	}

	/**
	 * Same lazy creation as getRegistroM200, so getRegistroM600 never returns null.
	 */
	public RegistroM600 getRegistroM600() {
		if (this.registroM600 == null) {
			this.registroM600 = new RegistroM600();
		}
		return registroM600;
	}

	public void setRegistroM600(RegistroM600 registroM600) {
		this.registroM600 = registroM600;
	}

	public List<RegistroM800> getRegistroM800() {
		return registroM800;
	}

	public void setRegistroM800(List<RegistroM800> registroM800) {
		this.registroM800 = registroM800;
	}

	public HashMap<Long, Registro1010> getRegistros1010() {
		return registros1010;
	}

	public List<Registro1050> getRegistro1050() {
		return registro1050;
	}

	public List<Registro1100> getRegistro1100() {
		return registro1100;
	}

	public void setRegistro1100(List<Registro1100> registro1100) {
		this.registro1100 = registro1100;
	}

	public HashMap<String, Registro1300> getRegistro1300() {
		return registro1300;
	}

	public List<Registro1500> getRegistro1500() {
		return registro1500;
	}

	public void setRegistro1500(List<Registro1500> registro1500) {
		this.registro1500 = registro1500;
	}

	public HashMap<String, Registro1700> getRegistro1700() {
		return registro1700;
	}

	public int getNumeroLinhasBloco0() {
		return numeroLinhasBloco0;
	}

	public void setNumeroLinhasBloco0(int numeroLinhasBloco0) {
		this.numeroLinhasBloco0 = numeroLinhasBloco0;
	}

	public int getNumeroLinhasBlocoP() {
		return numeroLinhasBlocoP;
	}

	public void setNumeroLinhasBlocoP(int numeroLinhasBlocoP) {
		this.numeroLinhasBlocoP = numeroLinhasBlocoP;
	}

	public int getNumeroLinhasBlocoA() {
		return numeroLinhasBlocoA;
	}

	public void setNumeroLinhasBlocoA(int numeroLinhasBlocoA) {
		this.numeroLinhasBlocoA = numeroLinhasBlocoA;
	}

	public int getNumeroLinhasBlocoC() {
		return numeroLinhasBlocoC;
	}

	public void setNumeroLinhasBlocoC(int numeroLinhasBlocoC) {
		this.numeroLinhasBlocoC = numeroLinhasBlocoC;
	}

	public int getNumeroLinhasBlocoD() {
		return numeroLinhasBlocoD;
	}

	public void setNumeroLinhasBlocoD(int numeroLinhasBlocoD) {
		this.numeroLinhasBlocoD = numeroLinhasBlocoD;
	}

	public int getNumeroLinhasBlocoF() {
		return numeroLinhasBlocoF;
	}

	public void setNumeroLinhasBlocoF(int numeroLinhasBlocoF) {
		this.numeroLinhasBlocoF = numeroLinhasBlocoF;
	}

	public int getNumeroLinhasBlocoM() {
		return numeroLinhasBlocoM;
	}

	public void setNumeroLinhasBlocoM(int numeroLinhasBlocoM) {
		this.numeroLinhasBlocoM = numeroLinhasBlocoM;
	}

	public int getNumeroLinhasBloco1() {
		return numeroLinhasBloco1;
	}

	public void setNumeroLinhasBloco1(int numeroLinhasBloco1) {
		this.numeroLinhasBloco1 = numeroLinhasBloco1;
	}

	public Map<String, Integer> getLinhasRegistros() {
		return linhasRegistros;
	}

	public void setLinhasRegistros(Map<String, Integer> linhasRegistros) {
		this.linhasRegistros = linhasRegistros;
	}

	public int getNumeroLinhasBloco9() {
		return numeroLinhasBloco9;
	}

	public void setNumeroLinhasBloco9(int numeroLinhasBloco9) {
		this.numeroLinhasBloco9 = numeroLinhasBloco9;
	}

	/**
	 * Lazily created, so callers can add exceptions without a null check.
	 */
	public HashSet<SpedException> getExcecoesArquivo() {
		if (excecoesArquivo == null) {
			excecoesArquivo = new HashSet<SpedException>();
		}
		return excecoesArquivo;
	}

	public void setExcecoesArquivo(HashSet<SpedException> excecoesArquivo) {
		this.excecoesArquivo = excecoesArquivo;
	}

	/**
	 * Call this exactly once per record written. A second call for the same record raises the
	 * block counter, the file total and the per-code tally again.
	 */
	public void contarRegistros(RegistroSped registroSped) {
		contarLinhasBloco(registroSped);
		contarLinhasRegistros(registroSped);
	}
	
	/**
	 * True only when the company's contribution parameter reports CUMULATIVO_2. A null incidence
	 * returns false. Both the company and its contribution parameter object must be non-null, or
	 * this throws.
	 */
	public boolean isSomenteCumulativo() {
		if (this.getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria() != null && this.getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria().equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads and writes through getLinhasRegistros, so a map supplied via the setter is the one
	 * that gets updated.
	 */
	private void contarLinhasRegistros(RegistroSped registroSped) {
		Integer numeroRegistros;
		String registro = registroSped.getRegistro();
		
		// A missing key means this is the first record with this code. Example: three records of
		// code "C100" store 1, then 2, then 3.
		if ((numeroRegistros = getLinhasRegistros().get(registro)) == null) {
			numeroRegistros = Integer.valueOf(1);
		}
		else {
			numeroRegistros += 1;
		}
		
		getLinhasRegistros().put(registro, numeroRegistros);
		
	}

	/**
	 * The else-if chain counts each record in at most one block, checked in the order 0, A, C, D,
	 * F, M, 1, 9, P. A record implementing two of these interfaces counts only in the first one
	 * matched.
	 */
	private void contarLinhasBloco(RegistroSped registroSped) {
		if (registroSped instanceof RegistroBloco0PisCofins) {
			numeroLinhasBloco0 += 1;
		} 
		else if (registroSped instanceof RegistroBlocoAPisCofins) {
			numeroLinhasBlocoA += 1;
		} 
		else if (registroSped instanceof RegistroBlocoCPisCofins || registroSped instanceof RegistroBlocoC) {
			numeroLinhasBlocoC += 1;
		} 
		else if (registroSped instanceof RegistroBlocoDPisCofins) {
			numeroLinhasBlocoD += 1;
		} 
		else if (registroSped instanceof RegistroBlocoFPisCofins) {
			numeroLinhasBlocoF += 1;
		} 
		else if (registroSped instanceof RegistroBlocoMPisCofins) {
			numeroLinhasBlocoM += 1;
		} 
		else if (registroSped instanceof RegistroBloco1PisCofins) {
			numeroLinhasBloco1 += 1;
		} 
		else if (registroSped instanceof RegistroBloco9PisCofins) {
			numeroLinhasBloco9 += 1;
		} 
		else if(registroSped instanceof RegistroBlocoPPisCofins) {
			numeroLinhasBlocoP += 1;
		}
		
		// Runs after the chain whatever matched, so the file total counts unmatched records as
		// well.
		numeroLinhasArquivo += 1;
	}

	/**
	 * Never returns null, and an empty list is created on first use.
	 */
	public List<RegistroFilial> getFiliaisRegistros() {
		if (filiaisRegistros == null) {
			filiaisRegistros = new ArrayList<RegistroFilial>();
		}
		return filiaisRegistros;
	}

	public void setFiliaisRegistros(List<RegistroFilial> filiaisRegistros) {
		this.filiaisRegistros = filiaisRegistros;
	}

	public HashMap<String, RegistroP010> getRegistrosP010() {
		return registrosP010;
	}

	public void setRegistrosP010(HashMap<String, RegistroP010> registrosP010) {
		this.registrosP010 = registrosP010;
	}

	public HashMap<String, RegistroP200> getRegistrosP200() {
		return registrosP200;
	}

	public void setRegistrosP200(HashMap<String, RegistroP200> registrosP200) {
		this.registrosP200 = registrosP200;
	}

	/**
	 * Stores the default in the field, so later calls return ENVIAR_NOTAS without re-checking
	 * until a setter changes it.
	 */
	public EnvioNotasEntrada getEnvioNotasEntrada() {
		if (envioNotasEntrada == null) {
			envioNotasEntrada = EnvioNotasEntrada.ENVIAR_NOTAS;
		}
		return envioNotasEntrada;
	}

	public void setEnvioNotasEntrada(EnvioNotasEntrada envioNotasEntrada) {
		this.envioNotasEntrada = envioNotasEntrada;
	}

	public HashMap<String, Registro1900> getRegistros1900() {
		return registros1900;
	}

	public void setRegistros1900(HashMap<String, Registro1900> registros1900) {
		this.registros1900 = registros1900;
	}

	public IndicadorEscrituracaoLucroPresumido getEscrituracaoLucroPresumido() {
		return escrituracaoLucroPresumido;
	}

	public void setEscrituracaoLucroPresumido(
			IndicadorEscrituracaoLucroPresumido escrituracaoLucroPresumido) {
		this.escrituracaoLucroPresumido = escrituracaoLucroPresumido;
	}
	
	/**
	 * Reads the company's boolean property for the given numeric id and stores its negation: a
	 * true property gives false. The result is cached and there is no setter, so later changes to
	 * the property are not seen by this instance. getEmpresa() is passed to the lookup, so the
	 * company should be set before the first call.
	 */
	public Boolean getCalcularContribuicaoSocialApurada() {
		if (calcularContribuicaoSocialApurada == null) {
			this.calcularContribuicaoSocialApurada = !(PropriedadeRN.getInstance().getPropriedadeBoolean(getEmpresa(), 504));
		}
		return calcularContribuicaoSocialApurada;
	}

	/**
	 * Loads the full list from ContribuicaoSocialApuradaRN on first call only, keyed by codigo. If
	 * two entries share a code, the later one in the list wins. An empty list still leaves a
	 * non-null empty map, so no reload happens afterwards.
	 */
	public Map<String, ContribuicaoSocialApurada> getMapContribuicoesSociais() {
		if (this.mapContribuicoesSociais == null) {
			this.mapContribuicoesSociais = new HashMap<String, ContribuicaoSocialApurada>();
			
			List<ContribuicaoSocialApurada> listContribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarLista();
			for(ContribuicaoSocialApurada contribuicaoSocialApurada : listContribuicaoSocialApurada) {
				mapContribuicoesSociais.put(contribuicaoSocialApurada.getCodigo(), contribuicaoSocialApurada);
			}
		}
		return mapContribuicoesSociais;
	}

	public boolean isInformarContaContabil() {
		return informarContaContabil;
	}

	public void setInformarContaContabil(boolean informarContaContabil) {
		this.informarContaContabil = informarContaContabil;
	}

	/**
	 * Returns the stored map, not a copy. Entries put through it are what the model holds.
	 */
	public Map<String, ReducaoBeneficioLC_224_2025> getReducoesBeneficios() {
		return reducoesBeneficios;
	}

	public Map<String, ReducaoBeneficioLC_224_2025> getReducoesBeneficiosDevolucoes() {
		return reducoesBeneficiosDevolucoes;
	}

	public boolean isSomenteRelatorio() {
		return somenteRelatorio;
	}

	public void setSomenteRelatorio(boolean somenteRelatorio) {
		this.somenteRelatorio = somenteRelatorio;
	}
}
