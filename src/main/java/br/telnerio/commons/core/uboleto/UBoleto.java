/*
 * Wraps one bank and one of its billing portfolios, and forwards boleto work to the Carteira that
 * the constructor picks. The constructor resolves the bank by code and the carteira by exact name
 * among that bank's available ones. It throws UnicoException when either is missing, except that
 * the Asaas bank may be left without a carteira. Because carteira can therefore be null, most
 * methods return an empty array or null in that case, while processaRetorno goes through
 * carteira() and throws instead. PDF generation does not use the carteira and is handed to
 * GeracaoBoleto.
 */
package br.telnerio.commons.core.uboleto;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.arquivo.OcorrenciaRetorno;
import br.telnerio.commons.core.uboleto.bancos.asaas.Asaas;
import br.telnerio.commons.core.uboleto.boleto.Beneficiario;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.boleto.Carteira;
import br.telnerio.commons.core.uboleto.boleto.CarteiraDisponivel;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.CodigoMovimentoRemessa;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.uboleto.gerador.GeracaoBoleto;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Fachada do uBoleto para um banco e uma carteira: cria os boletos, gera o PDF, o arquivo de remessa e lê o retorno,
 * pela implementação da carteira do banco.
 */
public class UBoleto {

    private final BancoDisponivel bancoDisponivel;
    private final Carteira carteira;

    /**
     * @param codigoBanco código de compensação do banco
     * @param nomeCarteira nome da carteira como a conta corrente a guarda (ver {@link #getCarteiras(BancoDisponivel)})
     */
    public UBoleto(String codigoBanco, String nomeCarteira) {
        // An unknown code gives null here, and the check that follows turns it into an exception
        // that carries the code.
        this.bancoDisponivel = BancoDisponivel.getPorCodigo(codigoBanco);
        if (bancoDisponivel == null) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoBanco);
        }
        Carteira encontrada = null;
        for (CarteiraDisponivel disponivel : bancoDisponivel.getCarteiras()) {
            // The match is exact and case-sensitive, and the first match wins. A null nomeCarteira
            // never matches, since String.equals(null) is false. novaCarteira is called only for
            // the matching entry.
            if (disponivel.getNomeDaCarteira().equals(nomeCarteira)) {
                encontrada = disponivel.novaCarteira();
                break;
            }
        }
        // Asaas is the only bank accepted without a matching carteira. In that case carteira stays
        // null, and the methods below either fall back to an empty result or throw.
        if (encontrada == null && !BancoDisponivel.ASAAS.equals(bancoDisponivel)) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeCarteira);
        }
        this.carteira = encontrada;
    }

    public static List<CarteiraDisponivel> getCarteiras(BancoDisponivel banco) {
        // A null bank gives a new empty list; otherwise the bank's own list is returned as it is.
        return banco == null ? new ArrayList<>() : banco.getCarteiras();
    }

    /** O banco do boleto: uma instância de {@link Asaas} quando a cobrança é pelo Asaas, senão o banco disponível. */
    public Object getBanco() {
        // Declared as Object because the two branches have unrelated types. For Asaas, each call
        // creates a new Asaas.
        return BancoDisponivel.ASAAS.equals(bancoDisponivel) ? new Asaas() : bancoDisponivel;
    }

    public Carteira getCarteira() {
        return carteira;
    }

    private Carteira carteira() {
        // Used where a missing carteira must stop the operation with an exception instead of
        // yielding null.
        if (carteira == null) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return carteira;
    }

    public void populaDiferencasEntreArquivoRemessaEBoleto(LayoutArquivo layout) {
        // Does nothing when either the carteira or the layout is null.
        if (carteira != null && layout != null) {
            carteira.populaDiferencasEntreArquivoRemessaEBoleto(layout);
        }
    }

    public EspecieDocumento[] getEspeciesDocumentoDisponiveis() {
        // Empty arrays instead of null, so callers can iterate even when there is no carteira.
        return carteira == null ? new EspecieDocumento[0] : carteira.getEspeciesDisponiveis();
    }

    public InstrucaoCobranca[] getInstrucoesCobrancaDisponiveis() {
        return carteira == null ? new InstrucaoCobranca[0] : carteira.getInstrucoesDisponiveis();
    }

    public CodigoMovimentoRemessa[] getAcoesCobrancaDisponiveis() {
        return carteira == null ? new CodigoMovimentoRemessa[0] : carteira.getMovimentosDisponiveis();
    }

    public String[] getLocalPagamentoDefault() {
        return carteira == null ? new String[0] : carteira.getLocalPagamentoDefault();
    }

    /** Boleto novo desta carteira e do banco dela (o número do banco abre o código de barras), para ser preenchido. */
    public Boleto novoBoleto() {
        final Boleto boleto = new Boleto();
        // The boleto gets this carteira even when it is null, which is the Asaas case.
        boleto.setCarteira(carteira);
        // Assigning an Asaas to a Banco variable means Asaas is a Banco. Both branches then
        // receive the bank number of bancoDisponivel.
        final Banco banco = BancoDisponivel.ASAAS.equals(bancoDisponivel) ? new Asaas() : new Banco();
        banco.setCodigo(bancoDisponivel.getNumeroDoBanco());
        boleto.setBanco(banco);
        return boleto;
    }

    public String getDigitoNossoNumero(Boleto boleto) throws UnicoMensagemUsuarioException {
        // Returns null instead of throwing when there is no carteira.
        return carteira == null ? null : carteira.getDigitoNossoNumero(boleto);
    }

    /** PDF dos boletos no tipo de impressão pedido. */
    public ByteArrayOutputStream geraBoletos(TipoImpressaoUBoleto tipoImpressao, Boleto... boletos) throws UnicoMensagemUsuarioException {
        // Neither the bank nor the carteira of this object is used, so each boleto must already
        // carry everything it needs.
        return new GeracaoBoleto().geraBoletos(tipoImpressao, boletos);
    }

    /** Arquivo de remessa dos boletos no layout e na codificação da conta, com o número sequencial da remessa. */
    public ByteArrayOutputStream geraRemessa(LayoutArquivo layout, CodificacaoArquivoRemessa codificacao, Beneficiario beneficiario,
            List<Boleto> boletos, int sequencia) throws UnicoMensagemUsuarioException {
        // Returns null when there is no carteira, so callers must check before using the stream.
        return carteira == null ? null : carteira.geraRemessa(layout, codificacao, beneficiario, boletos, sequencia);
    }

    public String getNomeArquivoRemessa(Beneficiario beneficiario, int sequencia, LayoutArquivo layout) throws UnicoMensagemUsuarioException {
        return carteira == null ? null : carteira.getNomeArquivoRemessa(beneficiario, sequencia, "", sequencia, layout);
    }

    public List<OcorrenciaRetorno> processaRetorno(LayoutArquivo layout, Beneficiario beneficiario, ByteArrayInputStream arquivo)
            throws UnicoMensagemUsuarioException {
        // Unlike the other carteira methods, this one throws UnicoException through carteira()
        // when there is no carteira.
        return carteira().processaRetorno(layout, beneficiario, arquivo);
    }
}
