/*
 * Describes the payee of a boleto and is built fluently: novoBeneficiario creates an empty
 * instance, and each com... or set... call changes it and returns the same object, so calls chain
 * in any order. Collection parameters arrive as a list and are flattened into a name-to-text map,
 * and that map backs boolean queries such as isInformaDesconto. The formatted getters left-pad
 * agency and post with zeros, and getDiasLimitePagamento reports an unset value as zero. Nothing
 * is validated or copied, so the image array and the parameter map are shared with callers.
 */
package br.telnerio.commons.core.uboleto.boleto;

import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;
import br.telnerio.commons.domain.pojo.financeiro.TipoChavePIX;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Beneficiário (cedente) do boleto: a empresa, a conta corrente de cobrança e os parâmetros que cada banco pede,
 * montado pelos métodos com...().
 */
public class Beneficiario {

    /**
     * Default widths for getAgenciaFormatado() and getPostoFormatado(); they only pad and never
     * truncate.
     */
    private static final int TAMANHO_AGENCIA = 4;
    private static final int TAMANHO_POSTO = 2;

    private String nome;
    private String nomeBanco;
    private String cnpj;
    private String agencia;
    private String digitoAgencia;
    private String posto;
    private String contaCorrente;
    private String digitoContaCorrente;
    private String numeroConvenio;
    private String digitoNumeroConvenio;
    /**
     * The key text and its type are set independently and never checked against each other.
     */
    private String chavePix;
    private TipoChavePIX tipoChavePIX;
    private String codigoOperacao;
    private String endereco;
    private String complemento;
    private String cidade;
    private String caminhoImagemBoleto;
    private byte[] imagemBoleto;
    private boolean redimensionarImagem;
    private boolean responsavelDistribuicao;
    private boolean responsavelEmissao;
    private String numeroBeneficiarioBoleto;
    private String numeroVersaoLayoutArquivo;
    private String numeroVersaoLayoutLote;
    /**
     * A plain int, so an unset value reads as 0, and no width check is made here.
     */
    private int tamanhoNossoNumeroContaCorrente;
    /**
     * Nullable, so comDiasLimitePagamento(null) is accepted; the getter then reports zero.
     */
    private Integer diasLimitePagamento;
    private boolean imprimirInstrucaoReciboPagador;
    private boolean multaEmPercentual;
    /**
     * Never null and never reassigned, only changed in content; comParametrosCobranca clears it
     * before refilling.
     */
    private final Map<String, String> parametros = new HashMap<>();

    /**
     * Private, so instances come only from novoBeneficiario, which leaves every field at its
     * default of null, false or zero.
     */
    private Beneficiario() {
    }

    public static Beneficiario novoBeneficiario() {
        return new Beneficiario();
    }

    public Beneficiario comNome(String nome) {
        this.nome = nome;
        return this;
    }

    public Beneficiario comNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
        return this;
    }

    public Beneficiario comCnpj(String cnpj) {
        this.cnpj = cnpj;
        return this;
    }

    public Beneficiario comAgencia(String agencia) {
        this.agencia = agencia;
        return this;
    }

    public Beneficiario comDigitoAgencia(String digitoAgencia) {
        this.digitoAgencia = digitoAgencia;
        return this;
    }

    public Beneficiario comPosto(String posto) {
        this.posto = posto;
        return this;
    }

    public Beneficiario comContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
        return this;
    }

    public Beneficiario comDigitoContaCorrente(String digitoContaCorrente) {
        this.digitoContaCorrente = digitoContaCorrente;
        return this;
    }

    public Beneficiario comNumeroConvenio(String numeroConvenio) {
        this.numeroConvenio = numeroConvenio;
        return this;
    }

    public Beneficiario comDigitoNumeroConvenio(String digitoNumeroConvenio) {
        this.digitoNumeroConvenio = digitoNumeroConvenio;
        return this;
    }

    public Beneficiario comChavePix(String chavePix) {
        this.chavePix = chavePix;
        return this;
    }

    /**
     * Named set..., but it still returns this and chains like the com... methods.
     */
    public Beneficiario setTipoChavePIX(TipoChavePIX tipoChavePIX) {
        this.tipoChavePIX = tipoChavePIX;
        return this;
    }

    public Beneficiario comCodigoOperacao(String codigoOperacao) {
        this.codigoOperacao = codigoOperacao;
        return this;
    }

    public Beneficiario comEndereco(String endereco) {
        this.endereco = endereco;
        return this;
    }

    public Beneficiario comComplemento(String complemento) {
        this.complemento = complemento;
        return this;
    }

    public Beneficiario comCidade(String cidade) {
        this.cidade = cidade;
        return this;
    }

    public Beneficiario comCaminhoImagemBoleto(String caminhoImagemBoleto) {
        this.caminhoImagemBoleto = caminhoImagemBoleto;
        return this;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up in the image data.
     */
    public Beneficiario comImagemBoleto(byte[] imagemBoleto) {
        this.imagemBoleto = imagemBoleto;
        return this;
    }

    public Beneficiario setRedimensionarImagem(boolean redimensionarImagem) {
        this.redimensionarImagem = redimensionarImagem;
        return this;
    }

    public Beneficiario setResponsavelDistribuicao(boolean responsavelDistribuicao) {
        this.responsavelDistribuicao = responsavelDistribuicao;
        return this;
    }

    public Beneficiario setResponsavelEmissao(boolean responsavelEmissao) {
        this.responsavelEmissao = responsavelEmissao;
        return this;
    }

    public Beneficiario comNumeroBeneficiarioBoleto(String numeroBeneficiarioBoleto) {
        this.numeroBeneficiarioBoleto = numeroBeneficiarioBoleto;
        return this;
    }

    public Beneficiario comNumeroVersaoLayoutArquivo(String numeroVersaoLayoutArquivo) {
        this.numeroVersaoLayoutArquivo = numeroVersaoLayoutArquivo;
        return this;
    }

    public Beneficiario comNumeroVersaoLayoutLote(String numeroVersaoLayoutLote) {
        this.numeroVersaoLayoutLote = numeroVersaoLayoutLote;
        return this;
    }

    /** Parâmetros de cobrança da conta (nome e valor). */
    public Beneficiario comParametrosCobranca(List<?> parametrosCobranca) {
        // Clearing first means each call replaces the previous parameters instead of merging with
        // them; a null list leaves the map empty.
        parametros.clear();
        if (parametrosCobranca != null) {
            for (Object item : parametrosCobranca) {
                // Items of any other type are skipped without error.
                if (item instanceof ParametroCobranca) {
                    final ParametroCobranca parametro = (ParametroCobranca) item;
                    final Object valor = parametro.getValor();
                    // A null value becomes an empty string, which isParametroAtivo reads as off. A
                    // BigDecimal uses toPlainString, so 1E+1 is stored as 10. When a name repeats,
                    // the last value wins.
                    parametros.put(parametro.getNome(), valor == null ? ""
                            : valor instanceof BigDecimal ? ((BigDecimal) valor).toPlainString() : valor.toString());
                }
            }
        }
        return this;
    }

    public Beneficiario comTamanhoNossoNumeroContaCorrente(int tamanhoNossoNumeroContaCorrente) {
        this.tamanhoNossoNumeroContaCorrente = tamanhoNossoNumeroContaCorrente;
        return this;
    }

    public Beneficiario comDiasLimitePagamento(Integer diasLimitePagamento) {
        this.diasLimitePagamento = diasLimitePagamento;
        return this;
    }

    public Beneficiario comImprimirInstrucaoReciboPagador(boolean imprimirInstrucaoReciboPagador) {
        this.imprimirInstrucaoReciboPagador = imprimirInstrucaoReciboPagador;
        return this;
    }

    public Beneficiario comMultaEmPercentual(boolean multaEmPercentual) {
        this.multaEmPercentual = multaEmPercentual;
        return this;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCnpjSomenteNumeros() {
        // Keeps only the digits, via UtilBoleto.apenasNumeros; a null CNPJ stays null and does not
        // become empty.
        return cnpj == null ? null : UtilBoleto.apenasNumeros(cnpj);
    }

    public String getAgencia() {
        return agencia;
    }

    /** Agência com quatro dígitos. */
    public String getAgenciaFormatado() {
        // Delegates with the four-digit default; use the int overload when a layout needs another
        // width.
        return getAgenciaFormatado(TAMANHO_AGENCIA);
    }

    /** Agência completada com zeros à esquerda até o tamanho informado. */
    public String getAgenciaFormatado(int tamanho) {
        // Example: agencia " 12 " with tamanho 4 is trimmed to "12" and padded to "0012"; a null
        // agency gives "0000".
        return completar(agencia, tamanho);
    }

    public String getDigitoAgencia() {
        return digitoAgencia;
    }

    public String getPosto() {
        return posto;
    }

    /** Posto (cooperativas) com dois dígitos. */
    public String getPostoFormatado() {
        // Same padding to two characters: posto "3" becomes "03", and a three-character value is
        // returned whole.
        return completar(posto, TAMANHO_POSTO);
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public String getDigitoContaCorrente() {
        return digitoContaCorrente;
    }

    public String getNumeroConvenio() {
        return numeroConvenio;
    }

    public String getDigitoNumeroConvenio() {
        return digitoNumeroConvenio;
    }

    public String getChavePix() {
        return chavePix;
    }

    public TipoChavePIX getTipoChavePIX() {
        return tipoChavePIX;
    }

    public String getCodigoOperacao() {
        return codigoOperacao;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getCidade() {
        return cidade;
    }

    public String getCaminhoImagemBoleto() {
        return caminhoImagemBoleto;
    }

    public byte[] getImagemBoleto() {
        // Returns the stored array itself, not a copy.
        return imagemBoleto;
    }

    public boolean isRedimensionarImagem() {
        return redimensionarImagem;
    }

    public boolean isResponsavelDistribuicao() {
        return responsavelDistribuicao;
    }

    public boolean isResponsavelEmissao() {
        return responsavelEmissao;
    }

    public String getNumeroBeneficiarioBoleto() {
        return numeroBeneficiarioBoleto;
    }

    public String getNumeroVersaoLayoutArquivo() {
        return numeroVersaoLayoutArquivo;
    }

    public String getNumeroVersaoLayoutLote() {
        return numeroVersaoLayoutLote;
    }

    public int getTamanhoNossoNumeroContaCorrente() {
        return tamanhoNossoNumeroContaCorrente;
    }

    public Integer getDiasLimitePagamento() {
        // An unset limit reads as 0, so callers never see null even though the field can hold it.
        return diasLimitePagamento == null ? Integer.valueOf(0) : diasLimitePagamento;
    }

    public boolean isImprimirInstrucaoReciboPagador() {
        return imprimirInstrucaoReciboPagador;
    }

    public boolean isMultaEmPercentual() {
        return multaEmPercentual;
    }

    /** O desconto concedido é informado no boleto e na remessa (parâmetro de cobrança da conta). */
    public boolean isInformaDesconto() {
        // Looks up a parameter whose name is decoded on each call; an absent name counts as off.
        return isParametroAtivo(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /** O desconto vai na remessa como abatimento (parâmetro de cobrança da conta). */
    public boolean isInformaDescontoRemessa() {
        // Independent of isInformaDesconto: each flag reads its own parameter, so both can be on
        // at once.
        return isParametroAtivo(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /** O desconto é abatido do valor impresso no boleto (parâmetro de cobrança da conta). */
    public boolean isAbateDesconto() {
        // Same lookup rule as isInformaDesconto, with its own decoded parameter name.
        return isParametroAtivo(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /** As mensagens de juros e multa trazem a data a partir da qual se aplicam (parâmetro de cobrança da conta). */
    public boolean isExibeDataMensagemBoletoJurosMulta() {
        return isParametroAtivo(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Returns the live map, so changes made through it alter what the is... queries return.
     */
    public Map<String, String> getParametros() {
        return parametros;
    }

    /** Valor do parâmetro; vazio quando não informado. */
    public String getValorParametro(String nome) {
        // An absent name gives an empty string rather than null, so callers can trim or compare
        // without a null check.
        return parametros.getOrDefault(nome, "");
    }

    /** Parâmetro ligado: valor diferente de zero, S, SIM ou TRUE (como em ParametroCobrancaRN.isParametroTrue). */
    private boolean isParametroAtivo(String nome) {
        // Trimming first makes " 1 " count as on and a blank value count as off.
        final String valor = getValorParametro(nome).trim();
        if (valor.isEmpty()) {
            return false;
        }
        try {
            // Numeric text is judged by its sign: "0" and "0.00" are off, while "1" and "-1" are
            // on.
            return new java.math.BigDecimal(valor).signum() != 0;
        } catch (NumberFormatException e) {
            // Non-numeric text is on only for true, S or SIM, in any letter case; N, NAO and any
            // other word are off.
            return Boolean.parseBoolean(valor) || valor.equalsIgnoreCase("S") || valor.equalsIgnoreCase("SIM");
        }
    }

    private static String completar(String valor, int tamanho) {
        // Trims before padding so surrounding spaces do not count toward the width; a value
        // already at or over the width is returned unchanged.
        final StringBuilder sb = new StringBuilder(valor == null ? "" : valor.trim());
        while (sb.length() < tamanho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
