/*
 * Holds the whole state of one SPED Fiscal generation run: the options chosen for the run, the
 * records gathered for each block before they are written, and the line counters that feed the
 * closing totals. Callers set the branch, the period and the flags, then fill the record
 * collections through the getters. The getters hand out the live maps and lists rather than
 * copies, so every writer shares and mutates the same instances. Each record written is expected
 * to pass through contarRegistros, which keeps the count per register code and the per-block and
 * whole-file totals. The boolean helpers at the end combine several fields to decide whether
 * special handling or the summary report is needed.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0000;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0002;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0005;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0015;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0100;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0150;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0190;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0300;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0400;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0450;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0460;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0500;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0600;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1010;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1100;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1400;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1600;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1601;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1700;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1900;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2100drcst;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB020;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB030;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB350;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB420;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB440;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB460;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB470;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB500;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC300;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC350;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC400;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC800;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC860;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE100;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE110;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE116;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE200;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE300;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE500;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG110;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG125;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH005;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK100;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK200;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK210;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK220;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK230;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK250;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK260;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK270;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK280;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Mutable and built on unsynchronized HashMap, TreeMap and ArrayList instances, so one instance
 * serves a single run on one thread. The line counters and contadorC100 have no reset path in this
 * class, so a reused instance would carry over the counts of an earlier run.
 */
public class GeradorSpedFiscalModel {

	/**
	 * Assigning it through setFilial also derives simplesNacional, perfil and enviarDadosIcms from
	 * the branch, so the order of setter calls matters.
	 */
	private Filial filial;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private boolean notaCreditoRegimeEspecial;
	private Sessao sessao;
	// chave sequencial (getNextC100): as notas saem na ordem em que foram lidas
	private Map<String, RegistroC100> registrosC100 = new LinkedHashMap<>();
	private FinalidadeArquivo finalidadeArquivo;
	private Registro0000 registro0000;
	private Registro0002 registro0002;
	private Registro0005 registro0005;
	private Registro0100 registro0100;
	/**
	 * Each keyed map holds one record per key, and putting an existing key replaces the earlier
	 * record; this is how repeated entries collapse into a single record. HashMap keeps no order,
	 * so any output that must be ordered has to be sorted when it is read.
	 */
	private Map<String, Registro0150> registros0150 = new HashMap<>();
	/**
	 * getProdutoRegimeEspecial looks in this map before registros0200, so an entry here takes
	 * precedence over one with the same id in the general map.
	 */
	private Map<Long, Registro0200> registros0200ParaEncerramento = new HashMap<>();
	private Map<Long, Registro0200> registros0200 = new HashMap<>();
	private Map<String, Registro0190> registros0190 = new HashMap<>();
	private Map<String, Registro0400> registros0400 = new HashMap<>();
	private boolean sufixoCfop;
	/**
	 * Being a set, an exception is kept only once, as decided by SpedException's equals and
	 * hashCode. Any entry makes imprimirRelatorioSped return true.
	 */
	private HashSet<SpedException> excecoesArquivo = new HashSet<>();
	/**
	 * Derived in setFilial. A call to setEnviarDadosIcms takes effect only if it comes after the
	 * branch has been set.
	 */
	private boolean enviarDadosIcms;
	private boolean substituiCsonPor900;
	private boolean gerarDiferencialIcmsSTRS;
	private boolean exportacaoJB;
	private NaturezaOperacao tributacaoCFOP5102;
	private Map<Long, RegistroC500> registrosC500 = new HashMap<>();
	/**
	 * Also written by setFilial, which sets it to null when the branch has no SPED parameter; a
	 * later setPerfil overrides that value.
	 */
	private PerfilArquivo perfil;
	private Map<Long, RegistroD500> registrosD500 = new HashMap<>();
	private Map<Long, RegistroD700> registrosD700 = new HashMap<>();
	private boolean simplesNacional;
	private RegimeEspecial regimeEspecial;
	private boolean informarContaContabil;
	private Map<String, RegistroD100> registrosD100 = new HashMap<>();
	/**
	 * A plain list, unlike the keyed maps, so adding the same record twice keeps both entries.
	 */
	private List<RegistroC100> registrosC100Inutilizadas = new ArrayList<>();
	private boolean geraSomenteBlocoK;
	private boolean gerarDrcst;
	private boolean gerarRegistro1601;
	private TipoBlocoK tipoBlocoK;
	private Registro2100drcst registro2100drcst;
	private String nomeArquivo;
	private TipoGeracaoInventario tipoGeracaoInventario;
	private LocalDate dataInventario;
	private boolean enviarCodigoBarras0220;
	private Map<String, Registro0450> registros0450 = new HashMap<>();
	private Map<String, Registro0460> registros0460 = new HashMap<>();
	private Map<String, Registro0015> registro0015 = new HashMap<>();
	private Map<String, RegistroB020> registrosB020 = new HashMap<>();
	private Map<String, RegistroB030> registrosB030 = new HashMap<>();
	private Map<String, RegistroB420> registrosB420 = new HashMap<>();
	private RegistroB470 registrosB470;
	private Map<String, RegistroB440> registrosB440 = new HashMap<>();
	private Map<String, RegistroC400> registrosC400 = new HashMap<>();
	private Map<Long, RegistroC800> registrosC800 = new HashMap<>();
	private Map<String, RegistroC860> registrosC860 = new HashMap<>();
	private Map<String, Registro0300> registros0300 = new HashMap<>();
	private Map<String, Registro0500> registros0500 = new HashMap<>();
	private Map<String, Registro0600> registros0600 = new HashMap<>();
	/**
	 * None of the block counters or linhasArquivo have setters; only contarRegistros raises them,
	 * choosing the counter from the first character of the register code.
	 */
	private int linhasBloco0;
	private Map<String, RegistroB350> registrosB350 = new HashMap<>();
	private Map<String, RegistroB460> registrosB460 = new HashMap<>();
	private Map<String, RegistroB500> registrosB500 = new HashMap<>();
	private int linhasBlocoB;
	private int linhasBlocoD;
	private RegistroE100 registroE100;
	private RegistroE110 registroE110;
	private List<RegistroE116> registrosE116 = new ArrayList<>();
	private Map<String, RegistroE200> registroE200 = new HashMap<>();
	private Map<String, RegistroE300> registrosE300 = new HashMap<>();
	private Map<String, RegistroE500> registroE500 = new HashMap<>();
	private int linhasBlocoE;
	private RegistroG110 registroG110;
	private List<RegistroG125> registrosG125 = new ArrayList<>();
	private int linhasBlocoG;
	private List<RegistroH005> registrosH005 = new ArrayList<>();
	private int linhasBlocoH;
	private RegistroK100 registroK100;
	private List<RegistroK200> registrosK200 = new ArrayList<>();
	private Map<String, RegistroK210> registrosK210 = new HashMap<>();
	private Map<String, RegistroK220> registrosK220 = new HashMap<>();
	private Map<String, RegistroK230> registrosK230 = new HashMap<>();
	private Map<String, RegistroK250> registrosK250 = new HashMap<>();
	private Map<String, RegistroK260> registrosK260 = new HashMap<>();
	private Map<String, RegistroK270> registrosK270 = new HashMap<>();
	private Map<String, RegistroK280> registrosK280 = new HashMap<>();
	private int linhasBlocoK;
	private Registro1010 registro1010;
	private Map<Long, Registro1100> registros1100 = new HashMap<>();
	private Map<String, Registro1400> registro1400 = new HashMap<>();
	private Map<String, Registro1600> registros1600 = new HashMap<>();
	private Map<String, Registro1601> registros1601 = new HashMap<>();
	private Map<String, Registro1700> registros1700 = new HashMap<>();
	private Map<String, Registro1900> registros1900 = new HashMap<>();
	private int linhasBloco1;
	/**
	 * Because this is a TreeMap, register codes come out in natural String order when iterated,
	 * for example "0000" before "0100" before "C100". Each value is how many times that code
	 * passed through contarRegistros.
	 */
	private Map<String, Integer> linhasRegistros = new TreeMap<>();
	// o bloco 9 conta também a linha 9999, que vem depois do 9990
	private int linhasBloco9 = 1;
	/**
	 * Counts every record given to contarRegistros, including one with an empty code or an
	 * unlisted first character. It starts at zero, so it does not include the extra line preloaded
	 * into linhasBloco9.
	 */
	private int linhasArquivo;
	private Map<String, RegistroC300> registrosC300 = new HashMap<>();
	private Map<String, RegistroC350> registrosC350 = new HashMap<>();
	private int linhasBlocoC;
	private List<DocumentoFiscalSpedNaoEncontrado> documentosNaoEncontrados = new ArrayList<>();
	/**
	 * Setting this flag alone makes imprimirRelatorioSped true, even when nothing else was
	 * collected for the report.
	 */
	private boolean validarSaltoNumeracao;
	private CreditoPresumidoApuracao creditoPresumido;
	private RegimeEspecialApuracao regimeEspecialApuracao;
	private List<DocumentoRegimeEspecial> documentosRegimeEspecial = new ArrayList<>();
	/**
	 * Only matters when imprimir1601 also sees the 1601 flag set and the DETALHADO print type
	 * selected.
	 */
	private List<ImpressaoRegistro1601> impressoes1601 = new ArrayList<>();
	private MotivoInventario motivoInventario;
	private TipoCalculoCusto tipoCalculoCusto;
	private boolean enviarProdutosInativos;
	private List<TipoProduto> tiposProduto = new ArrayList<>();
	private boolean gerar1400;
	private boolean geraDadosCartaoCreditoDebito;
	private List<Tipo1601> lista1601 = new ArrayList<>();
	private TipoOperacao1601 tipoOperacao1601;
	private int linhasBloco2;
	private boolean geraDadosDesmontagemBlocoK;
	private boolean enviarInativosBlocoK;
	private List<TipoProduto> tiposProdutoBlocoK = new ArrayList<>();
	private boolean gerar0210;
	/**
	 * Source of the sequential C100 keys. It starts at zero and is only ever incremented, by
	 * getNextC100.
	 */
	private int contadorC100;
	private TipoImpressao1601 tipoImpressao1601;

	public Filial getFilial() {
		return filial;
	}

	/**
	 * Passing null clears the branch but keeps the flags derived from the previous branch. Because
	 * this overwrites simplesNacional, perfil and enviarDadosIcms, an explicit setPerfil,
	 * setSimplesNacional or setEnviarDadosIcms must come after this call or it is lost.
	 */
	public void setFilial(Filial filial) {
		this.filial = filial;
		if (filial != null) {
			// Parametros do arquivo que vem do cadastro da filial
			this.simplesNacional = filial.isSimplesNacional();
			// Null when the branch has no SPED parameter. In that case the PERFIL_C test below
			// fails and ICMS data stays enabled.
			this.perfil = filial.getParametroSpedFiscal() != null ? filial.getParametroSpedFiscal().getPerfilArquivoSpedFiscal() : null;
			// No perfil C da UF que dispensa o ICMS, os dados do ICMS nao sao enviados (ver zerarIcmsPerfilCEstadoRN)
			this.enviarDadosIcms = !(PerfilArquivo.PERFIL_C.equals(this.perfil) && XorStringDecoderB.decode("").equals(filial.getEstado()));
		}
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

	public boolean isNotaCreditoRegimeEspecial() {
		return notaCreditoRegimeEspecial;
	}

	public void setNotaCreditoRegimeEspecial(boolean notaCreditoRegimeEspecial) {
		this.notaCreditoRegimeEspecial = notaCreditoRegimeEspecial;
	}

	public Sessao getSessao() {
		return sessao;
	}

	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}

	/**
	 * Returns the live insertion-ordered map, so entries added by callers keep the order in which
	 * they were put.
	 */
	public Map<String, RegistroC100> getRegistrosC100() {
		return registrosC100;
	}

	public FinalidadeArquivo getFinalidadeArquivo() {
		return finalidadeArquivo;
	}

	public void setFinalidadeArquivo(FinalidadeArquivo finalidadeArquivo) {
		this.finalidadeArquivo = finalidadeArquivo;
	}

	public Registro0000 getRegistro0000() {
		return registro0000;
	}

	public void setRegistro0000(Registro0000 registro0000) {
		this.registro0000 = registro0000;
	}

	public Registro0002 getRegistro0002() {
		return registro0002;
	}

	public void setRegistro0002(Registro0002 registro0002) {
		this.registro0002 = registro0002;
	}

	public Registro0005 getRegistro0005() {
		return registro0005;
	}

	public void setRegistro0005(Registro0005 registro0005) {
		this.registro0005 = registro0005;
	}

	public Registro0100 getRegistro0100() {
		return registro0100;
	}

	public void setRegistro0100(Registro0100 registro0100) {
		this.registro0100 = registro0100;
	}

	public Map<String, Registro0150> getRegistros0150() {
		return registros0150;
	}

	public Map<Long, Registro0200> getRegistros0200ParaEncerramento() {
		return registros0200ParaEncerramento;
	}

	public Map<Long, Registro0200> getRegistros0200() {
		return registros0200;
	}

	public Map<String, Registro0190> getRegistros0190() {
		return registros0190;
	}

	public Map<String, Registro0400> getRegistros0400() {
		return registros0400;
	}

	public boolean isSufixoCfop() {
		return sufixoCfop;
	}

	public void setSufixoCfop(boolean sufixoCfop) {
		this.sufixoCfop = sufixoCfop;
	}

	/**
	 * Returns the live set. setExcecoesArquivo replaces it entirely, so a reference obtained
	 * earlier no longer reflects what the model holds.
	 */
	public HashSet<SpedException> getExcecoesArquivo() {
		return excecoesArquivo;
	}

	public void setExcecoesArquivo(HashSet<SpedException> excecoesArquivo) {
		this.excecoesArquivo = excecoesArquivo;
	}

	public boolean isEnviarDadosIcms() {
		return enviarDadosIcms;
	}

	public void setEnviarDadosIcms(boolean enviarDadosIcms) {
		this.enviarDadosIcms = enviarDadosIcms;
	}

	public boolean isSubstituiCsonPor900() {
		return substituiCsonPor900;
	}

	public void setSubstituiCsonPor900(boolean substituiCsonPor900) {
		this.substituiCsonPor900 = substituiCsonPor900;
	}

	public boolean isGerarDiferencialIcmsSTRS() {
		return gerarDiferencialIcmsSTRS;
	}

	public void setGerarDiferencialIcmsSTRS(boolean gerarDiferencialIcmsSTRS) {
		this.gerarDiferencialIcmsSTRS = gerarDiferencialIcmsSTRS;
	}

	public boolean isExportacaoJB() {
		return exportacaoJB;
	}

	public void setExportacaoJB(boolean exportacaoJB) {
		this.exportacaoJB = exportacaoJB;
	}

	public NaturezaOperacao getTributacaoCFOP5102() {
		return tributacaoCFOP5102;
	}

	public void setTributacaoCFOP5102(NaturezaOperacao tributacaoCFOP5102) {
		this.tributacaoCFOP5102 = tributacaoCFOP5102;
	}

	public Map<Long, RegistroC500> getRegistrosC500() {
		return registrosC500;
	}

	public PerfilArquivo getPerfil() {
		return perfil;
	}

	public void setPerfil(PerfilArquivo perfil) {
		this.perfil = perfil;
	}

	public Map<Long, RegistroD500> getRegistrosD500() {
		return registrosD500;
	}

	public Map<Long, RegistroD700> getRegistrosD700() {
		return registrosD700;
	}

	public boolean isSimplesNacional() {
		return simplesNacional;
	}

	public void setSimplesNacional(boolean simplesNacional) {
		this.simplesNacional = simplesNacional;
	}

	public RegimeEspecial getRegimeEspecial() {
		return regimeEspecial;
	}

	public void setRegimeEspecial(RegimeEspecial regimeEspecial) {
		this.regimeEspecial = regimeEspecial;
	}

	public boolean isInformarContaContabil() {
		return informarContaContabil;
	}

	public void setInformarContaContabil(boolean informarContaContabil) {
		this.informarContaContabil = informarContaContabil;
	}

	public Map<String, RegistroD100> getRegistrosD100() {
		return registrosD100;
	}

	public List<RegistroC100> getRegistrosC100Inutilizadas() {
		return registrosC100Inutilizadas;
	}

	/**
	 * Swaps in the caller's list, and the model then shares that instance. Later additions made
	 * through either reference are seen by both.
	 */
	public void setRegistrosC100Inutilizadas(List<RegistroC100> registrosC100Inutilizadas) {
		this.registrosC100Inutilizadas = registrosC100Inutilizadas;
	}

	public boolean isGeraSomenteBlocoK() {
		return geraSomenteBlocoK;
	}

	public void setGeraSomenteBlocoK(boolean geraSomenteBlocoK) {
		this.geraSomenteBlocoK = geraSomenteBlocoK;
	}

	public boolean isGerarDrcst() {
		return gerarDrcst;
	}

	public void setGerarDrcst(boolean gerarDrcst) {
		this.gerarDrcst = gerarDrcst;
	}

	public boolean isGerarRegistro1601() {
		return gerarRegistro1601;
	}

	public void setGerarRegistro1601(boolean gerarRegistro1601) {
		this.gerarRegistro1601 = gerarRegistro1601;
	}

	public TipoBlocoK getTipoBlocoK() {
		return tipoBlocoK;
	}

	public void setTipoBlocoK(TipoBlocoK tipoBlocoK) {
		this.tipoBlocoK = tipoBlocoK;
	}

	public Registro2100drcst getRegistro2100drcst() {
		return registro2100drcst;
	}

	public void setRegistro2100drcst(Registro2100drcst registro2100drcst) {
		this.registro2100drcst = registro2100drcst;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public TipoGeracaoInventario getTipoGeracaoInventario() {
		return tipoGeracaoInventario;
	}

	public void setTipoGeracaoInventario(TipoGeracaoInventario tipoGeracaoInventario) {
		this.tipoGeracaoInventario = tipoGeracaoInventario;
	}

	public LocalDate getDataInventario() {
		return dataInventario;
	}

	public void setDataInventario(LocalDate dataInventario) {
		this.dataInventario = dataInventario;
	}

	public boolean isEnviarCodigoBarras0220() {
		return enviarCodigoBarras0220;
	}

	public void setEnviarCodigoBarras0220(boolean enviarCodigoBarras0220) {
		this.enviarCodigoBarras0220 = enviarCodigoBarras0220;
	}

	public Map<String, Registro0450> getRegistros0450() {
		return registros0450;
	}

	public Map<String, Registro0460> getRegistros0460() {
		return registros0460;
	}

	public Map<String, Registro0015> getRegistro0015() {
		return registro0015;
	}

	public Map<String, RegistroB020> getRegistrosB020() {
		return registrosB020;
	}

	public Map<String, RegistroB030> getRegistrosB030() {
		return registrosB030;
	}

	public Map<String, RegistroB420> getRegistrosB420() {
		return registrosB420;
	}

	public RegistroB470 getRegistrosB470() {
		return registrosB470;
	}

	public void setRegistrosB470(RegistroB470 registrosB470) {
		this.registrosB470 = registrosB470;
	}

	public Map<String, RegistroB440> getRegistrosB440() {
		return registrosB440;
	}

	public Map<String, RegistroC400> getRegistrosC400() {
		return registrosC400;
	}

	public Map<Long, RegistroC800> getRegistrosC800() {
		return registrosC800;
	}

	public Map<String, RegistroC860> getRegistrosC860() {
		return registrosC860;
	}

	public Map<String, Registro0300> getRegistros0300() {
		return registros0300;
	}

	public Map<String, Registro0500> getRegistros0500() {
		return registros0500;
	}

	public Map<String, Registro0600> getRegistros0600() {
		return registros0600;
	}

	public int getLinhasBloco0() {
		return linhasBloco0;
	}

	public Map<String, RegistroB350> getRegistrosB350() {
		return registrosB350;
	}

	public Map<String, RegistroB460> getRegistrosB460() {
		return registrosB460;
	}

	public Map<String, RegistroB500> getRegistrosB500() {
		return registrosB500;
	}

	public int getLinhasBlocoB() {
		return linhasBlocoB;
	}

	public int getLinhasBlocoD() {
		return linhasBlocoD;
	}

	public RegistroE100 getRegistroE100() {
		return registroE100;
	}

	public void setRegistroE100(RegistroE100 registroE100) {
		this.registroE100 = registroE100;
	}

	public RegistroE110 getRegistroE110() {
		return registroE110;
	}

	public void setRegistroE110(RegistroE110 registroE110) {
		this.registroE110 = registroE110;
	}

	public List<RegistroE116> getRegistrosE116() {
		return registrosE116;
	}

	public Map<String, RegistroE200> getRegistroE200() {
		return registroE200;
	}

	public Map<String, RegistroE300> getRegistrosE300() {
		return registrosE300;
	}

	public Map<String, RegistroE500> getRegistroE500() {
		return registroE500;
	}

	public int getLinhasBlocoE() {
		return linhasBlocoE;
	}

	public RegistroG110 getRegistroG110() {
		return registroG110;
	}

	public void setRegistroG110(RegistroG110 registroG110) {
		this.registroG110 = registroG110;
	}

	public List<RegistroG125> getRegistrosG125() {
		return registrosG125;
	}

	public int getLinhasBlocoG() {
		return linhasBlocoG;
	}

	public List<RegistroH005> getRegistrosH005() {
		return registrosH005;
	}

	public int getLinhasBlocoH() {
		return linhasBlocoH;
	}

	public RegistroK100 getRegistroK100() {
		return registroK100;
	}

	public void setRegistroK100(RegistroK100 registroK100) {
		this.registroK100 = registroK100;
	}

	public List<RegistroK200> getRegistrosK200() {
		return registrosK200;
	}

	public Map<String, RegistroK210> getRegistrosK210() {
		return registrosK210;
	}

	public Map<String, RegistroK220> getRegistrosK220() {
		return registrosK220;
	}

	public Map<String, RegistroK230> getRegistrosK230() {
		return registrosK230;
	}

	public Map<String, RegistroK250> getRegistrosK250() {
		return registrosK250;
	}

	public Map<String, RegistroK260> getRegistrosK260() {
		return registrosK260;
	}

	public Map<String, RegistroK270> getRegistrosK270() {
		return registrosK270;
	}

	public Map<String, RegistroK280> getRegistrosK280() {
		return registrosK280;
	}

	public int getLinhasBlocoK() {
		return linhasBlocoK;
	}

	public Registro1010 getRegistro1010() {
		return registro1010;
	}

	public void setRegistro1010(Registro1010 registro1010) {
		this.registro1010 = registro1010;
	}

	public Map<Long, Registro1100> getRegistros1100() {
		return registros1100;
	}

	public Map<String, Registro1400> getRegistro1400() {
		return registro1400;
	}

	public Map<String, Registro1600> getRegistros1600() {
		return registros1600;
	}

	public Map<String, Registro1601> getRegistros1601() {
		return registros1601;
	}

	public Map<String, Registro1700> getRegistros1700() {
		return registros1700;
	}

	public Map<String, Registro1900> getRegistros1900() {
		return registros1900;
	}

	public int getLinhasBloco1() {
		return linhasBloco1;
	}

	public Map<String, Integer> getLinhasRegistros() {
		return linhasRegistros;
	}

	public int getLinhasBloco9() {
		return linhasBloco9;
	}

	public int getLinhasArquivo() {
		return linhasArquivo;
	}

	public Map<String, RegistroC300> getRegistrosC300() {
		return registrosC300;
	}

	public Map<String, RegistroC350> getRegistrosC350() {
		return registrosC350;
	}

	public int getLinhasBlocoC() {
		return linhasBlocoC;
	}

	public List<DocumentoFiscalSpedNaoEncontrado> getDocumentosNaoEncontrados() {
		return documentosNaoEncontrados;
	}

	public boolean isValidarSaltoNumeracao() {
		return validarSaltoNumeracao;
	}

	public void setValidarSaltoNumeracao(boolean validarSaltoNumeracao) {
		this.validarSaltoNumeracao = validarSaltoNumeracao;
	}

	public CreditoPresumidoApuracao getCreditoPresumido() {
		return creditoPresumido;
	}

	public void setCreditoPresumido(CreditoPresumidoApuracao creditoPresumido) {
		this.creditoPresumido = creditoPresumido;
	}

	public RegimeEspecialApuracao getRegimeEspecialApuracao() {
		return regimeEspecialApuracao;
	}

	public void setRegimeEspecialApuracao(RegimeEspecialApuracao regimeEspecialApuracao) {
		this.regimeEspecialApuracao = regimeEspecialApuracao;
	}

	public List<DocumentoRegimeEspecial> getDocumentosRegimeEspecial() {
		return documentosRegimeEspecial;
	}

	public List<ImpressaoRegistro1601> getImpressoes1601() {
		return impressoes1601;
	}

	public MotivoInventario getMotivoInventario() {
		return motivoInventario;
	}

	public void setMotivoInventario(MotivoInventario motivoInventario) {
		this.motivoInventario = motivoInventario;
	}

	public TipoCalculoCusto getTipoCalculoCusto() {
		return tipoCalculoCusto;
	}

	public void setTipoCalculoCusto(TipoCalculoCusto tipoCalculoCusto) {
		this.tipoCalculoCusto = tipoCalculoCusto;
	}

	public boolean isEnviarProdutosInativos() {
		return enviarProdutosInativos;
	}

	public void setEnviarProdutosInativos(boolean enviarProdutosInativos) {
		this.enviarProdutosInativos = enviarProdutosInativos;
	}

	public List<TipoProduto> getTiposProduto() {
		return tiposProduto;
	}

	/**
	 * Replaces the default empty list with the caller's instance, and the model keeps that
	 * instance rather than a copy.
	 */
	public void setTiposProduto(List<TipoProduto> tiposProduto) {
		this.tiposProduto = tiposProduto;
	}

	public boolean isGerar1400() {
		return gerar1400;
	}

	public void setGerar1400(boolean gerar1400) {
		this.gerar1400 = gerar1400;
	}

	public boolean isGeraDadosCartaoCreditoDebito() {
		return geraDadosCartaoCreditoDebito;
	}

	public void setGeraDadosCartaoCreditoDebito(boolean geraDadosCartaoCreditoDebito) {
		this.geraDadosCartaoCreditoDebito = geraDadosCartaoCreditoDebito;
	}

	public List<Tipo1601> getLista1601() {
		return lista1601;
	}

	/**
	 * Same sharing rule as the other list setters: the list passed in becomes the model's own.
	 */
	public void setLista1601(List<Tipo1601> lista1601) {
		this.lista1601 = lista1601;
	}

	public TipoOperacao1601 getTipoOperacao1601() {
		return tipoOperacao1601;
	}

	public void setTipoOperacao1601(TipoOperacao1601 tipoOperacao1601) {
		this.tipoOperacao1601 = tipoOperacao1601;
	}

	public int getLinhasBloco2() {
		return linhasBloco2;
	}

	public boolean isGeraDadosDesmontagemBlocoK() {
		return geraDadosDesmontagemBlocoK;
	}

	public void setGeraDadosDesmontagemBlocoK(boolean geraDadosDesmontagemBlocoK) {
		this.geraDadosDesmontagemBlocoK = geraDadosDesmontagemBlocoK;
	}

	public boolean isEnviarInativosBlocoK() {
		return enviarInativosBlocoK;
	}

	public void setEnviarInativosBlocoK(boolean enviarInativosBlocoK) {
		this.enviarInativosBlocoK = enviarInativosBlocoK;
	}

	public List<TipoProduto> getTiposProdutoBlocoK() {
		return tiposProdutoBlocoK;
	}

	/**
	 * Replaces the list used for block K product types, and the caller's instance is kept as is.
	 */
	public void setTiposProdutoBlocoK(List<TipoProduto> tiposProdutoBlocoK) {
		this.tiposProdutoBlocoK = tiposProdutoBlocoK;
	}

	public boolean isGerar0210() {
		return gerar0210;
	}

	public void setGerar0210(boolean gerar0210) {
		this.gerar0210 = gerar0210;
	}

	public TipoImpressao1601 getTipoImpressao1601() {
		return tipoImpressao1601;
	}

	public void setTipoImpressao1601(TipoImpressao1601 tipoImpressao1601) {
		this.tipoImpressao1601 = tipoImpressao1601;
	}

	/**
	 * True when the final date is on or after the first day of 2020. A final date of 2019-12-31
	 * gives false, 2020-01-31 gives true, and an unset final date gives false without calling
	 * compareTo.
	 */
	public boolean is2020() {
		return getDataFinal() != null && getDataFinal().compareTo(DataHoraFactory.of(2020, 1, 1)) >= 0;
	}

	/**
	 * Pre-increment, so the first call returns "1", the next "2", and so on. Each call consumes a
	 * number even if the caller discards the key, which leaves a gap in the sequence.
	 */
	public String getNextC100() {
		return String.valueOf(++contadorC100);
	}

	/**
	 * Call once per record actually written. Calling it twice for one record inflates the per-code
	 * count, the block total and the file total alike.
	 */
	public void contarRegistros(RegistroSped registroSped) {
		String registro = registroSped.getRegistro();
		// The first occurrence of a code stores 1 and later ones add 1; for example, three C100
		// records leave "C100" mapped to 3.
		Integer numeroRegistros = linhasRegistros.get(registro);
		linhasRegistros.put(registro, numeroRegistros == null ? 1 : numeroRegistros + 1);
		// Raised before the empty check, so every call adds one line to the file total, whatever
		// the code.
		linhasArquivo++;
		// Guards charAt(0), which would throw on an empty string. Such a record still counts in
		// linhasRegistros and linhasArquivo, but in no block.
		if (registro.isEmpty()) {
			return;
		}
		// The block is the first character of the code: "C100" raises linhasBlocoC, "0150" raises
		// linhasBloco0, and "9900" raises linhasBloco9 on top of its initial 1.
		switch (registro.charAt(0)) {
		case '0':
			linhasBloco0++;
			break;
		case 'B':
			linhasBlocoB++;
			break;
		case 'C':
			linhasBlocoC++;
			break;
		case 'D':
			linhasBlocoD++;
			break;
		case 'E':
			linhasBlocoE++;
			break;
		case 'G':
			linhasBlocoG++;
			break;
		case 'H':
			linhasBlocoH++;
			break;
		case 'K':
			linhasBlocoK++;
			break;
		case '1':
			linhasBloco1++;
			break;
		case '2':
			linhasBloco2++;
			break;
		case '9':
			linhasBloco9++;
			break;
		// Codes starting with any other character, such as 'A' or 'F', reach no block counter but
		// remain in the per-code map and the file total.
		default:
			break;
		}
	}

	/**
	 * Requires both the credit flag and a configured special regime; the flag alone is not enough.
	 */
	public boolean processarNfceRegimeEspecial() {
		return isNotaCreditoRegimeEspecial() && getRegimeEspecial() != null;
	}

	/**
	 * The closing map wins: when id 10 is in both maps, the record from
	 * registros0200ParaEncerramento is returned. When the id is in neither map, the result is
	 * null, and the caller has to handle that.
	 */
	public Registro0200 getProdutoRegimeEspecial(Long idProduto) {
		Registro0200 produto = registros0200ParaEncerramento.get(idProduto);
		return produto != null ? produto : registros0200.get(idProduto);
	}

	/**
	 * All three conditions must hold. With the flag on and the DETALHADO type selected but no
	 * collected 1601 prints, nothing is printed; a null print type also gives false.
	 */
	public boolean imprimir1601() {
		return isGerarRegistro1601() && TipoImpressao1601.DETALHADO.equals(tipoImpressao1601) && !impressoes1601.isEmpty();
	}

	/**
	 * Any single condition is enough. Some conditions are plain flags, such as the ICMS ST
	 * difference option or numbering validation, so switching one on forces the report even when
	 * no exception, missing document or special-regime document was collected.
	 */
	public boolean imprimirRelatorioSped() {
		return !getExcecoesArquivo().isEmpty() || isGerarDiferencialIcmsSTRS() || !documentosNaoEncontrados.isEmpty() || isValidarSaltoNumeracao()
				|| getRegistro2100drcst() != null || imprimir1601() || getCreditoPresumido() != null || getRegimeEspecialApuracao() != null
				|| !documentosRegimeEspecial.isEmpty();
	}
}
