/*
 * Describes one product row of the import layout as a large mutable bean. Its annotated fields
 * cover identification, ICMS, PIS, COFINS and IPI data, several prices and costs, extraBalanca
 * slots, Shop-suffixed dimensions and a set of CFOP codes. Unlike TabelaItem, TabelaOperacao,
 * TabelaPagamento and TabelaInutilizacao, its String fields start null, and only inativo, pesavel,
 * casasDecimais, numeroSerie and enviaECommerce start at 0. Every accessor stores or returns the
 * reference directly, with no validation, trimming or derivation. getDescricaoCampoAdicional
 * delegates to the inherited getDescricaoCampoExtra instead of returning a fixed literal.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

// Registro de produto do layout de importação (cadastro, tributação, preços, CFOPs e dados da loja virtual)
public class TabelaProduto extends LayoutTabela {

    /**
     * Kept as a String, so leading zeros survive. It starts null, and no length or check-digit
     * validation happens here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String ean;

    /**
     * Starts at 0 instead of null, so getInativo returns a value even when the import never sets
     * it. An explicit setInativo(null) still makes it null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer inativo = 0;

    /**
     * tributacaoICMS, situacaoTributaria, situacaoTributariaSN, tributacaoSN and the two
     * tributacaoEspecial fields are independent Strings. None is derived from another, so a caller
     * changing one code must update the related ones itself.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String tributacaoICMS;

    @AnotacaoImportacaoCampo(descricao = "")
    private String nomeGrupoProduto;

    /**
     * preco is one of several independent values alongside custo, lucroBruto and precoPauta1 to
     * precoPauta4. For example, setting custo to 5.00 and lucroBruto to 20 produces no preco,
     * which must be set explicitly.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal preco;

    /**
     * Nullable product code with no uniqueness check here, so two rows can carry the same codigo.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigo;

    @AnotacaoImportacaoCampo(descricao = "")
    private String nome;

    /**
     * Free text; no list of allowed units is enforced.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String unidadeMedida;

    /**
     * Free String. This class never branches on it or changes behaviour by it.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String tipoRegistro;

    /**
     * iat, ippt and origem are nullable Integer codes accepted without any range check.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer iat;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer ippt;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer origem;

    @AnotacaoImportacaoCampo(descricao = "")
    private String situacaoTributaria;

    @AnotacaoImportacaoCampo(descricao = "")
    private String situacaoTributariaSN;

    @AnotacaoImportacaoCampo(descricao = "")
    private String tributacaoSN;

    @AnotacaoImportacaoCampo(descricao = "")
    private String tributacaoEspecialNfceSat;

    @AnotacaoImportacaoCampo(descricao = "")
    private String tributacaoEspecial;

    /**
     * Stored as text, and it does not affect which other fields must be filled.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String tipoProduto;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoFornecedor;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoFabricante;

    /**
     * Starts at 0 like the other flag-style Integers, so an unset row reads 0 rather than null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer pesavel = 0;

    /**
     * aliquotaICMS and the PIS, COFINS and IPI rates are stored as given. No scale, range or
     * percentage-versus-fraction convention is applied here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aliquotaICMS;

    /**
     * cstPisCofins and cstPisCofinsEntrada are separate, as are aliquotaPis and aliquotaCofins and
     * their Entrada counterparts. Neither side is copied to the other, so they may differ.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String cstPisCofins;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cstPisCofinsEntrada;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aliquotaPis;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aliquotaCofins;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aliquotaPisEntrada;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aliquotaCofinsEntrada;

    /**
     * custo and custoMedioInicial are independent BigDecimals; setting one never initializes the
     * other.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal custo;

    /**
     * Defaults to 0 and is not used to round preco, peso or any other BigDecimal in this class, so
     * rounding to that many places is left to callers.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer casasDecimais = 0;

    /**
     * Nullable, and it does not gate the Shop dimension fields: alturaShop and the others can be
     * set or read whatever its value.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer informarDimensoes;

    /**
     * codigoLeiComplementar and exigibilidadeIss are not cross-checked against the ICMS fields or
     * each other. exigibilidadeIss stays null unless set, unlike the zero-defaulted flags.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoLeiComplementar;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer exigibilidadeIss;

    /**
     * cest and ncm are Strings, so leading zeros are kept. Neither is validated for length or
     * format.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String cest;

    @AnotacaoImportacaoCampo(descricao = "")
    private String referencia;

    /**
     * Stored separately from nome; it is neither truncated nor derived from it.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String nomeEcf;

    /**
     * Stored, not computed from preco and custo. With preco 12.00 and custo 10.00, it remains
     * whatever the import supplied, possibly null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal lucroBruto;

    /**
     * precoPauta1 to precoPauta4 are four independent BigDecimals with no array behind them, so
     * code iterating them must name each getter.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoPauta1;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoPauta2;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoPauta3;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoPauta4;

    /**
     * peso and pesoShop are separate values, and nothing keeps them equal.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal peso;

    /**
     * Defaults to 0, so reading 0 cannot tell an explicit 0 from a row where it was never set.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer numeroSerie = 0;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal aliquotaIPI;

    /**
     * informacaoAdicional and observacao are separate free-text fields with no length limit
     * applied here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String informacaoAdicional;

    /**
     * codigoGrupoProduto and nomeGrupoProduto are set separately. Nothing here resolves one from
     * the other, so they can disagree.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoGrupoProduto;

    @AnotacaoImportacaoCampo(descricao = "")
    private String observacao;

    @AnotacaoImportacaoCampo(descricao = "")
    private String ncm;

    /**
     * extra1 to extra6 are free String slots with no meaning fixed in this class; they start null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String extra1;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra2;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra3;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra4;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra5;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra6;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal custoMedioInicial;

    /**
     * Defaults to 0. It neither clears nor requires descricaoShop, infoShop or the Shop
     * dimensions, which are stored whatever its value.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer enviaECommerce = 0;

    @AnotacaoImportacaoCampo(descricao = "")
    private String descricaoShop;

    @AnotacaoImportacaoCampo(descricao = "")
    private String infoShop;

    /**
     * tipoEmbalagemShop is a nullable Integer code. alturaShop, larguraShop, comprimentoShop and
     * pesoShop are independent BigDecimals with no unit or scale enforced.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer tipoEmbalagemShop;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal alturaShop;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal larguraShop;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal comprimentoShop;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal pesoShop;

    /**
     * Unrelated in code to cstPisCofins; setting one does not set the other.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoReceitaSemContribuicao;

    /**
     * extraBalanca1 to extraBalanca12 are twelve separate String slots starting null. Since there
     * is no indexed access, adding a thirteenth means a new field plus its own getter and setter.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca1;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca2;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca3;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca4;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca5;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca6;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca7;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca8;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca9;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca10;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca11;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extraBalanca12;

    /**
     * The CFOP codes are Strings, one per Entrada or Saida variant, including the Externa,
     * Devolucao and Transf cases. None falls back to another, so an unset codigoCfopSaidaExterna
     * stays null even when codigoCfopSaida is filled.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopEntrada;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaida;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopEntradaExterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaidaExterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopEntradaDevolucaoInterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaidaDevolucaoInterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopEntradaDevolucaoExterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaidaDevolucaoExterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopEntradaTransfInterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaidaTransfInterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopEntradaTransfExterna;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaidaTransfExterna;

    /**
     * Has no Entrada counterpart and, like the other CFOP fields, starts null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoCfopSaidaExternaNaoContribuinte;

    /**
     * A single String; any list format inside it is not parsed or validated here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigosEmpresas;

    public TabelaProduto() {
        // super runs before the zero defaults of inativo, pesavel, casasDecimais, numeroSerie and
        // enviaECommerce are assigned, so an overridden method called from the LayoutTabela
        // constructor would see those fields as null.
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        // Passes the same campo to the inherited getDescricaoCampoExtra. Whatever that method does
        // with an unknown or null name, including any exception, is what callers of this override
        // get.
        return getDescricaoCampoExtra(campo);
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public Integer getInativo() {
        // Returns the stored Integer, 0 by default. Callers unboxing it to int fail only if
        // setInativo(null) was called.
        return inativo;
    }

    public void setInativo(Integer inativo) {
        this.inativo = inativo;
    }

    public String getTributacaoICMS() {
        return tributacaoICMS;
    }

    public void setTributacaoICMS(String tributacaoICMS) {
        this.tributacaoICMS = tributacaoICMS;
    }

    public String getNomeGrupoProduto() {
        return nomeGrupoProduto;
    }

    public void setNomeGrupoProduto(String nomeGrupoProduto) {
        this.nomeGrupoProduto = nomeGrupoProduto;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    /**
     * Stores the reference as given, so a negative or null price is accepted; BigDecimal's
     * immutability keeps the stored value from changing afterwards.
     */
    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Stored with no trimming, so surrounding spaces from the source remain.
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(String tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public Integer getIat() {
        return iat;
    }

    /**
     * No range check: any Integer, or null, replaces the current iat.
     */
    public void setIat(Integer iat) {
        this.iat = iat;
    }

    public Integer getIppt() {
        return ippt;
    }

    public void setIppt(Integer ippt) {
        this.ippt = ippt;
    }

    public Integer getOrigem() {
        return origem;
    }

    public void setOrigem(Integer origem) {
        this.origem = origem;
    }

    public String getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(String situacaoTributaria) {
        this.situacaoTributaria = situacaoTributaria;
    }

    public String getSituacaoTributariaSN() {
        return situacaoTributariaSN;
    }

    public void setSituacaoTributariaSN(String situacaoTributariaSN) {
        this.situacaoTributariaSN = situacaoTributariaSN;
    }

    public String getTributacaoSN() {
        return tributacaoSN;
    }

    public void setTributacaoSN(String tributacaoSN) {
        this.tributacaoSN = tributacaoSN;
    }

    public String getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public void setTributacaoEspecialNfceSat(String tributacaoEspecialNfceSat) {
        // Sets only this field; tributacaoEspecial keeps its own value.
        this.tributacaoEspecialNfceSat = tributacaoEspecialNfceSat;
    }

    public String getTributacaoEspecial() {
        return tributacaoEspecial;
    }

    public void setTributacaoEspecial(String tributacaoEspecial) {
        this.tributacaoEspecial = tributacaoEspecial;
    }

    public String getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(String tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String codigoFornecedor) {
        this.codigoFornecedor = codigoFornecedor;
    }

    public String getCodigoFabricante() {
        return codigoFabricante;
    }

    public void setCodigoFabricante(String codigoFabricante) {
        this.codigoFabricante = codigoFabricante;
    }

    public Integer getPesavel() {
        return pesavel;
    }

    /**
     * Accepts any Integer, and null overrides the 0 default.
     */
    public void setPesavel(Integer pesavel) {
        this.pesavel = pesavel;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public String getCstPisCofins() {
        return cstPisCofins;
    }

    /**
     * Stores cstPisCofins only; cstPisCofinsEntrada is unchanged.
     */
    public void setCstPisCofins(String cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public String getCstPisCofinsEntrada() {
        return cstPisCofinsEntrada;
    }

    public void setCstPisCofinsEntrada(String cstPisCofinsEntrada) {
        this.cstPisCofinsEntrada = cstPisCofinsEntrada;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal aliquotaPis) {
        this.aliquotaPis = aliquotaPis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal aliquotaCofins) {
        this.aliquotaCofins = aliquotaCofins;
    }

    public BigDecimal getAliquotaPisEntrada() {
        return aliquotaPisEntrada;
    }

    public void setAliquotaPisEntrada(BigDecimal aliquotaPisEntrada) {
        this.aliquotaPisEntrada = aliquotaPisEntrada;
    }

    public BigDecimal getAliquotaCofinsEntrada() {
        return aliquotaCofinsEntrada;
    }

    public void setAliquotaCofinsEntrada(BigDecimal aliquotaCofinsEntrada) {
        this.aliquotaCofinsEntrada = aliquotaCofinsEntrada;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    /**
     * Setting custo does not update lucroBruto or custoMedioInicial.
     */
    public void setCusto(BigDecimal custo) {
        this.custo = custo;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    /**
     * Stored without a range check, and passing null discards the 0 default.
     */
    public void setCasasDecimais(Integer casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public Integer getInformarDimensoes() {
        return informarDimensoes;
    }

    public void setInformarDimensoes(Integer informarDimensoes) {
        this.informarDimensoes = informarDimensoes;
    }

    public String getCodigoLeiComplementar() {
        return codigoLeiComplementar;
    }

    public void setCodigoLeiComplementar(String codigoLeiComplementar) {
        this.codigoLeiComplementar = codigoLeiComplementar;
    }

    public Integer getExigibilidadeIss() {
        return exigibilidadeIss;
    }

    public void setExigibilidadeIss(Integer exigibilidadeIss) {
        this.exigibilidadeIss = exigibilidadeIss;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getNomeEcf() {
        return nomeEcf;
    }

    public void setNomeEcf(String nomeEcf) {
        this.nomeEcf = nomeEcf;
    }

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public void setLucroBruto(BigDecimal lucroBruto) {
        this.lucroBruto = lucroBruto;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    /**
     * Each precoPauta setter writes just its own slot; setting precoPauta1 leaves preco unchanged.
     */
    public void setPrecoPauta1(BigDecimal precoPauta1) {
        this.precoPauta1 = precoPauta1;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public void setPrecoPauta2(BigDecimal precoPauta2) {
        this.precoPauta2 = precoPauta2;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public void setPrecoPauta3(BigDecimal precoPauta3) {
        this.precoPauta3 = precoPauta3;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public void setPrecoPauta4(BigDecimal precoPauta4) {
        this.precoPauta4 = precoPauta4;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * Stores peso without touching pesoShop or pesavel.
     */
    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public Integer getNumeroSerie() {
        return numeroSerie;
    }

    /**
     * Replaces the 0 default; passing null makes getNumeroSerie return null.
     */
    public void setNumeroSerie(Integer numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public BigDecimal getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(BigDecimal aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }

    public String getCodigoGrupoProduto() {
        return codigoGrupoProduto;
    }

    public void setCodigoGrupoProduto(String codigoGrupoProduto) {
        this.codigoGrupoProduto = codigoGrupoProduto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getExtra1() {
        return extra1;
    }

    /**
     * Overwrites extra1 with any String, null included.
     */
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public BigDecimal getCustoMedioInicial() {
        return custoMedioInicial;
    }

    public void setCustoMedioInicial(BigDecimal custoMedioInicial) {
        this.custoMedioInicial = custoMedioInicial;
    }

    public Integer getEnviaECommerce() {
        return enviaECommerce;
    }

    /**
     * Accepts any Integer, and the Shop fields are not cleared when it is set back to 0.
     */
    public void setEnviaECommerce(Integer enviaECommerce) {
        this.enviaECommerce = enviaECommerce;
    }

    public String getDescricaoShop() {
        return descricaoShop;
    }

    public void setDescricaoShop(String descricaoShop) {
        this.descricaoShop = descricaoShop;
    }

    public String getInfoShop() {
        return infoShop;
    }

    public void setInfoShop(String infoShop) {
        this.infoShop = infoShop;
    }

    public Integer getTipoEmbalagemShop() {
        return tipoEmbalagemShop;
    }

    public void setTipoEmbalagemShop(Integer tipoEmbalagemShop) {
        this.tipoEmbalagemShop = tipoEmbalagemShop;
    }

    public BigDecimal getAlturaShop() {
        return alturaShop;
    }

    /**
     * Dimension setters accept any BigDecimal, including negative values.
     */
    public void setAlturaShop(BigDecimal alturaShop) {
        this.alturaShop = alturaShop;
    }

    public BigDecimal getLarguraShop() {
        return larguraShop;
    }

    public void setLarguraShop(BigDecimal larguraShop) {
        this.larguraShop = larguraShop;
    }

    public BigDecimal getComprimentoShop() {
        return comprimentoShop;
    }

    public void setComprimentoShop(BigDecimal comprimentoShop) {
        this.comprimentoShop = comprimentoShop;
    }

    public BigDecimal getPesoShop() {
        return pesoShop;
    }

    public void setPesoShop(BigDecimal pesoShop) {
        this.pesoShop = pesoShop;
    }

    public String getCodigoReceitaSemContribuicao() {
        return codigoReceitaSemContribuicao;
    }

    public void setCodigoReceitaSemContribuicao(String codigoReceitaSemContribuicao) {
        this.codigoReceitaSemContribuicao = codigoReceitaSemContribuicao;
    }

    public String getExtraBalanca1() {
        return extraBalanca1;
    }

    /**
     * Writes only extraBalanca1; the twelve slots never shift or share storage.
     */
    public void setExtraBalanca1(String extraBalanca1) {
        this.extraBalanca1 = extraBalanca1;
    }

    public String getExtraBalanca2() {
        return extraBalanca2;
    }

    public void setExtraBalanca2(String extraBalanca2) {
        this.extraBalanca2 = extraBalanca2;
    }

    public String getExtraBalanca3() {
        return extraBalanca3;
    }

    public void setExtraBalanca3(String extraBalanca3) {
        this.extraBalanca3 = extraBalanca3;
    }

    public String getExtraBalanca4() {
        return extraBalanca4;
    }

    public void setExtraBalanca4(String extraBalanca4) {
        this.extraBalanca4 = extraBalanca4;
    }

    public String getExtraBalanca5() {
        return extraBalanca5;
    }

    public void setExtraBalanca5(String extraBalanca5) {
        this.extraBalanca5 = extraBalanca5;
    }

    public String getExtraBalanca6() {
        return extraBalanca6;
    }

    public void setExtraBalanca6(String extraBalanca6) {
        this.extraBalanca6 = extraBalanca6;
    }

    public String getExtraBalanca7() {
        return extraBalanca7;
    }

    public void setExtraBalanca7(String extraBalanca7) {
        this.extraBalanca7 = extraBalanca7;
    }

    public String getExtraBalanca8() {
        return extraBalanca8;
    }

    public void setExtraBalanca8(String extraBalanca8) {
        this.extraBalanca8 = extraBalanca8;
    }

    public String getExtraBalanca9() {
        return extraBalanca9;
    }

    public void setExtraBalanca9(String extraBalanca9) {
        this.extraBalanca9 = extraBalanca9;
    }

    public String getExtraBalanca10() {
        return extraBalanca10;
    }

    public void setExtraBalanca10(String extraBalanca10) {
        this.extraBalanca10 = extraBalanca10;
    }

    public String getExtraBalanca11() {
        return extraBalanca11;
    }

    public void setExtraBalanca11(String extraBalanca11) {
        this.extraBalanca11 = extraBalanca11;
    }

    public String getExtraBalanca12() {
        return extraBalanca12;
    }

    public void setExtraBalanca12(String extraBalanca12) {
        this.extraBalanca12 = extraBalanca12;
    }

    /**
     * Returns null for an unset code rather than falling back to any other CFOP field.
     */
    public String getCodigoCfopEntrada() {
        return codigoCfopEntrada;
    }

    public void setCodigoCfopEntrada(String codigoCfopEntrada) {
        this.codigoCfopEntrada = codigoCfopEntrada;
    }

    public String getCodigoCfopSaida() {
        return codigoCfopSaida;
    }

    public void setCodigoCfopSaida(String codigoCfopSaida) {
        this.codigoCfopSaida = codigoCfopSaida;
    }

    public String getCodigoCfopEntradaExterna() {
        return codigoCfopEntradaExterna;
    }

    public void setCodigoCfopEntradaExterna(String codigoCfopEntradaExterna) {
        this.codigoCfopEntradaExterna = codigoCfopEntradaExterna;
    }

    public String getCodigoCfopSaidaExterna() {
        return codigoCfopSaidaExterna;
    }

    public void setCodigoCfopSaidaExterna(String codigoCfopSaidaExterna) {
        this.codigoCfopSaidaExterna = codigoCfopSaidaExterna;
    }

    public String getCodigoCfopEntradaDevolucaoInterna() {
        return codigoCfopEntradaDevolucaoInterna;
    }

    public void setCodigoCfopEntradaDevolucaoInterna(String codigoCfopEntradaDevolucaoInterna) {
        this.codigoCfopEntradaDevolucaoInterna = codigoCfopEntradaDevolucaoInterna;
    }

    public String getCodigoCfopSaidaDevolucaoInterna() {
        return codigoCfopSaidaDevolucaoInterna;
    }

    public void setCodigoCfopSaidaDevolucaoInterna(String codigoCfopSaidaDevolucaoInterna) {
        this.codigoCfopSaidaDevolucaoInterna = codigoCfopSaidaDevolucaoInterna;
    }

    public String getCodigoCfopEntradaDevolucaoExterna() {
        return codigoCfopEntradaDevolucaoExterna;
    }

    public void setCodigoCfopEntradaDevolucaoExterna(String codigoCfopEntradaDevolucaoExterna) {
        this.codigoCfopEntradaDevolucaoExterna = codigoCfopEntradaDevolucaoExterna;
    }

    public String getCodigoCfopSaidaDevolucaoExterna() {
        return codigoCfopSaidaDevolucaoExterna;
    }

    public void setCodigoCfopSaidaDevolucaoExterna(String codigoCfopSaidaDevolucaoExterna) {
        this.codigoCfopSaidaDevolucaoExterna = codigoCfopSaidaDevolucaoExterna;
    }

    public String getCodigoCfopEntradaTransfInterna() {
        return codigoCfopEntradaTransfInterna;
    }

    public void setCodigoCfopEntradaTransfInterna(String codigoCfopEntradaTransfInterna) {
        this.codigoCfopEntradaTransfInterna = codigoCfopEntradaTransfInterna;
    }

    public String getCodigoCfopSaidaTransfInterna() {
        return codigoCfopSaidaTransfInterna;
    }

    public void setCodigoCfopSaidaTransfInterna(String codigoCfopSaidaTransfInterna) {
        this.codigoCfopSaidaTransfInterna = codigoCfopSaidaTransfInterna;
    }

    public String getCodigoCfopEntradaTransfExterna() {
        return codigoCfopEntradaTransfExterna;
    }

    public void setCodigoCfopEntradaTransfExterna(String codigoCfopEntradaTransfExterna) {
        this.codigoCfopEntradaTransfExterna = codigoCfopEntradaTransfExterna;
    }

    public String getCodigoCfopSaidaTransfExterna() {
        return codigoCfopSaidaTransfExterna;
    }

    public void setCodigoCfopSaidaTransfExterna(String codigoCfopSaidaTransfExterna) {
        this.codigoCfopSaidaTransfExterna = codigoCfopSaidaTransfExterna;
    }

    public String getCodigoCfopSaidaExternaNaoContribuinte() {
        return codigoCfopSaidaExternaNaoContribuinte;
    }

    public void setCodigoCfopSaidaExternaNaoContribuinte(String codigoCfopSaidaExternaNaoContribuinte) {
        this.codigoCfopSaidaExternaNaoContribuinte = codigoCfopSaidaExternaNaoContribuinte;
    }

    /**
     * Returns the raw String, null when never set.
     */
    public String getCodigosEmpresas() {
        return codigosEmpresas;
    }

    /**
     * Stores the value unparsed; splitting it into individual codes is left to callers.
     */
    public void setCodigosEmpresas(String codigosEmpresas) {
        this.codigosEmpresas = codigosEmpresas;
    }
}
