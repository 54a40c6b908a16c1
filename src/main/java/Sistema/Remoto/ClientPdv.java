/*
 * Declares the PDV's data operations: stock balances, replicator logs, print queue, promotions,
 * receivables, configuration, integrated POS lookups and sales search. It also carries one default
 * method that produces the identified-sales PAF-ECF file. That method builds a
 * VendaIdentificadaRequest from its arguments and the current session, and picks a ClientPaf
 * through ClientPafFactory. Then, depending on PdvControl.isModoOperacaoRede(), it either hands
 * the locally generated path to Util.renomearArquivo or downloads the file from the server with
 * the client's SSL socket factory.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.pojo.ContaCliente;

import evdemex.ParametrosArquivoPaf;
import evdemex.RetornoImpressao;
import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.BuscaOperacaoRequest;
import evdemex.dto.pdv.BuscaVasilhameRequest;
import evdemex.dto.pdv.CorrigeMovimentoRequest;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.dto.pdv.ImagemProdutoRequest;
import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoCreditoResponse;
import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;
import evdemex.dto.pdv.PesquisarVendasRequest;
import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.PromocaoQuotaResponse;
import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.dto.pdv.SaldoEstoqueResponse;
import evdemex.dto.pdv.paf.VendaIdentificadaRequest;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.StatusServidor;

import unnamed.XorStringDecoderB;

/**
 * The only method with a body is gerarVendasIdentificadas, so implementers supply every other
 * operation.
 */
public interface ClientPdv {

    List<ContaCliente> getContasClienteParaCancelar(LocalDate data);

    Map<Integer, Integer> getSaldoVariacoes(Long estbelId);

    BigDecimal getSaldoEstoquePrevisto(SaldoEstoqueRequest saldoEstoqueRequest);

    BigDecimal getSaldoEstoque(SaldoEstoqueRequest saldoEstoqueRequest);

    List<SaldoEstoqueResponse> getListaSaldoEstoque(SaldoEstoqueRequest saldoEstoqueRequest) throws UnicoMensagemUsuarioException;

    List<ReplicadorLog> getReplicadorLog(long seqinicial) throws UnicoMensagemUsuarioException;

    Long getUltimoIdReplicador();

    List<FilaPDV> getListaFilaPDV(String nomeEstacao);

    void atualizaFilaPDV(RetornoImpressao ret, Long idfilapdv) throws UnicoMensagemUsuarioException;

    void atualizaSaldoEstoqueInicioOperacoes(AtualizaEstoqueRequest atualizaEstoqueRequest);

    boolean ultimaEcfReduzir();

    CartaoFidelidadeConfiguracao getCartaoFidelidadeConfiguracao();

    List<String> corrigirMovimento(CorrigeMovimentoRequest corrigeMovimentoRequest);

    Map<String, String> getNumeracaoOperacao() throws UnicoMensagemUsuarioException;

    boolean ping();

    StatusServidor enviarReceberStatusServidor();

    ClientReplicacao getClientReplicacao();

    PromocaoQuotaResponse getPromocaoQuota(PromocaoQuotaRequest promocaoQuotaRequest) throws UnicoMensagemUsuarioException;

    int getProximoTicketRefeicao();

    DocumentoReceber getDocumentoReceber(String codigoBarras, LocalDate data) throws UnicoMensagemUsuarioException;

    boolean enviarEmail(String para, String titulo, String corpo, AnexoEmail[] anexos);

    boolean isServidorSecundario() throws UnicoMensagemUsuarioException;

    boolean isCargaBaseSecundariaFeitaHoje();

    OperacaoTrocaResponse getOperacaoTroca(OperacaoTrocaRequest operacaoTrocaRequest) throws UnicoMensagemUsuarioException;

    OperacaoCreditoResponse getOperacaoDeCredito(OperacaoCreditoRequest operacaoCreditoRequest) throws UnicoMensagemUsuarioException;

    void substituirDocumento(UUID idRegistroTransacional, String documentoAExcluir) throws UnicoMensagemUsuarioException;

    void logOut();

    String getImagemProduto(ImagemProdutoRequest imagemProdutoRequest) throws UnicoMensagemUsuarioException;

    Vasilhame incluirVasilhame(Vasilhame vasilhame) throws UnicoMensagemUsuarioException;

    Vasilhame getVasilhame(BuscaVasilhameRequest buscaVasilhameRequest) throws UnicoMensagemUsuarioException;

    Operacao getOperacao(BuscaOperacaoRequest buscaOperacaoRequest) throws UnicoMensagemUsuarioException;

    BuscaConfiguracaoPdvResponse buscarConfiguracoes(BuscaConfiguracaoPdvRequest buscaConfiguracaoPdvRequest) throws UnicoMensagemUsuarioException;

    void gravarConfiguracoes(GravaConfiguracaoPdvRequest gravaConfiguracaoPdvRequest) throws UnicoMensagemUsuarioException;

    ParametrosServidorPdv getParametrosServidorPrimario();

    List<PosIntegrado> getListaPosIntegrado(StatelessRequest request);

    PosIntegrado getPosIntegrado(PosIntegradoRequest request);

    List<Operacao> pesquisarVendas(PesquisarVendasRequest pesquisarVendasRequest);

    /**
     * Gera o arquivo de vendas identificadas (PAF-ECF) do mês para o CPF/CNPJ no arquivo informado: pede a geração ao
     * cliente PAF do modo de operação (local ou servidor) e traz o arquivo gerado para o destino.
     */
    default void gerarVendasIdentificadas(File arquivo, ParametrosArquivoPaf param, int mes, int ano, String cpfCnpj)
            throws UnicoMensagemUsuarioException {
        // The same PdvControl instance drives both the factory's choice and the branch below, so
        // the two always agree on the mode.
        PdvControl pdvControl = PdvControl.getPdvControl();
        // The request carries every argument plus the active session, and is sent unchanged
        // whether generation runs locally or remotely.
        VendaIdentificadaRequest request = new VendaIdentificadaRequest();
        request.setParam(param);
        request.setMes(mes);
        request.setAno(ano);
        request.setCpfCnpj(cpfCnpj);
        request.setSessao(pdvControl.getSessao());
        ClientPaf clientPaf = ClientPafFactory.getIt(pdvControl);
        // Local mode returns a filesystem path. Network mode returns a server-relative path that
        // is turned into a URL below.
        String gerado = clientPaf.vendasIdentificadasEcf(request);
        if (!pdvControl.isModoOperacaoRede()) {
            // The generated file is handed to Util.renomearArquivo together with the caller's
            // destination, and return skips the download path entirely.
            Util.renomearArquivo(new File(gerado), arquivo);
            return;
        }
        // Backslashes become forward slashes so a server-side Windows path fits a URL. For
        // example, a returned "dir\sub\a.txt" becomes the server address followed by
        // "/dir/sub/a.txt".
        String url = pdvControl.getEnderecoServidor() + '/' + gerado.replace('\\', '/');
        try {
            // In network mode the factory returns ClientPafRest or ClientPafSpring, so this relies
            // on their getSSLContext giving a usable context.
            new DownloadArquivo().download(url, arquivo, clientPaf.getSSLContext().getSocketFactory());
        } catch (IOException e) {
            // An IOException during download is wrapped in a user-message exception whose second
            // message ends with the URL tried, and the original exception is kept as the cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + url, e);
        }
    }
}
