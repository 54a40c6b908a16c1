/*
 * Listens on TCP port 6500 and starts one CPTerminalProtocolo thread for each accepted connection,
 * passing itself as the listener. Each terminal thread then calls back here to register on
 * connect, unregister on disconnect, and ask for barcode prices. Registered terminals share one
 * list guarded by this object's monitor. Every price lookup is queued on a single-thread executor,
 * so lookups from all terminals run one at a time, in submission order, off the terminal threads.
 * The caller gets a Future to poll.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.protocolo;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoConsultaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPLogListener;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPServidor;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.XorStringDecoderA;

public class CPServidorProtocolo extends CPServidor implements CPTerminalProtocoloListener {

    private static final short PORTA = 6500;

    private final List<CPTerminalProtocolo> terminais = new ArrayList<>();
    /**
     * Has one worker thread, so database lookups never overlap. Each task closes its own
     * connection in its finally block.
     */
    private final ExecutorService precoService = Executors.newSingleThreadExecutor();

    public CPServidorProtocolo(CPLogListener log) {
        super(log);
    }

    @Override
    public void run() {
        // Try-with-resources closes the listening socket when the loop ends. A bind failure goes
        // to the outer catch, and the finally block still marks the server as finished.
        try (ServerSocket serverSocket = new ServerSocket(PORTA)) {
            this.setExecutando(true);
            while (this.isExecutando()) {
                try {
                    // accept blocks, so the isExecutando condition is only checked again after a
                    // connection arrives or accept throws.
                    Socket socket = serverSocket.accept();
                    // The terminal constructor opens the socket streams and may throw IOException.
                    // The inner catch logs it and keeps accepting other terminals.
                    CPTerminalProtocolo cliente = new CPTerminalProtocolo(socket, this, this.log);
                    cliente.start();
                } catch (IOException ex) {
                    this.log.erro(XorStringDecoderA.decode("") + ex.getLocalizedMessage());
                    this.log.erro(ex);
                }
            }
        } catch (IOException ex) {
            this.log.erro(XorStringDecoderA.decode("") + ex.getLocalizedMessage());
            this.log.erro(ex);
        } finally {
            this.setFinalizado(true);
        }
    }

    @Override
    public synchronized void terminalConectado(CPTerminalProtocolo cliente) {
        this.terminais.add(cliente);
    }

    @Override
    public synchronized void terminalDesconectado(CPTerminalProtocolo cliente) {
        this.terminais.remove(cliente);
    }

    @Override
    public Future<ConsultaPreco> terminalConsultarPreco(String codigoBarras) {
        // Returns at once. The lookup runs later on precoService.
        return this.precoService.submit(() -> {
            String codigo = codigoBarras;
            ConsultaPreco dto = new ConsultaPreco();
            // Defaults to not found, so a lookup that throws before any field is set still returns
            // a not-found result.
            dto.setNaoEncontrado(true);

            log.info(XorStringDecoderA.decode("") + codigo);
            // The code is cleaned with a regular expression before it is logged again and
            // searched.
            codigo = codigo.replaceAll(XorStringDecoderA.decode(""), "");
            log.info(XorStringDecoderA.decode("") + codigo);
            try {
                Sessao sessao = Contexto.getInstance().getSessao();
                Produto produto = ProdutoRN.getInstance().buscarProduto(codigo, sessao);
                if (produto == null) {
                    dto.setNaoEncontrado(true);
                    log.info(XorStringDecoderA.decode("") + codigo + XorStringDecoderA.decode(""));
                } else if (produto.isInativo()) {
                    dto.setNaoEncontrado(false);
                    dto.setNomeProduto(XorStringDecoderA.decode(""));
                    dto.setPrecoFormatado(XorStringDecoderA.decode(""));
                    log.info(XorStringDecoderA.decode("") + codigo + XorStringDecoderA.decode(""));
                } else {
                    dto.setNaoEncontrado(false);
                    // The name is cut to 20 with Util.left and its accents are removed before it
                    // is sent to the terminal.
                    dto.setNomeProduto(Util.removerAcentos(Util.left(produto.getNome(), 20)));
                    dto.setPrecoFormatado(XorStringDecoderA.decode("") + Util.formataNumero(produto.getPreco(),
                            Util.getMascaraPreco(produto.getCasasDecimais()), 0));
                    // The consultation is recorded only for active products, and in its own
                    // transaction.
                    UnicoTransacao.persistir(() -> ProdutoConsultaRN.getInstance().incluirConsulta(sessao, produto.getId()));
                    log.info(codigo + XorStringDecoderA.decode("") + dto.getNomeProduto() + XorStringDecoderA.decode("") + dto.getPrecoFormatado());
                }
            } catch (Throwable t) {
                this.log.erro(XorStringDecoderA.decode("") + codigo + XorStringDecoderA.decode("") + t.getLocalizedMessage());
                this.log.erro(t);
            } finally {
                ConnectionSql.closeConnection();
            }
            return dto;
        });
    }

}
