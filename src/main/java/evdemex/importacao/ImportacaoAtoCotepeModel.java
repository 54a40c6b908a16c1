/*
 * Holds the settings and the shared working state for one import of fiscal printer (ECF) data.
 * That state covers the printer's identity, the import options and filters, and lookup maps of Z
 * reductions, operations, products, units, packaging and payment methods, plus the error and
 * warning lists. Callers fill the reduction map through its live getter, in ascending COO order.
 * They then call geraListaCooCrz so each reduction gets its starting COO before getCrzOperacao
 * maps a COO to its reduction. The constructor compiles four regular expressions once, and the
 * isTotalizador methods reuse them to classify totalizer codes.
 */
package evdemex.importacao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import evdemex.importacao.erroanalises.ErroAnalise;

import unnamed.XorStringDecoderB;

public class ImportacaoAtoCotepeModel {

    /**
     * Integer codes for the IAT mode, in the same int form as the iat field; nothing in this class
     * checks that iat holds one of them.
     */
    public static final int IAT_PADRAO = 0;
    public static final int IAT_ARREDONDAMENTO = 1;
    public static final int IAT_TRUNCAMENTO = 2;

    /**
     * Integer codes for how a subtotal discount relates to ISS, matching the int form of
     * incidenciaDescontoIss.
     */
    public static final int DESCONTO_SUBTOTAL_PADRAO = 0;
    public static final int DESCONTO_SUBTOTAL_INCIDE_ISS = 1;
    public static final int DESCONTO_SUBTOTAL_NAO_INCIDE_ISS = 2;

    /**
     * Integer codes for the kind of filter, matching the int form of tipoFiltro; cooFiltro and
     * dataInicial/dataFinal carry the filter's values.
     */
    public static final int FILTRO_NENHUM = 0;
    public static final int FILTRO_PERIODO = 1;
    public static final int FILTRO_COO = 2;

    /**
     * Compiled once in the constructor and read only by the isTotalizador methods, so each check
     * reuses a Pattern instead of recompiling it.
     */
    private final Pattern patternTotalizadorTributado;
    private final Pattern patternTotalizadores;
    private final Pattern patternTotalizadorIcms;
    private final Pattern patternTotalizadorIcmsIss;

    private String codigoEmpresa;
    private Sessao sessao;
    private HierarquiaGrupoProduto grupoProduto;
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private String numeroSerie;
    private String numeroSerieCriptografado;
    private String modelo;
    private String marca;
    private String tipoEcf;
    private String versaoSB;
    private String letraIndicativa;
    private String dataInstalacaoSB;
    private String horaInstalacaoSB;
    private String cnpjUsuario;
    private int pdv;
    private int iat;
    private int incidenciaDescontoIss;

    /**
     * A LinkedHashMap because geraListaCooCrz and getCrzOperacao walk the reductions in insertion
     * order, so they must be added in ascending COO order.
     */
    private Map<Integer, ReducaoZ> mapCrzReducoes = new LinkedHashMap<>();
    private Map<Integer, Operacao> mapOperacoes = new HashMap<>();
    private Map<String, Produto> mapProdutos = new HashMap<>();
    private Map<String, Unidademedida> mapUnidades = new HashMap<>();
    private Map<String, Embalagem> mapEmbalagem = new HashMap<>();
    private Map<String, Finalizador> mapMeiosPagamento = new HashMap<>();

    /**
     * Both lists are live and returned as is by their getters, so messages added through addErro
     * and addAdvertencia build up for the whole import.
     */
    private List<String> erros = new ArrayList<>();
    private List<String> advertencias = new ArrayList<>();

    private boolean modoRede;
    private boolean associarPorReferencia;
    private boolean gerarCodigoProdutoNaoCadastrado;
    private boolean atualizarCupomDivergente;

    private ListenerProgresso progresso;

    /**
     * Exposed only through its live getter; no method in this class fills it.
     */
    private Map<Integer, Integer> listaCooCrz = new LinkedHashMap<>();

    private Map<Integer, LocalDate> coosArquivo = new HashMap<>();
    private Map<Integer, LocalDate> crzsArquivo = new HashMap<>();
        
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Long cooFiltro;
    private int tipoFiltro;
    public int getTipoFiltro(){
        return this.tipoFiltro;
    }
    public void setTipoFiltro(int value){
        this.tipoFiltro = value;
    }
    
    /**
     * The maps and list below are created empty with the object and exposed through live getters,
     * so callers add to them directly rather than replacing them.
     */
    private List<ErroAnalise> errosAnalise = new ArrayList<>();
    private Map<Integer, List<Operacao>> mapCooOperacoes = new HashMap<>();
    
    private String encoding;

    public ImportacaoAtoCotepeModel() {
        // Each of the three fragments is assembled from decoded pieces in a fixed order, and
        // changing that order changes what the patterns accept.
        StringBuilder regexTotalizadorIcms = new StringBuilder();
        regexTotalizadorIcms.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorIcms.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorIcms.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorIcms.append(XorStringDecoderB.decryptWithFixedKey(""));
        
        StringBuilder regexTotalizadorIss = new StringBuilder();
        regexTotalizadorIss.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorIss.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorIss.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorIss.append(XorStringDecoderB.decryptWithFixedKey(""));
                
        StringBuilder regexTotalizadorOutros = new StringBuilder();
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        regexTotalizadorOutros.append(XorStringDecoderB.decryptWithFixedKey(""));
        
        // The capacity is only a sizing hint: the sum of the three fragments plus 5 spare chars.
        // StringBuilder still grows if the joined text turns out longer.
        int tamanhoStringValida = regexTotalizadorIcms.length() + regexTotalizadorIss.length() + regexTotalizadorOutros.length() + 5;
        StringBuilder regexTotalizador = new StringBuilder(tamanhoStringValida);
        // The full pattern joins the ICMS, ISS and other fragments in that order. The ICMS/ISS
        // pattern below reuses the first two, so the two patterns agree on those codes.
        regexTotalizador.append(regexTotalizadorIcms);
        regexTotalizador.append("");
        regexTotalizador.append(regexTotalizadorIss);
        regexTotalizador.append("");
        regexTotalizador.append(regexTotalizadorOutros);

        int tamanhoStringIcmsIss = regexTotalizadorIcms.length() + regexTotalizadorIss.length() + 5;
        StringBuilder regexIcmsIss = new StringBuilder(tamanhoStringIcmsIss);
        regexIcmsIss.append(regexTotalizadorIcms);
        regexIcmsIss.append("");
        regexIcmsIss.append(regexTotalizadorIss);

        // The tributado pattern is decoded on its own, apart from the three fragments.
        this.patternTotalizadorTributado = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
        this.patternTotalizadores = Pattern.compile(regexTotalizador.toString());
        this.patternTotalizadorIcms = Pattern.compile(regexTotalizadorIcms.toString());
        this.patternTotalizadorIcmsIss = Pattern.compile(regexIcmsIss.toString());
    }

    public Map<Integer, ReducaoZ> getMapCrzReducoes() {
        return mapCrzReducoes;
    }

    public Map<Integer, Operacao> getMapOperacoes() {
        return mapOperacoes;
    }

    public Map<String, Produto> getMapProdutos() {
        return mapProdutos;
    }

    /**
     * Merges rather than replaces: the given entries are copied into the existing map, and on a
     * duplicate key the new product overwrites the old one. The caller's map is not kept, and a
     * null map throws NullPointerException.
     */
    public void setMapProdutos(Map<String, Produto> map) {
        for (Map.Entry<String, Produto> entrySet : map.entrySet()) {
            String key = entrySet.getKey();
            Produto value = entrySet.getValue();
            getMapProdutos().put(key, value);
        }
    }

    public Map<String, Unidademedida> getMapUnidades() {
        return mapUnidades;
    }

    /**
     * Same merge rule as setMapProdutos: it adds to the current unit map and overwrites on a
     * matching key.
     */
    public void setMapUnidades(Map<String, Unidademedida> map) {
        for (Map.Entry<String, Unidademedida> entrySet : map.entrySet()) {
            String key = entrySet.getKey();
            Unidademedida value = entrySet.getValue();
            getMapUnidades().put(key, value);
        }
    }

    public Map<String, Embalagem> getMapEmbalagem() {
        return mapEmbalagem;
    }

    /**
     * Same merge rule as setMapProdutos, applied to the packaging map.
     */
    public void setMapEmbalagem(Map<String, Embalagem> map) {
        for (Map.Entry<String, Embalagem> entrySet : map.entrySet()) {
            String key = entrySet.getKey();
            Embalagem value = entrySet.getValue();
            getMapEmbalagem().put(key, value);
        }
    }

    /**
     * Unlike the other map setters, this swaps in the caller's map itself, so later changes made
     * by either side are seen by both.
     */
    public void setMapMeiosPagamento(Map<String, Finalizador> mapMeiosPagamento) {
        this.mapMeiosPagamento = mapMeiosPagamento;
    }

    public Map<String, Finalizador> getMapMeiosPagamento() {
        return mapMeiosPagamento;
    }

    public List<String> getErros() {
        return erros;
    }

    public List<String> getAdvertencias() {
        return advertencias;
    }

    /**
     * Each argument is appended through StringBuilder.append(Object), so a null argument becomes
     * the text "null", and a call with no arguments adds an empty message.
     */
    public void addAdvertencia(Object... s) {
        String adv = concatena(s);
        getAdvertencias().add(adv);
    }

    /**
     * Builds one message from the pieces in order, for example addErro("COO ", 15, " not found")
     * stores "COO 15 not found".
     */
    public void addErro(Object... s) {
        String err = concatena(s);
        getErros().add(err);
    }

    private String concatena(Object... o) {
        StringBuilder text = new StringBuilder();
        for (Object texto : o) {
            text.append(texto);
        }
        return text.toString();
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getNumeroSerieCriptografado() {
        return this.numeroSerieCriptografado;
    }

    public void setNumeroSerieCriptografado(String numeroSerieCriptografado) {
        this.numeroSerieCriptografado = numeroSerieCriptografado;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getTipoEcf() {
        return tipoEcf;
    }

    public void setTipoEcf(String tipoEcf) {
        this.tipoEcf = tipoEcf;
    }

    public String getVersaoSB() {
        return versaoSB;
    }

    public void setVersaoSB(String versaoSB) {
        this.versaoSB = versaoSB;
    }

    public String getLetraIndicativa() {
        return letraIndicativa;
    }

    public void setLetraIndicativa(String letraIndicativa) {
        this.letraIndicativa = letraIndicativa;
    }

    public String getDataInstalacaoSB() {
        return dataInstalacaoSB;
    }

    public void setDataInstalacaoSB(String dataInstalacaoSB) {
        this.dataInstalacaoSB = dataInstalacaoSB;
    }

    public String getHoraInstalacaoSB() {
        return horaInstalacaoSB;
    }

    public void setHoraInstalacaoSB(String horaInstalacaoSB) {
        this.horaInstalacaoSB = horaInstalacaoSB;
    }

    public String getCnpjUsuario() {
        return cnpjUsuario;
    }

    public void setCnpjUsuario(String cnpjUsuario) {
        this.cnpjUsuario = cnpjUsuario;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public Sessao getSessao() {
        return sessao;
    }

    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
    }

    /**
     * Falls back to the session's branch code while no explicit code is set. In that case sessao
     * must already be set, or this throws NullPointerException.
     */
    public String getCodigoEmpresa() {
        if (codigoEmpresa == null) {
            return this.sessao.getCodigoFilial();
        }
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public void setGrupoProduto(HierarquiaGrupoProduto grupoProduto) {
        this.grupoProduto = grupoProduto;
    }

    public HierarquiaGrupoProduto getGrupoProduto() {
        return grupoProduto;
    }

    /**
     * Every isTotalizador check uses matches(), so the whole string must fit the pattern; a code
     * with extra characters around a valid part is rejected.
     */
    public boolean isTotalizadorIcms(String s) {
        return this.patternTotalizadorIcms.matcher(s).matches();
    }

    /**
     * Matches against the joined ICMS and ISS fragments, which exclude the "other" fragment used
     * by isTotalizadorValido.
     */
    public boolean isTotalizadorIcmsOuIss(String s) {
        return this.patternTotalizadorIcmsIss.matcher(s).matches();
    }

    public boolean isTotalizadorValido(String s) {
        return this.patternTotalizadores.matcher(s).matches();
    }

    public boolean isTotalizadorTributado(String s) {
        return this.patternTotalizadorTributado.matcher(s).matches();
    }

    public void setPeriodoInicial(LocalDate periodoInicial) {
        this.periodoInicial = periodoInicial;
    }

    public LocalDate getPeriodoInicial() {
        return this.periodoInicial;
    }

    public void setPeriodoFinal(LocalDate periodoFinal) {
        this.periodoFinal = periodoFinal;
    }

    public LocalDate getPeriodoFinal() {
        return this.periodoFinal;
    }

    public int getIat() {
        return iat;
    }

    public void setIat(int iat) {
        this.iat = iat;
    }

    public int getIncidenciaDescontoIss() {
        return this.incidenciaDescontoIss;
    }

    public void setIncidenciaDescontoIss(int incidenciaDescontoIss) {
        this.incidenciaDescontoIss = incidenciaDescontoIss;
    }

    public boolean isModoRede() {
        return modoRede;
    }

    public void setModoRede(boolean modoRede) {
        this.modoRede = modoRede;
    }

    public boolean isAssociarPorReferencia() {
        return associarPorReferencia;
    }

    public void setAssociarPorReferencia(boolean associarPorReferencia) {
        this.associarPorReferencia = associarPorReferencia;
    }

    public boolean isGerarCodigoProdutoNaoCadastrado() {
        return gerarCodigoProdutoNaoCadastrado;
    }

    public void setGerarCodigoProdutoNaoCadastrado(boolean gerarCodigoProdutoNaoCadastrado) {
        this.gerarCodigoProdutoNaoCadastrado = gerarCodigoProdutoNaoCadastrado;
    }

    public boolean isAtualizarCupomDivergente() {
        return this.atualizarCupomDivergente;
    }

    public void setAtualizarCupomDivergente(boolean atualizarCupomDivergente) {
        this.atualizarCupomDivergente = atualizarCupomDivergente;
    }

    public Map<Integer, Integer> getListaCooCrz() {
        return listaCooCrz;
    }

    /**
     * Returns the crz of the first reduction, in map order, whose COO range holds the given COO.
     * If none does, including when the map is empty, it returns 1. The ranges need geraListaCooCrz
     * to have run first. For example, reductions ending at COO 10 and 25 give ranges 1–10 and
     * 11–25, so COO 17 gets the second reduction's crz and COO 30 gets 1.
     */
    public Integer getCrzOperacao(Integer coo) {
        Integer crz = 1;
        for (ReducaoZ reducaoZ : getMapCrzReducoes().values()) {
            if (coo >= reducaoZ.getCooInicial() && coo <= reducaoZ.getCooFinal()) {
                crz = reducaoZ.getCrz();
                break;
            }
        }
        return crz;
    }

    /**
     * Derives each reduction's starting COO from the previous one's final COO plus one, with the
     * first starting at 1. It relies on the map's ascending insertion order: if a reduction ending
     * at 25 were added before one ending at 10, the second range would become 26–10 and match
     * nothing. It sets only cooInicial and leaves listaCooCrz untouched.
     */
    public void geraListaCooCrz() {
        int cooInicial = 0;
        for (ReducaoZ reducao : getMapCrzReducoes().values()) {
            reducao.setCooInicial(cooInicial + 1);
            cooInicial = reducao.getCooFinal();
        }
    }

    public ListenerProgresso getProgresso() {
        return progresso;
    }

    public void setProgresso(ListenerProgresso progresso) {
        this.progresso = progresso;
    }

    public Map<Integer, LocalDate> getCoosArquivo() {
        return this.coosArquivo;
    }

    public Map<Integer, LocalDate> getCrzsArquivo() {
        return this.crzsArquivo;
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

    public Long getCooFiltro() {
        return cooFiltro;
    }

    public void setCooFiltro(Long cooFiltro) {
        this.cooFiltro = cooFiltro;
    }

    public List<ErroAnalise> getErrosAnalise() {
        return errosAnalise;
    }

    public Map<Integer, List<Operacao>> getMapCooOperacoes() {
        return mapCooOperacoes;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

}
