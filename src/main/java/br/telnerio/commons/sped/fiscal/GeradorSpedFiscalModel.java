package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0000;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0002;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0005;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0100;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0150;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0190;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0400;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0450;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0460;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2100drcst;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB020;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB030;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB420;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB440;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB470;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GeradorSpedFiscalModel {

	private Filial filial;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private boolean notaCreditoRegimeEspecial;
	private Sessao sessao;
	private Map<String, RegistroC100> registrosC100 = new HashMap<>();
	private String finalidadeArquivo;
	private Registro0000 registro0000;
	private Registro0002 registro0002;
	private Registro0005 registro0005;
	private Registro0100 registro0100;
	private Map<String, Registro0150> registros0150 = new HashMap<>();
	private Map<Long, Registro0200> registros0200ParaEncerramento = new HashMap<>();
	private Map<Long, Registro0200> registros0200 = new HashMap<>();
	private Map<String, Registro0190> registros0190 = new HashMap<>();
	private Map<String, Registro0400> registros0400 = new HashMap<>();
	private boolean sufixoCfop;
	private HashSet<SpedException> excecoesArquivo;
	private boolean enviarDadosIcms;
	private String nextC100;
	private boolean substituiCsonPor900;
	private boolean gerarDiferencialIcmsSTRS;
	private boolean exportacaoJB;
	private NaturezaOperacao tributacaoCFOP5102;
	private Map<Long, RegistroC500> registrosC500 = new HashMap<>();
	private PerfilArquivo perfil;
	private Map<Long, RegistroD500> registrosD500 = new HashMap<>();
	private Map<Long, RegistroD700> registrosD700 = new HashMap<>();
	private boolean simplesNacional;
	private RegimeEspecial regimeEspecial;
	private boolean informarContaContabil;
	private Map<String, RegistroD100> registrosD100 = new HashMap<>();
	private List registrosC100Inutilizadas;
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
	private String registro0015;
	private Map<String, RegistroB020> registrosB020 = new HashMap<>();
	private Map<String, RegistroB030> registrosB030 = new HashMap<>();
	private Map<String, RegistroB420> registrosB420 = new HashMap<>();
	private RegistroB470 registrosB470;
	private Map<String, RegistroB440> registrosB440 = new HashMap<>();

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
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

	public Map<String, RegistroC100> getRegistrosC100() {
		return registrosC100;
	}

	public String getFinalidadeArquivo() {
		return finalidadeArquivo;
	}

	public void setFinalidadeArquivo(String finalidadeArquivo) {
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

	public String getNextC100() {
		return nextC100;
	}

	public void setNextC100(String nextC100) {
		this.nextC100 = nextC100;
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

	public List getRegistrosC100Inutilizadas() {
		return registrosC100Inutilizadas;
	}

	public void setRegistrosC100Inutilizadas(List registrosC100Inutilizadas) {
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

	public String getRegistro0015() {
		return registro0015;
	}

	public void setRegistro0015(String registro0015) {
		this.registro0015 = registro0015;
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

	public boolean is2020() {
		return getDataFinal() != null && getDataFinal().compareTo(DataHoraFactory.of(2020, 1, 1)) >= 0;
	}
}
