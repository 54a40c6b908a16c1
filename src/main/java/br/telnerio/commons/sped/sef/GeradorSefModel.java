/*
 * Holds the mutable state of one SEF export: the period, branch and options, the single header
 * records, and the keyed maps or lists of records that ArquivoSef reads to write blocks 0, E, H
 * and C. Most collections start empty and are exposed only through getters, so producers fill them
 * in place; a few can be replaced through setters. Putting a record under a key that is already
 * present replaces the earlier record. Except for subtotalPorTipo, the maps are HashMaps, so their
 * records come out in hash order, not insertion order. ArquivoSef writes its validation pendencies
 * back into excecoesArquivo.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.sef.bloco0.Registro0000;
import br.telnerio.commons.sped.sef.bloco0.Registro0005;
import br.telnerio.commons.sped.sef.bloco0.Registro0030;
import br.telnerio.commons.sped.sef.bloco0.Registro0100;
import br.telnerio.commons.sped.sef.bloco0.Registro0150;
import br.telnerio.commons.sped.sef.bloco0.Registro0200;
import br.telnerio.commons.sped.sef.bloco0.Registro0400;
import br.telnerio.commons.sped.sef.bloco0.Registro0450;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC020;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC550;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC600;
import br.telnerio.commons.sped.sef.blocoe.RegistroE003;
import br.telnerio.commons.sped.sef.blocoe.RegistroE020;
import br.telnerio.commons.sped.sef.blocoe.RegistroE050;
import br.telnerio.commons.sped.sef.blocoe.RegistroE060;
import br.telnerio.commons.sped.sef.blocoe.RegistroE080;
import br.telnerio.commons.sped.sef.blocoe.RegistroE100;
import br.telnerio.commons.sped.sef.blocoe.RegistroE120;
import br.telnerio.commons.sped.sef.blocoe.RegistroE300;
import br.telnerio.commons.sped.sef.blocoe.RegistroE305;
import br.telnerio.commons.sped.sef.blocoe.RegistroE310;
import br.telnerio.commons.sped.sef.blocoe.RegistroE330;
import br.telnerio.commons.sped.sef.blocoe.RegistroE340;
import br.telnerio.commons.sped.sef.blocoe.RegistroE350;
import br.telnerio.commons.sped.sef.blocoh.RegistroH020;
import br.telnerio.commons.sped.sef.blocoh.RegistroH030;
import br.telnerio.commons.sped.sef.blocoh.RegistroH040;
import br.telnerio.commons.sped.sef.blocoh.RegistroH050;
import br.telnerio.commons.sped.sef.blocoh.RegistroH060;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeradorSefModel {

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;
	/**
	 * E120 records, written after every E100 line and before E300. A non-empty list on its own
	 * makes E001 report content.
	 */
	private List<RegistroE120> conhecimentosTransporte = new ArrayList<>();
	/**
	 * ArquivoSef fills this with every record's pendencies and never clears it. There is no
	 * setter, so callers must clear the returned list to reuse a model.
	 */
	private List<SefException> excecoesArquivo = new ArrayList<>();
	/**
	 * E020 records, written first in block E in list order, each followed by its partial values.
	 */
	private List<RegistroE020> notasFiscais = new ArrayList<>();
	/**
	 * Explicit override for the municipality code; when it is left null, the getter derives the
	 * code from registro0000.
	 */
	private String codigoFilialIBGE;
	private List<RegistroE100> outrasNotasFiscais = new ArrayList<>();
	/**
	 * E050 records keyed by String, written after both groups of E020 records.
	 */
	private Map<String, RegistroE050> notasFiscaisConsumidor = new HashMap<>();
	/**
	 * Also E020 records, but keyed, so they follow the notasFiscais list in block E, and records
	 * with the same key collapse to one.
	 */
	private Map<String, RegistroE020> nfces = new HashMap<>();
	private Map<String, Registro0450> registros0450 = new HashMap<>();
	/**
	 * Selects which content block ArquivoSef writes; when null, the file gets blocks 0 and 9 only.
	 */
	private IndicadorConteudo conteudo;
	private String nomeArquivo;
	private FinalidadeArquivo finalidadeArquivo;
	/**
	 * Written first in block 0, and also the fallback source for getCodigoFilialIBGE.
	 */
	private Registro0000 registro0000;
	private Registro0005 registro0005;
	private Registro0100 registro0100;
	private IndicadorDocumento indicadorDocumento;
	private Registro0030 registro0030;
	/**
	 * 0200 records; ArquivoSef writes each one immediately followed by its insumos.
	 */
	private Map<String, Registro0200> produtos = new HashMap<>();
	private Map<String, Registro0150> registros0150 = new HashMap<>();
	private Map<String, Registro0400> registros0400 = new HashMap<>();
	/**
	 * E003 records, written right after E001. The setter can replace the list, and the writer
	 * accepts a null list.
	 */
	private List<RegistroE003> registrosE003 = new ArrayList<>();
	/**
	 * E080 records keyed by Integer, written after the E060 reductions.
	 */
	private Map<Integer, RegistroE080> mapasResumos = new HashMap<>();
	private List<RegistroE060> reducoesZ = new ArrayList<>();
	/**
	 * A single E340, written after the E330 map; when it is left null, no line is produced.
	 */
	private RegistroE340 registroE340;
	private Sessao sessao;
	/**
	 * E350 records, the last lines of block E before E990.
	 */
	private List<RegistroE350> ajustesApuracao = new ArrayList<>();
	/**
	 * A single E300. When set, it alone makes E001 report content; when null, it is skipped.
	 */
	private RegistroE300 e300;
	/**
	 * The E305, E310 and E330 maps are written in that order, whatever their order among these
	 * fields.
	 */
	private Map<String, RegistroE305> registrosE305 = new HashMap<>();
	private Map<String, RegistroE330> registrosE330 = new HashMap<>();
	private Map<String, RegistroE310> registrosE310 = new HashMap<>();
	private boolean enviarProdutosInativos;
	private TipoCalculoCusto tipoCalculo;
	private LocalDate dataEstoque;
	/**
	 * H030 lines, written after H020. The setter can replace the list, and a null list is skipped.
	 */
	private List<RegistroH030> produtosInventario = new ArrayList<>();
	private IndicadorInventario indicadorInventario;
	/**
	 * The H020 header; whether it is present alone decides the H001 content flag.
	 */
	private RegistroH020 inventario;
	/**
	 * The only LinkedHashMap among the subtotals, so H050 lines keep their insertion order.
	 * ArquivoSef writes them after H040 and calls values() on the map directly, so a replacement
	 * map must not be null.
	 */
	private Map<Integer, RegistroH050> subtotalPorTipo = new LinkedHashMap<>();
	/**
	 * H040 subtotals, written before the H050 map; the H060 map is written after it.
	 */
	private Map<String, RegistroH040> subtotalPorPosse = new HashMap<>();
	private Map<String, RegistroH060> subtotalPorNcm = new HashMap<>();
	private List<RegistroEDocC600> cuponsFiscaisEDoc = new ArrayList<>();
	private List<RegistroEDocC550> notasFiscaisConsumidorEDoc = new ArrayList<>();
	/**
	 * Block C writes C020 notes first, then C550 notes, then C600 coupons, each followed by its
	 * children. A non-empty list among the three sets C001's content flag.
	 */
	private List<RegistroEDocC020> notasFiscaisEDoc = new ArrayList<>();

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

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public List<RegistroE120> getConhecimentosTransporte() {
		return conhecimentosTransporte;
	}

	public List<SefException> getExcecoesArquivo() {
		return excecoesArquivo;
	}

	public List<RegistroE020> getNotasFiscais() {
		return notasFiscais;
	}

	/** Código IBGE do município da filial: o mesmo que o registro 0000 leva, quando não informado à parte. */
	public String getCodigoFilialIBGE() {
		// When the override is null and registro0000 has a municipality code that is neither null
		// nor zero, that code is returned as text: 1234567L becomes "1234567". The value is worked
		// out on each call and never stored.
		if (codigoFilialIBGE == null && registro0000 != null && registro0000.getCodigoMunicipio() != null
				&& registro0000.getCodigoMunicipio() != 0L) {
			return String.valueOf(registro0000.getCodigoMunicipio());
		}
		// Any non-null override is returned as is, even when registro0000 holds a different code.
		return codigoFilialIBGE;
	}

	public void setCodigoFilialIBGE(String codigoFilialIBGE) {
		this.codigoFilialIBGE = codigoFilialIBGE;
	}

	public List<RegistroE100> getOutrasNotasFiscais() {
		return outrasNotasFiscais;
	}

	public Map<String, RegistroE050> getNotasFiscaisConsumidor() {
		return notasFiscaisConsumidor;
	}

	public Map<String, RegistroE020> getNfces() {
		return nfces;
	}

	public Map<String, Registro0450> getRegistros0450() {
		return registros0450;
	}

	public IndicadorConteudo getConteudo() {
		return conteudo;
	}

	public void setConteudo(IndicadorConteudo conteudo) {
		this.conteudo = conteudo;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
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

	public IndicadorDocumento getIndicadorDocumento() {
		return indicadorDocumento;
	}

	public void setIndicadorDocumento(IndicadorDocumento indicadorDocumento) {
		this.indicadorDocumento = indicadorDocumento;
	}

	public Registro0030 getRegistro0030() {
		return registro0030;
	}

	public void setRegistro0030(Registro0030 registro0030) {
		this.registro0030 = registro0030;
	}

	public Map<String, Registro0200> getProdutos() {
		return produtos;
	}

	public Map<String, Registro0150> getRegistros0150() {
		return registros0150;
	}

	public Map<String, Registro0400> getRegistros0400() {
		return registros0400;
	}

	public List<RegistroE003> getRegistrosE003() {
		return registrosE003;
	}

	public void setRegistrosE003(List<RegistroE003> registrosE003) {
		this.registrosE003 = registrosE003;
	}

	public Map<Integer, RegistroE080> getMapasResumos() {
		return mapasResumos;
	}

	public List<RegistroE060> getReducoesZ() {
		return reducoesZ;
	}

	public RegistroE340 getRegistroE340() {
		return registroE340;
	}

	public void setRegistroE340(RegistroE340 registroE340) {
		this.registroE340 = registroE340;
	}

	public Sessao getSessao() {
		return sessao;
	}

	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}

	public List<RegistroE350> getAjustesApuracao() {
		return ajustesApuracao;
	}

	public RegistroE300 getE300() {
		return e300;
	}

	public void setE300(RegistroE300 e300) {
		this.e300 = e300;
	}

	public Map<String, RegistroE305> getRegistrosE305() {
		return registrosE305;
	}

	public Map<String, RegistroE330> getRegistrosE330() {
		return registrosE330;
	}

	public Map<String, RegistroE310> getRegistrosE310() {
		return registrosE310;
	}

	public boolean isEnviarProdutosInativos() {
		return enviarProdutosInativos;
	}

	public void setEnviarProdutosInativos(boolean enviarProdutosInativos) {
		this.enviarProdutosInativos = enviarProdutosInativos;
	}

	public TipoCalculoCusto getTipoCalculo() {
		return tipoCalculo;
	}

	public void setTipoCalculo(TipoCalculoCusto tipoCalculo) {
		this.tipoCalculo = tipoCalculo;
	}

	public LocalDate getDataEstoque() {
		return dataEstoque;
	}

	public void setDataEstoque(LocalDate dataEstoque) {
		this.dataEstoque = dataEstoque;
	}

	public List<RegistroH030> getProdutosInventario() {
		return produtosInventario;
	}

	public void setProdutosInventario(List<RegistroH030> produtosInventario) {
		this.produtosInventario = produtosInventario;
	}

	public IndicadorInventario getIndicadorInventario() {
		return indicadorInventario;
	}

	public void setIndicadorInventario(IndicadorInventario indicadorInventario) {
		this.indicadorInventario = indicadorInventario;
	}

	public RegistroH020 getInventario() {
		return inventario;
	}

	public void setInventario(RegistroH020 inventario) {
		this.inventario = inventario;
	}

	public Map<Integer, RegistroH050> getSubtotalPorTipo() {
		return subtotalPorTipo;
	}

	public void setSubtotalPorTipo(Map<Integer, RegistroH050> subtotalPorTipo) {
		this.subtotalPorTipo = subtotalPorTipo;
	}

	public Map<String, RegistroH040> getSubtotalPorPosse() {
		return subtotalPorPosse;
	}

	public Map<String, RegistroH060> getSubtotalPorNcm() {
		return subtotalPorNcm;
	}

	public List<RegistroEDocC600> getCuponsFiscaisEDoc() {
		return cuponsFiscaisEDoc;
	}

	public List<RegistroEDocC550> getNotasFiscaisConsumidorEDoc() {
		return notasFiscaisConsumidorEDoc;
	}

	public List<RegistroEDocC020> getNotasFiscaisEDoc() {
		return notasFiscaisEDoc;
	}
}
