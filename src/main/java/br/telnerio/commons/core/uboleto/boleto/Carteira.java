/*
 * Base class for a bank's collection portfolio. It holds the portfolio's identity and four
 * enum-keyed tables that translate the system's document species, instructions, remittance
 * movements and currencies into the bank's layout codes. Subclasses fill these tables through the
 * put and clear methods. The constructor always resets the movement table to the default codes, so
 * a bank changes individual movement codes afterwards. Subclasses supply field sizes, formatting,
 * barcode, remittance file and return parsing. The helpers here give null-safe remittance values,
 * choose an instruction code and build readable occurrence texts from resource bundles.
 */
package br.telnerio.commons.core.uboleto.boleto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.enums.CodigoMovimentoRemessa;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.uboleto.enums.Moeda;
import br.telnerio.commons.core.uboleto.util.GeradorDeDigito;
import br.telnerio.commons.core.uboleto.util.UtilBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import unnamed.XorStringDecoderB;

/**
 * Carteira de cobrança de um banco: o código, a variação e se a cobrança é registrada; cada banco informa os
 * tamanhos e formatos dos campos, o código de barras, a remessa e o retorno, e os códigos de espécie, instrução,
 * movimento e moeda do seu layout.
 */
public abstract class Carteira {

    /**
     * A single digit generator, created once and shared by every portfolio instance of every bank;
     * subclasses reach it through getGeradorDeDigito.
     */
    private static final GeradorDeDigito GERADOR_DE_DIGITO = new GeradorDeDigito();

    private final String codigo;
    private final String variacao;
    private final String descricao;
    /**
     * Fixed at construction and only exposed through isCobrancaRegistrada; nothing in this class
     * changes its behaviour based on it.
     */
    private final boolean cobrancaRegistrada;
    /**
     * EnumMap keeps its keys in enum declaration order, so the get...Disponiveis arrays always
     * list values in that order, whatever the insertion order. A value with no key means the bank
     * has no code for it.
     */
    private final Map<EspecieDocumento, String> especies = new EnumMap<>(EspecieDocumento.class);
    private final Map<InstrucaoCobranca, String> instrucoes = new EnumMap<>(InstrucaoCobranca.class);
    private final Map<CodigoMovimentoRemessa, String> movimentos = new EnumMap<>(CodigoMovimentoRemessa.class);
    private final Map<Moeda, String> moedas = new EnumMap<>(Moeda.class);

    /**
     * Only the movement table is filled here; the species, instruction and currency tables stay
     * empty until a subclass puts codes into them.
     */
    protected Carteira(String codigo, String variacao, String descricao, boolean cobrancaRegistrada) {
        this.codigo = codigo;
        this.variacao = variacao;
        this.descricao = descricao;
        this.cobrancaRegistrada = cobrancaRegistrada;
        // This overridable method runs from the constructor, so an override executes before the
        // subclass's own field initializers and constructor body and cannot rely on the subclass's
        // fields.
        populaCodigosMovimentoRemessa();
    }

    protected Carteira(String codigo, String descricao, boolean cobrancaRegistrada) {
        // Passes a null variation, so getVariacao and the default getVariacaoFormatado then return
        // null.
        this(codigo, null, descricao, cobrancaRegistrada);
    }

    public String getCodigo() {
        return codigo;
    }

    public String getVariacao() {
        return variacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isCobrancaRegistrada() {
        return cobrancaRegistrada;
    }

    /**
     * Gives subclasses the shared static generator instead of letting each portfolio create its
     * own.
     */
    protected GeradorDeDigito getGeradorDeDigito() {
        return GERADOR_DE_DIGITO;
    }

    /** Espécies de documento que o layout do banco aceita (após populaDiferencasEntreArquivoRemessaEBoleto). */
    public EspecieDocumento[] getEspeciesDisponiveis() {
        // Builds a new array on every call, so a caller can change the array without touching the
        // table.
        return especies.keySet().toArray(new EspecieDocumento[0]);
    }

    public InstrucaoCobranca[] getInstrucoesDisponiveis() {
        return instrucoes.keySet().toArray(new InstrucaoCobranca[0]);
    }

    /**
     * Right after construction this lists the ten default movements set by
     * populaCodigosMovimentoRemessa, plus any a subclass added.
     */
    public CodigoMovimentoRemessa[] getMovimentosDisponiveis() {
        return movimentos.keySet().toArray(new CodigoMovimentoRemessa[0]);
    }

    // Códigos do layout do banco

    protected void putEspecieDocumento(EspecieDocumento especie, String codigoBanco) {
        // Putting the same species twice replaces the earlier bank code.
        especies.put(especie, codigoBanco);
    }

    protected void clearEspecieDocumento() {
        especies.clear();
    }

    /**
     * Null when the bank registered no code for the species.
     */
    protected String codigoEspecie(EspecieDocumento especie) {
        return especies.get(especie);
    }

    /**
     * Linear scan that compares against the enum constant name, case-sensitive. An unknown or null
     * name gives null, the same as an unregistered species.
     */
    protected String codigoEspecie(String especie) {
        for (Map.Entry<EspecieDocumento, String> e : especies.entrySet()) {
            if (e.getKey().name().equals(especie)) {
                return e.getValue();
            }
        }
        return null;
    }

    protected void putInstrucaoCobranca(InstrucaoCobranca instrucao, String codigoBanco) {
        instrucoes.put(instrucao, codigoBanco);
    }

    protected void clearInstrucaoCobranca() {
        instrucoes.clear();
    }

    /**
     * Código da instrução: a já codificada para a remessa, se houver; senão o código da instrução no banco; vazio sem
     * instrução (as carteiras comparam o código com o vazio).
     */
    protected String codigoInstrucaoCobranca(String instrucaoCodificada, InstrucaoCobranca instrucao) {
        // A non-empty precoded value always wins over the enum mapping. An empty string counts as
        // absent, so the lookup continues to the instruction table.
        if (instrucaoCodificada != null && !instrucaoCodificada.isEmpty()) {
            return instrucaoCodificada;
        }
        // A null instruction and an instruction without a bank code both end as an empty string,
        // never null, so callers can compare without a null check.
        String codigo = instrucao == null ? null : instrucoes.get(instrucao);
        return codigo == null ? "" : codigo;
    }

    protected void putCodigoMovimento(CodigoMovimentoRemessa movimento, String codigoBanco) {
        movimentos.put(movimento, codigoBanco);
    }

    /**
     * Null when the movement has no code, for example after a subclass cleared it with its own
     * table.
     */
    protected String codigoMovimento(CodigoMovimentoRemessa movimento) {
        return movimentos.get(movimento);
    }

    /**
     * Códigos de movimento da remessa do padrão do layout; os bancos chamam este método ao montar o layout e depois
     * trocam, com {@link #putCodigoMovimento}, os códigos em que o seu layout difere.
     */
    protected void populaCodigosMovimentoRemessa() {
        // Clearing first drops any codes put before. A second call therefore restores exactly the
        // defaults and discards bank-specific replacements.
        movimentos.clear();
        putCodigoMovimento(CodigoMovimentoRemessa.ENTRADA_TITULOS, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.PEDIDO_BAIXA, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VALOR_DESCONTO, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VENCIMENTO, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.NAO_PROTESTAR, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.CANCELAR_PROTESTO, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_JUROS_MORA, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.ALTERACAO_VALOR_PERCENTUAL_MULTA, XorStringDecoderB.decryptWithFixedKey(""));
        putCodigoMovimento(CodigoMovimentoRemessa.EXCLUIR_NEGATIVACAO_E_BAIXA, XorStringDecoderB.decryptWithFixedKey(""));
    }

    protected void putMoeda(Moeda moeda, String codigoBanco) {
        moedas.put(moeda, codigoBanco);
    }

    protected void clearMoeda() {
        moedas.clear();
    }

    /**
     * Null for a currency the bank did not register, because moedas starts empty and is filled
     * only by subclasses.
     */
    protected String codigoMoeda(Moeda moeda) {
        return moedas.get(moeda);
    }

    /**
     * Same name-based scan as codigoEspecie(String): case-sensitive, with null for an unknown or
     * null name.
     */
    protected String codigoMoeda(String moeda) {
        for (Map.Entry<Moeda, String> e : moedas.entrySet()) {
            if (e.getKey().name().equals(moeda)) {
                return e.getValue();
            }
        }
        return null;
    }

    // Valores da remessa

    protected BigDecimal getValorBoletoRemessa(Boleto boleto) {
        // A missing amount becomes zero, so remittance formatting never receives null.
        return boleto.getValorBoleto() == null ? BigDecimal.ZERO : boleto.getValorBoleto();
    }

    protected BigDecimal getValorDescontoInformado(Boleto boleto) {
        // A missing discount becomes zero rather than null.
        return boleto.getValorDescontoInformado() == null ? BigDecimal.ZERO : boleto.getValorDescontoInformado();
    }

    protected String getInstrucaoCobranca1ParaArquivoRemessa(Boleto boleto) {
        // Gives the boleto's precoded instruction priority over its enum instruction, through
        // codigoInstrucaoCobranca.
        return codigoInstrucaoCobranca(boleto.getInstrucaoCodificadaParaCodigoMovimentoRemessa(),
            boleto.getInstrucaoCobranca());
    }

    protected String getInstrucaoCobranca2ParaArquivoRemessa(Boleto boleto) throws UnicoMensagemUsuarioException {
        // Ignores the boleto, so every boleto gets the same second instruction unless a subclass
        // overrides this method.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    // Retorno

    protected int getTamanhoCnab400() {
        // Record length, in characters, of a CNAB 400 file line.
        return 400;
    }

    /** Posição do nosso número no registro de retorno; os bancos que usam outra a informam. */
    protected int getPosicaoInicialNossoNumeroRetorno(Beneficiario beneficiario, int posicaoPadrao) {
        // The default ignores the beneficiary and returns the caller's default position unchanged.
        return posicaoPadrao;
    }

    /**
     * Like the position, the default length ignores the beneficiary and returns the caller's
     * value.
     */
    protected int getTamanhoNossoNumeroRetorno(Beneficiario beneficiario, int tamanhoPadrao) {
        return tamanhoPadrao;
    }

    /** Se a linha do retorno CNAB 240 é um segmento Y (dados do PIX do título): o código do segmento na posição 14. */
    protected boolean isPossuiSegmentoYRetornoCnab240(String linha) {
        // An empty segment code makes the check false for every line, and lines shorter than 14
        // characters are rejected before the substring is read.
        String segmentoY = XorStringDecoderB.decryptWithFixedKey("");
        return linha != null && linha.length() >= 14 && !segmentoY.isEmpty()
            && segmentoY.equals(UtilBoleto.getString(linha, 14, 1));
    }

    /** Se a linha do retorno CNAB 400 é o registro do bloco PIX: o registro começa pelo identificador do banco. */
    protected boolean isPossuiBlocoPixRetornoCnab400(String linha, String identificador) {
        // A null or empty identifier never matches, so without an identifier no line is reported
        // as a PIX block.
        return linha != null && identificador != null && !identificador.isEmpty() && linha.startsWith(identificador);
    }

    /**
     * Returns null instead of throwing when the bundle is missing, the key is blank or the key is
     * absent. The key is trimmed first, so a padded field such as " 02 " looks up "02".
     */
    private static String mensagem(ResourceBundle bundle, String chave) {
        if (bundle == null || chave == null || chave.trim().isEmpty()) {
            return null;
        }
        try {
            return bundle.getString(chave.trim());
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Código da ocorrência (os leitores tomam os dois primeiros caracteres como código), a descrição dela e as
     * descrições dos motivos (códigos de dois caracteres), como nas carteiras que sobrescrevem o método.
     */
    protected String getMotivosOcorrenciaCnab240(ResourceBundle bundleOcorrencia, String codigoOcorrencia,
        ResourceBundle bundleMotivos, String motivos) {
        // The text is built in a fixed order: the occurrence code as given, then its description
        // between separators, then each known reason's description, each with a separator before
        // it.
        StringBuilder sb = new StringBuilder();
        if (codigoOcorrencia != null) {
            sb.append(codigoOcorrencia);
        }
        String ocorrencia = mensagem(bundleOcorrencia, codigoOcorrencia);
        if (ocorrencia != null) {
            sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(ocorrencia).append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (motivos != null) {
            // Reads the trimmed reasons two characters at a time and ignores a trailing odd
            // character. For "0312" the codes are "03" and "12" and the loop stops at i = 4; for
            // "031" only "03" is read.
            for (int i = 0; i + 2 <= motivos.trim().length(); i += 2) {
                String motivo = mensagem(bundleMotivos, motivos.trim().substring(i, i + 2));
                // Reason codes the bundle does not know are skipped without any marker, so the
                // text lists only known reasons.
                if (motivo != null) {
                    sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(motivo);
                }
            }
        }
        return sb.toString();
    }

    public String getMotivosOcorrenciaCnab400(ResourceBundle bundleOcorrencia, String codigoOcorrencia,
        ResourceBundle bundleMotivos, String motivos, ResourceBundle bundleComplemento, String complemento) {
        // Starts from the CNAB 240 text and appends the complement only when its bundle has a
        // description for it. Without one, the result equals the CNAB 240 text.
        String texto = getMotivosOcorrenciaCnab240(bundleOcorrencia, codigoOcorrencia, bundleMotivos, motivos);
        String extra = mensagem(bundleComplemento, complemento);
        return extra == null ? texto : texto + XorStringDecoderB.decryptWithFixedKey("") + extra;
    }

    // O que cada banco informa

    public abstract int getTamanhoAgencia();

    public abstract int getTamanhoConta();

    public abstract int getTamanhoCarteira();

    public abstract int getTamanhoVariacao();

    /**
     * Zero unless the bank overrides it; the zero here is a default return, not a measured size.
     */
    public int getTamanhoNossoNumero() {
        return 0;
    }

    public int getTamanhoConvenio() {
        return 0;
    }

    public abstract String[] getLocalPagamentoDefault();

    public abstract String[] getInstrucaoDefault();

    /**
     * Returns a new empty array each call rather than null, so callers can iterate without a null
     * check.
     */
    public String[] getInformacaoDemonstrativo() {
        return new String[0];
    }

    public abstract LayoutArquivo[] getLayoutsArquivo() throws UnicoMensagemUsuarioException;

    public abstract String geraCodigoDeBarrasPara(Boleto boleto) throws UnicoMensagemUsuarioException;

    public abstract String getCodigoConvenioFormatadoCodBarras(Beneficiario beneficiario)
        throws UnicoMensagemUsuarioException;

    public abstract String getContaCorrenteDoBeneficiarioFormatado(Beneficiario beneficiario)
        throws UnicoMensagemUsuarioException;

    public abstract String getContaCorrenteFormatadoCodBarras(Beneficiario beneficiario)
        throws UnicoMensagemUsuarioException;

    public abstract String getAgenciaFormatadoCodBarras(Beneficiario beneficiario)
        throws UnicoMensagemUsuarioException;

    public abstract String getBeneficiarioVisivelBoleto(Beneficiario beneficiario)
        throws UnicoMensagemUsuarioException;

    public abstract String getNossoNumeroFormatado(Boleto boleto) throws UnicoMensagemUsuarioException;

    public abstract String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException;

    public abstract String getNossoNumeroVisivelBoleto(Boleto boleto) throws UnicoMensagemUsuarioException;

    public String getVariacaoFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        // The default returns the variation given at construction, whatever the boleto.
        return variacao;
    }

    public String getCarteiraFormatado(Boleto boleto) throws UnicoMensagemUsuarioException {
        // The default returns the portfolio code unformatted, whatever the boleto.
        return codigo;
    }

    public String getDescricaoEspecieBoleto(Boleto boleto) {
        // Null when the boleto has no species; otherwise the species' own description, independent
        // of the bank's code table.
        return boleto.getEspecieDocumento() == null ? null : boleto.getEspecieDocumento().getDescricao();
    }

    /** Sigla impressa no campo aceite: a de aceite ou a de não aceite. */
    public String getDescricaoAceite(Boleto boleto) {
        return boleto.getAceite() ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
    }

    /** Sigla do aceite configurada nos parâmetros de cobrança da conta; vazia quando não informada. */
    protected String getSiglaAceiteParametroContatCorrente(Boleto boleto) {
        // Without a beneficiary this returns the empty string directly; otherwise it returns
        // whatever getValorParametro gives for the fixed parameter key.
        return boleto.getBeneficiario() == null ? "" : boleto.getBeneficiario().getValorParametro(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Defaults to false; a bank that prints the beneficiary's address overrides it.
     */
    public boolean isImprimirEnderecoBeneficiario() {
        return false;
    }

    /**
     * Null means no receipt image; the same holds for the logo below.
     */
    public URL getImageRecibo() {
        return null;
    }

    public URL getImagemLogoCarteira() {
        return null;
    }

    public abstract void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout);

    public abstract String getNomeArquivoRemessa(Beneficiario beneficiario, int numero, String texto,
        int sequencial, LayoutArquivo layout) throws UnicoMensagemUsuarioException;

    public abstract ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codificacao,
        Beneficiario beneficiario, List<Boleto> boletos, int sequencial) throws UnicoMensagemUsuarioException;

    public abstract List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario,
        ByteArrayInputStream arquivo) throws UnicoMensagemUsuarioException;
}
