/*
 * Mutable, serializable record of one TEF transaction, filled through setters or built in one step
 * from a server POS reply. Receipt text is kept as lists of lines: the String setters split text
 * with linhas, getComprovanteString joins the lines back, and isVazio and mesclaComprovante work
 * on those lists. The two receipt lists are never null, since they start empty and every setter
 * turns null into an empty list. The payment form is either set as an int or parsed by
 * setFormaPagamento(String) from a CliSiTef code.
 */
package Sistema.Tef;

import Sistema.Control.PdvControl;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.ComprovanteTefRetorno;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de uma transação TEF: dados da autorização, do cartão e da rede, e as linhas dos comprovantes
 * (completo e reduzido) que o PDV imprime.
 */
public class ComprovanteTef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One of the Tef.TRANSACAO_* values; isReImpressao and isComprovanteImpresso compare against
     * it.
     */
    private int tipoTransacao;
    private boolean aprovado;
    private String mensagem;
    private List<String> comprovante = new ArrayList<>();
    private List<String> comprovanteReduzido = new ArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean reduzidoVaiSerImpressoMensagemCupom;

    /**
     * 0 means not set or not parsed; otherwise it is a TipoFormaPagamentoTef id or the value
     * chosen by setFormaPagamento(String).
     */
    private int formaPagamento;
    private int parcelamento;
    /**
     * Defaults to 1, which the POS constructor passes on to the due-date calculation.
     */
    private int numeroParcelas = 1;
    /**
     * Money fields start at ZERO rather than null, although their setters accept null.
     */
    private BigDecimal valor = BigDecimal.ZERO;
    private BigDecimal troco = BigDecimal.ZERO;
    private BigDecimal desconto = BigDecimal.ZERO;
    private LocalDate dataPagamento;
    private String dataHora;

    private String rede;
    private String nomerede;
    private String cnpjRede;
    private String codigoBandeira;
    private String nomeBandeira;
    private String codigoBinCartao;
    private String ultimosDigitosBin;
    private AdministradoraCartao administradoraCartao;

    private String nsu;
    private String nsuHost;
    private String nsuOriginal;
    private String nsuCancelamento;
    private String autorizacao;
    private String carteiraDigital;
    private String txId;
    private String endToEndId;
    private String pspPix;
    private String smartPosTransactionId;
    private String smartPosTransactionCode;
    private Long idPosIntegrado;

    private String dadosCheque;
    private String autorizacaoCheque = "";
    private String codigoValeGas;
    private String identificadorTefValeGas;
    private BigDecimal valorResgatado = BigDecimal.ZERO;
    private BigDecimal dotzResgatados = BigDecimal.ZERO;
    /**
     * Final and created once; callers add documents through the list that the getter returns.
     */
    private final List<DocumentoCorrespondenteBancario> listaDocumentoCorrespondenteBancario = new ArrayList<>();

    public ComprovanteTef(int tipoTransacao) {
        this.tipoTransacao = tipoTransacao;
    }

    // Comprovante de uma transação feita no POS integrado, devolvido pelo servidor
    public ComprovanteTef(ComprovanteTefRetorno retorno) {
        // Delegates to the int constructor, so the type is TRANSACAO_POS and the empty lists exist
        // before the fields below are copied.
        this(Tef.TRANSACAO_POS);
        // Always set to approved; the approval state is not read from retorno.
        this.aprovado = true;
        this.valor = retorno.getValor();
        this.nsu = retorno.getNsu();
        this.nsuHost = retorno.getNsuHost();
        this.carteiraDigital = retorno.getCarteiraDigital();
        this.smartPosTransactionId = retorno.getSmartPosTransactionId();
        this.smartPosTransactionCode = retorno.getSmartPosTransactionCode();
        // O retorno só diz se foi carteira digital; o tipo do cartão não vem nele
        if (carteiraDigital != null && !carteiraDigital.isEmpty()) {
            this.formaPagamento = TipoFormaPagamentoTef.CARTEIRA_DIGITAL.getId();
        }
        // At this point nomerede, codigoBandeira and nomeBandeira are still null, because this
        // constructor never sets them; numeroParcelas is 1, and formaPagamento is 0 unless a
        // wallet was named. The due date is computed once here and is not recomputed by later
        // setters.
        this.dataPagamento = AdministradoraCartaoRN.getInstance().prazoVencimento(PdvControl.getPdvControl().getSessao(), "",
                nomerede, codigoBandeira, nomeBandeira, DataHoraFactory.getData(),
                EnumUtils.getPorId(TipoFormaPagamentoTef.class, formaPagamento), numeroParcelas);
    }

    /**
     * Splits on \n or \r\n and keeps trailing blank lines because of the -1 limit: "A\r\nB\n"
     * gives ["A", "B", ""]. Null or empty text gives an empty list.
     */
    private static List<String> linhas(String texto) {
        List<String> linhas = new ArrayList<>();
        if (texto != null && !texto.isEmpty()) {
            for (String linha : texto.split("\\r?\\n", -1)) {
                linhas.add(linha);
            }
        }
        return linhas;
    }

    public int getTipoTransacao() {
        return tipoTransacao;
    }

    public void setTipoTransacao(int tipoTransacao) {
        this.tipoTransacao = tipoTransacao;
    }

    public boolean isReImpressao() {
        return tipoTransacao == Tef.TRANSACAO_REIMPRESSAO;
    }

    // No POS integrado o comprovante já sai impresso na própria maquininha
    public boolean isComprovanteImpresso() {
        return tipoTransacao == Tef.TRANSACAO_POS;
    }

    public boolean isAprovado() {
        return aprovado;
    }

    public void setAprovado(boolean aprovado) {
        this.aprovado = aprovado;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public List<String> getComprovante() {
        return comprovante;
    }

    // O texto do comprovante, com uma linha por quebra de linha
    public void setComprovante(String comprovante) {
        // Replaces the previous lines with a new list instead of appending to them.
        this.comprovante = linhas(comprovante);
    }

    public void setComprovante(List<String> comprovante) {
        // Stores the given list itself, not a copy, so later changes by either side are shared,
        // and mesclaComprovante appends into that same list.
        this.comprovante = comprovante == null ? new ArrayList<>() : comprovante;
    }

    public String getComprovanteString() {
        // Joins with the platform separator, so lines split from \n input come back joined by \r\n
        // on Windows.
        return String.join(System.lineSeparator(), comprovante);
    }

    public int getNumeroLinhasComprovante() {
        // Trailing blank lines count too, because linhas keeps them.
        return comprovante.size();
    }

    public boolean isVazio() {
        // True only when both the full and the reduced receipt have no lines.
        return comprovante.isEmpty() && comprovanteReduzido.isEmpty();
    }

    public List<String> getComprovanteReduzido() {
        return comprovanteReduzido;
    }

    public void setComprovanteReduzido(String comprovanteReduzido) {
        this.comprovanteReduzido = linhas(comprovanteReduzido);
    }

    // Junta as linhas do comprovante de outro às deste (o reduzido do outro, quem chama já o põe antes)
    public void mesclaComprovante(ComprovanteTef outro) {
        if (outro == null) {
            return;
        }
        // Appends to this object's list in place and leaves outro unchanged; if the list came from
        // setComprovante(List) and cannot be modified, addAll throws.
        comprovante.addAll(outro.getComprovante());
    }

    public boolean isReduzidoVaiSerImpressoMensagemCupom() {
        return reduzidoVaiSerImpressoMensagemCupom;
    }

    public void setReduzidoVaiSerImpressoMensagemCupom(boolean reduzidoVaiSerImpressoMensagemCupom) {
        this.reduzidoVaiSerImpressoMensagemCupom = reduzidoVaiSerImpressoMensagemCupom;
    }

    public int getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(int formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    // Forma de pagamento como o CliSiTef devolve: grupo (00 cheque, 01 débito, 02 crédito, 03 voucher) e,
    // num código de 4 dígitos, o parcelamento (00 à vista, 01 pré-datado, 02 estabelecimento, 03 administradora)
    public void setFormaPagamento(String formaPagamento) {
        try {
            String codigo = formaPagamento.trim();
            int grupo = Integer.parseInt(codigo.substring(0, 2));
            // Groups 0–3 map to ids 1–4 and any higher group maps to 9: "02" → 3, "05" → 9.
            this.formaPagamento = grupo <= 3 ? grupo + 1 : 9;
            // The last two digits count only when the trimmed code has exactly 4 characters:
            // "0202" → tipo 2 → parcelamento 2, while "020" → 0. A tipo above 3, as in "0207",
            // also becomes 0.
            int tipo = codigo.length() == 4 ? Integer.parseInt(codigo.substring(2)) : 0;
            this.parcelamento = tipo <= 3 ? tipo : 0;
        } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            this.formaPagamento = 0;
        }
    }

    public int getParcelamento() {
        return parcelamento;
    }

    public void setParcelamento(int parcelamento) {
        this.parcelamento = parcelamento;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(int numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getTroco() {
        return troco;
    }

    public void setTroco(BigDecimal troco) {
        this.troco = troco;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public String getRede() {
        return rede;
    }

    public void setRede(String rede) {
        this.rede = rede;
    }

    public String getNomerede() {
        return nomerede;
    }

    public void setNomerede(String nomerede) {
        this.nomerede = nomerede;
    }

    public String getCnpjRede() {
        return cnpjRede;
    }

    public void setCnpjRede(String cnpjRede) {
        this.cnpjRede = cnpjRede;
    }

    public String getCodigoBandeira() {
        return codigoBandeira;
    }

    public void setCodigoBandeira(String codigoBandeira) {
        this.codigoBandeira = codigoBandeira;
    }

    public String getNomeBandeira() {
        return nomeBandeira;
    }

    public void setNomeBandeira(String nomeBandeira) {
        this.nomeBandeira = nomeBandeira;
    }

    public String getCodigoBinCartao() {
        return codigoBinCartao;
    }

    public void setCodigoBinCartao(String codigoBinCartao) {
        this.codigoBinCartao = codigoBinCartao;
    }

    public String getUltimosDigitosBin() {
        return ultimosDigitosBin;
    }

    public void setUltimosDigitosBin(String ultimosDigitosBin) {
        this.ultimosDigitosBin = ultimosDigitosBin;
    }

    public AdministradoraCartao getAdministradoraCartao() {
        return administradoraCartao;
    }

    public void setAdministradoraCartao(AdministradoraCartao administradoraCartao) {
        this.administradoraCartao = administradoraCartao;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(String nsuHost) {
        this.nsuHost = nsuHost;
    }

    // Documento do pagamento: o NSU do autorizador ou, sem ele, o NSU do TEF
    public String getDocumento() {
        // Example: with nsuHost "123" the result is "123" whatever nsu holds; with a null or empty
        // nsuHost it is nsu, which may itself be null.
        return nsuHost == null || nsuHost.isEmpty() ? nsu : nsuHost;
    }

    public String getNsuOriginal() {
        return nsuOriginal;
    }

    public void setNsuOriginal(String nsuOriginal) {
        this.nsuOriginal = nsuOriginal;
    }

    public String getNsuCancelamento() {
        return nsuCancelamento;
    }

    public void setNsuCancelamento(String nsuCancelamento) {
        this.nsuCancelamento = nsuCancelamento;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(String carteiraDigital) {
        this.carteiraDigital = carteiraDigital;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getEndToEndId() {
        return endToEndId;
    }

    public void setEndToEndId(String endToEndId) {
        this.endToEndId = endToEndId;
    }

    public String getPspPix() {
        return pspPix;
    }

    public void setPspPix(String pspPix) {
        this.pspPix = pspPix;
    }

    public String getSmartPosTransactionId() {
        return smartPosTransactionId;
    }

    public String getSmartPosTransactionCode() {
        return smartPosTransactionCode;
    }

    public void setIdPosIntegrado(Long idPosIntegrado) {
        this.idPosIntegrado = idPosIntegrado;
    }

    public String getDadosCheque() {
        return dadosCheque;
    }

    public void setDadosCheque(String dadosCheque) {
        this.dadosCheque = dadosCheque;
    }

    public String getAutorizacaoCheque() {
        return autorizacaoCheque;
    }

    public void setAutorizacaoCheque(String autorizacaoCheque) {
        this.autorizacaoCheque = autorizacaoCheque;
    }

    public String getCodigoValeGas() {
        return codigoValeGas;
    }

    public void setCodigoValeGas(String codigoValeGas) {
        this.codigoValeGas = codigoValeGas;
    }

    public String getIdentificadorTefValeGas() {
        return identificadorTefValeGas;
    }

    public void setIdentificadorTefValeGas(String identificadorTefValeGas) {
        this.identificadorTefValeGas = identificadorTefValeGas;
    }

    public BigDecimal getValorResgatado() {
        return valorResgatado;
    }

    public void setValorResgatado(BigDecimal valorResgatado) {
        this.valorResgatado = valorResgatado;
    }

    public BigDecimal getDotzResgatados() {
        return dotzResgatados;
    }

    public void setDotzResgatados(BigDecimal dotzResgatados) {
        this.dotzResgatados = dotzResgatados;
    }

    public List<DocumentoCorrespondenteBancario> getListaDocumentoCorrespondenteBancario() {
        return listaDocumentoCorrespondenteBancario;
    }

    // Texto oculto: o decodificador devolve o próprio argumento
    public static String iIiiIiIIIII(String texto) {
        return texto;
    }
}
