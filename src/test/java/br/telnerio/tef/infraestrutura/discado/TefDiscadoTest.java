/*
 * Runs the dial-up TEF flows end to end through TefDecorator wrapping TefDiscado, against
 * GerenciadorFalso. GerenciadorFalso is a background thread that polls the request file in the
 * exchange directory, records each complete request as a field map, and writes back a status file
 * and, when a reply is scripted for that header, a reply file. Each test scripts replies per
 * header, runs an operation under a timeout, then inspects the recorded headers and fields, the
 * returned response and the pending-transaction control. A file lock serialises runs across JVMs.
 * Directories are created before all tests and removed afterwards only if this run created them.
 * Each test gets a cleared branch directory, a new manager thread and a new TefDiscado.
 */
package br.telnerio.tef.infraestrutura.discado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import br.telnerio.tef.domain.enums.TefFormaPagamento;
import br.telnerio.tef.domain.enums.TefParcelamento;
import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.infraestrutura.TefDecorator;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingSupplier;

/**
 * The dial-up TEF flows as the program runs them (TefDecorator around TefDiscado), answered by a
 * fake manager that reads the request file in the exchange directory and writes back the status
 * and reply files.
 */
class TefDiscadoTest {

    /**
     * Parent of the request directory; removed at the end only when this run created it.
     */
    private static final Path TEF_DIAL = Paths.get(TefDiscadoFuncao.DIR_REQ).getParent();
    /**
     * The single request file the fake manager polls for.
     */
    private static final Path REQ = Paths.get(TefDiscadoFuncao.DIR_REQ, "IntPos.001");
    /**
     * Directory where the fake manager writes its status and reply files.
     */
    private static final Path RESP = Paths.get(TefDiscadoFuncao.DIR_RESP);
    /**
     * Local directory whose discado/77 subtree is cleared before each test; the whole tree is
     * removed afterwards only if this run created it.
     */
    private static final Path TEF = Paths.get("tef");
    private static final String FILIAL = "77";
    /**
     * Matches the 022-000 value 15032024 (day, month, year) and the 023-000 value 143005 (hour,
     * minute, second) used in scripted replies, so parsed date-times compare equal to it.
     */
    private static final LocalDateTime DATA_HORA = LocalDateTime.of(2024, 3, 15, 14, 30, 5);

    /**
     * Held for the whole class; closing it in apagarDiretorios releases the lock.
     */
    private static FileChannel canalTrava;
    /**
     * Recorded before any directory is created, so cleanup removes only what this run made.
     */
    private static boolean criouTefDial;
    private static boolean criouTef;

    private GerenciadorFalso gerenciador;
    private TefDiscado discado;
    private TefDecorator tef;

    @BeforeAll
    static void criarDiretorios() throws IOException {
        // The exchange directory is one per machine, so runs in other JVMs wait for this one.
        canalTrava = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "tef_dial-teste.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        // lock() blocks until no other process holds the lock, so a concurrent run waits here
        // instead of sharing the exchange directory.
        canalTrava.lock();
        // Both checks must run before createDirectories, or they would always see the directories
        // as existing.
        criouTefDial = !Files.exists(TEF_DIAL);
        criouTef = !Files.exists(TEF);
        try {
            Files.createDirectories(REQ.getParent());
            Files.createDirectories(RESP);
        } catch (IOException e) {
            // assumeTrue(false) aborts the class as skipped instead of failing it when the
            // directory can't be created.
            assumeTrue(false, "Sem acesso ao diretório de troca " + TEF_DIAL);
        }
    }

    @AfterAll
    static void apagarDiretorios() throws IOException {
        try {
            // If tef existed before this run, only this branch's subtree is removed, leaving the
            // rest of it untouched.
            apagarArvore(criouTef ? TEF : TEF.resolve("discado").resolve(FILIAL));
            if (criouTefDial) {
                apagarArvore(TEF_DIAL);
            }
        } finally {
            // In finally so the lock is released even when deletion throws.
            canalTrava.close();
        }
    }

    @BeforeEach
    void configurar() throws Exception {
        // Clears files left by an earlier test so that each test starts with nothing under the
        // branch directory.
        apagarArvore(TEF.resolve("discado").resolve(FILIAL));
        gerenciador = new GerenciadorFalso();
        // Every exchange waits for the manager's files, so without this thread a request is never
        // answered and the 30-second timeout fails the test.
        gerenciador.start();
        discado = new TefDiscado();
        tef = new TefDecorator(discado);
        TefConfig config = new TefConfig();
        config.setCodigoFilial(FILIAL);
        config.setNomeAplicacao("PDV");
        config.setVersaoAplicacao("2.1");
        // Configured through the decorator, the same path the program uses, so the name and
        // version reach field 701-000.
        tef.configurar(config);
    }

    @AfterEach
    void pararGerenciador() throws InterruptedException {
        // rodando is volatile so the loop sees the change; join waits at most 2 s, and because the
        // thread is a daemon a stuck one does not keep the JVM alive.
        gerenciador.rodando = false;
        gerenciador.join(2000);
    }

    @Test
    void pagamentoGravaCrtEConverteRespostaDoGerenciador() throws Exception {
        gerenciador.respostas.put("CRT", campos("009-000", "0", "003-000", "15090", "010-000", "CIELO",
                "011-000", "12", "012-000", "123456", "013-000", "A1B2", "018-000", "3", "022-000", "15032024",
                "023-000", "143005", "027-000", "FIN01", "028-000", "2", "029-001", "\"VIA UNICA\"",
                "029-002", "\"VALOR 150,90\"", "040-000", "VISA"));

        TefPgtoResponse response = executar(() -> tef.pagamento(
                requisicao("V1", "150.90", UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA), null));

        // An ATV request goes out before the CRT.
        assertEquals(List.of("ATV", "CRT"), gerenciador.headers());
        Map<String, String> crt = gerenciador.requisicoes.get(1);
        // Keys go out in sorted order, closing with 999-999; the amount is written in cents.
        assertEquals(crt.keySet().stream().sorted().collect(Collectors.toList()), new ArrayList<>(crt.keySet()));
        // The closing 999-999 marker is also what the fake manager waits for before taking the
        // file.
        assertEquals("999-999", new ArrayList<>(crt.keySet()).get(crt.size() - 1));
        assertEquals("15090", crt.get("003-000"));
        // Field 004-000 is sent as 0 for this payment.
        assertEquals("0", crt.get("004-000"));
        // Field 701-000 is application name and version from the config, joined by a comma.
        assertEquals("PDV,2.1", crt.get("701-000"));
        // Every request takes the next number of the sequence kept in the .seq file name.
        int atv = Integer.parseInt(gerenciador.requisicoes.get(0).get("001-000"));
        // Consecutive numbers: if the ATV was 5, the CRT must be 6.
        assertTrue(atv > 0);
        assertEquals(atv + 1, Integer.parseInt(crt.get("001-000")));

        // The reply's 15090 cents comes back as 150.90.
        assertEquals(new BigDecimal("150.90"), response.getValor());
        // The 3 installments come from 018-000 in the reply, even though requisicao asked for 1.
        assertEquals(3, response.getParcelas());
        assertEquals(TefFormaPagamento.CREDITO, response.getTefFormaPagamento());
        assertEquals(TefParcelamento.ADMINISTRADORA, response.getParcelamento());
        assertEquals("123456", response.getNsuHost());
        assertEquals("A1B2", response.getAutorizacao());
        // 022-000 and 023-000 are combined into one date-time.
        assertEquals(DATA_HORA, response.getDataHoraTransacao());
        // The surrounding quotes are stripped from each 029-nnn line and the lines are joined with
        // '\n'.
        assertEquals("VIA UNICA\nVALOR 150,90", response.getViaCliente());

        // The approved CRT is left pending until the sale confirms it.
        assertTrue(tef.isQuedaEnergia());
        TefDiscadoTransacaoPendente pendencia = discado.getControle().getTransacoesPendentes().get(0);
        assertEquals("CRT", pendencia.getHeader());
        assertEquals("123456", pendencia.getNsuHost());
        assertEquals("CIELO", pendencia.getNomeRede());
        assertEquals("FIN01", pendencia.getFinalizacao());
        assertEquals(DATA_HORA, pendencia.getDataHoraTransacao());
        // The operation is recorded as PAG even though requisicao leaves it unset.
        assertEquals("PAG", pendencia.getOperacao());
        assertEquals(new BigDecimal("150.90"), pendencia.getValor());
        assertEquals(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA, pendencia.getFormaPagamento());
        assertFalse(pendencia.isConfirmada());
    }

    @Test
    void transacaoNegadaLancaMensagemDoOperadorSemGravarPendencia() {
        // A 009-000 of FF is a refusal, and the 030-000 text is what the operator is shown.
        gerenciador.respostas.put("CRT", campos("009-000", "FF", "030-000", "SALDO INSUFICIENTE"));

        UniTefException e = assertThrows(UniTefException.class, () -> executar(() -> tef.pagamento(
                requisicao("V1", "10.00", UniTefFormaPagamento.DEBITO_A_VISTA), null)));

        assertEquals("SALDO INSUFICIENTE", e.getMessage());
        // A refused payment leaves nothing to confirm or undo.
        assertTrue(discado.getControle().getTransacoesPendentes().isEmpty());
    }

    @Test
    void respostaDeOutraRequisicaoERecusada() {
        gerenciador.respostas.put("CRT", campos("009-000", "0", "003-000", "1000", "010-000", "REDE",
                "011-000", "20", "012-000", "1", "027-000", "F"));
        // The reply will carry the request number minus one, as if it answered an earlier request.
        gerenciador.respostaComSequenciaAnterior = true;

        // Even with 009-000 = 0 the mismatched reply makes the payment fail, and no pending record
        // is written.
        assertThrows(UniTefException.class, () -> executar(() -> tef.pagamento(
                requisicao("V1", "10.00", UniTefFormaPagamento.DEBITO_A_VISTA), null)));

        assertTrue(discado.getControle().getTransacoesPendentes().isEmpty());
    }

    @Test
    void segundoPagamentoDaVendaConfirmaOAnteriorAntesDoNovoCrt() throws Exception {
        gerenciador.respostas.put("CRT", campos("009-000", "0", "003-000", "5000", "010-000", "CIELO",
                "011-000", "20", "012-000", "111", "022-000", "15032024", "023-000", "143005", "027-000", "FIN1"));
        // The first payment of sale V1 is approved and left pending, unconfirmed.
        executar(() -> tef.pagamento(requisicao("V1", "50.00", UniTefFormaPagamento.DEBITO_A_VISTA), null));
        // PIX and wallet payments come with mode 749-000 = 8 and no 011-000 card type.
        gerenciador.respostas.put("CRT", campos("009-000", "00", "003-000", "2500", "010-000", "REDE",
                "749-000", "8", "040-000", "Pix Banco", "012-000", "222", "022-000", "15032024",
                "023-000", "143510", "027-000", "FIN2"));

        TefPgtoResponse pix = executar(() -> tef.pagamento(requisicao("V1", "25.00", UniTefFormaPagamento.PIX), null));

        // Before the second CRT of the same sale, an ATV goes out and then a CNF for the pending
        // first payment.
        assertEquals(List.of("ATV", "CRT", "ATV", "CNF", "CRT"), gerenciador.headers());
        // Index 3 is that CNF, and it carries the first payment's NSU, network and finalization.
        Map<String, String> cnf = gerenciador.requisicoes.get(3);
        assertEquals("111", cnf.get("012-000"));
        assertEquals("CIELO", cnf.get("010-000"));
        assertEquals("FIN1", cnf.get("027-000"));

        assertEquals(TefFormaPagamento.PIX, pix.getTefFormaPagamento());
        assertEquals(TefParcelamento.AVISTA, pix.getParcelamento());
        assertEquals(1, pix.getParcelas());
        // This reply has no receipt lines (028-000 absent).
        assertEquals("", pix.getViaCliente());

        // toMap would throw on a repeated NSU, so this also shows that two distinct records exist.
        Map<String, TefDiscadoTransacaoPendente> porNsu = discado.getControle().getTransacoesPendentes().stream()
                .collect(Collectors.toMap(TefDiscadoTransacaoPendente::getNsuHost, p -> p));
        assertTrue(porNsu.get("111").isConfirmada());
        // The counter numbers the payments of the sale: 1 for the first and 2 for the second.
        assertEquals(1, porNsu.get("111").getContador());
        assertFalse(porNsu.get("222").isConfirmada());
        assertEquals(2, porNsu.get("222").getContador());
    }

    @Test
    void carteiraDigitalSemBandeiraEAprovadaComoCarteira() throws Exception {
        // Same mode 749-000 = 8 as the PIX reply, but with no 040-000 at all.
        gerenciador.respostas.put("CRT", campos("009-000", "00", "003-000", "2500", "010-000", "REDE",
                "749-000", "8", "012-000", "333", "022-000", "15032024", "023-000", "143510", "027-000", "FIN3"));

        TefPgtoResponse carteira = executar(() -> tef.pagamento(
                requisicao("V1", "25.00", UniTefFormaPagamento.CARTEIRA_DIGITAL), null));

        // With no brand in the reply, the response keeps the requested CARTEIRA_DIGITAL form.
        assertEquals(TefFormaPagamento.CARTEIRA_DIGITAL, carteira.getTefFormaPagamento());
        assertEquals(TefParcelamento.AVISTA, carteira.getParcelamento());
        assertEquals("333", carteira.getNsuHost());
    }

    @Test
    void confirmarEnviaCnfDaPendenciaEApagaOControle() throws Exception {
        // The pending record is put straight into the control, unconfirmed, with no CRT exchanged.
        discado.getControle().criar(pendencia("V1", "150.90", "123456", "FIN01", false));

        // confirmar returns nothing, so it is wrapped to fit the supplier that executar takes.
        executar(() -> {
            tef.confirmar();
            return null;
        });

        // Only a CNF is sent; no ATV goes before it here.
        assertEquals(List.of("CNF"), gerenciador.headers());
        Map<String, String> cnf = gerenciador.requisicoes.get(0);
        assertEquals("CIELO", cnf.get("010-000"));
        assertEquals("123456", cnf.get("012-000"));
        assertEquals("FIN01", cnf.get("027-000"));
        // After the CNF the decorator no longer reports an interrupted transaction.
        assertFalse(tef.isQuedaEnergia());
    }

    @Test
    void cancelarDesfazPendenteEEstornaPagamentoConfirmado() throws Exception {
        // Confirmed payment, which must be reversed with a CNC.
        discado.getControle().criar(pendencia("V1", "150.90", "123456", "FIN01", true));
        // Unconfirmed payment, which is undone with an NCN.
        discado.getControle().criar(pendencia("V1", "20.00", "999", "FIN02", false));
        // 012-000 is the reversal's own NSU, and 025-000 names the NSU it cancels.
        gerenciador.respostas.put("CNC", campos("009-000", "0", "012-000", "654321", "025-000", "123456",
                "027-000", "FINCNC", "028-000", "1", "029-001", "\"CANCELAMENTO\""));

        // ViewEstorno starts with novasTentativas = 0, so any retry question is answered no.
        List<TefAdmResponse> estornos = executar(() -> tef.cancelar(new ViewEstorno()));

        // The open transaction is undone first, then the confirmed one is reversed and the reversal
        // confirmed with the finalization the reversal returned.
        assertEquals(List.of("NCN", "CNC", "CNF"), gerenciador.headers());
        // The NCN carries the NSU of the unconfirmed record, 999.
        assertEquals("999", gerenciador.requisicoes.get(0).get("012-000"));
        Map<String, String> cnc = gerenciador.requisicoes.get(1);
        // The reversal repeats the original amount in cents along with its date and time fields
        // 022-000 and 023-000.
        assertEquals("15090", cnc.get("003-000"));
        assertEquals("123456", cnc.get("012-000"));
        assertEquals("CIELO", cnc.get("010-000"));
        assertEquals("15032024", cnc.get("022-000"));
        assertEquals("143005", cnc.get("023-000"));
        // The CNF uses the finalization FINCNC returned by the CNC, not the payment's FIN01.
        assertEquals("FINCNC", gerenciador.requisicoes.get(2).get("027-000"));

        // Only the reversal produces a response; undoing the open payment adds none.
        assertEquals(1, estornos.size());
        TefAdmResponse estorno = estornos.get(0);
        assertEquals("654321", estorno.getNsuHost());
        assertEquals("123456", estorno.getNsuHostCancelado());
        assertEquals(new BigDecimal("150.90"), estorno.getValor());
        assertEquals("CANCELAMENTO", estorno.getViaLoja());
        assertFalse(tef.isQuedaEnergia());
    }

    @Test
    void cnfDoEstornoQueFalhaEReenviadoSemNovoCnc() throws Exception {
        discado.getControle().criar(pendencia("V1", "150.90", "123456", "FIN01", true));
        gerenciador.respostas.put("CNC", campos("009-000", "0", "012-000", "654321", "025-000", "123456",
                "027-000", "FINCNC", "028-000", "1", "029-001", "\"CANCELAMENTO\""));
        // The next two CNF status files carry the previous number, so those two CNFs fail.
        gerenciador.statusComSequenciaAnterior.put("CNF", 2);
        ViewEstorno view = new ViewEstorno();
        // Trace: CNC succeeds, the first CNF fails, the view answers yes (1 becomes 0), the second
        // CNF fails, the view answers no and the cancel stops.
        view.novasTentativas = 1;

        List<TefAdmResponse> estornos = executar(() -> tef.cancelar(view));

        // Only the confirmation of the approved reversal is sent again. When the user gives up,
        // the record stays, so the next cancel confirms the reversal instead of sending it again.
        assertEquals(List.of("CNC", "CNF", "CNF"), gerenciador.headers());
        // The reversal was never confirmed, so no response is returned.
        assertTrue(estornos.isEmpty());
        TefDiscadoTransacaoPendente pendencia = discado.getControle().getTransacoesPendentes().get(0);
        // The record is now the CNC with its finalization, so a later cancel only has to send its
        // CNF.
        assertEquals("CNC", pendencia.getHeader());
        assertEquals("FINCNC", pendencia.getFinalizacao());
        assertFalse(pendencia.isConfirmada());
    }

    @Test
    void admComDadosDeFinalizacaoGravaPendencia() throws Exception {
        // 003-000 5000 is the amount in cents; 027-000 gives the finalization that makes this ADM
        // pending.
        gerenciador.respostas.put("ADM", campos("009-000", "0", "003-000", "5000", "010-000", "CIELO",
                "012-000", "777", "025-000", "123456", "027-000", "FINADM", "022-000", "15032024",
                "023-000", "143005", "028-000", "1", "029-001", "\"ESTORNO\""));
        // Built like the administrative screen's request: no amount, which only the TEF knows.
        TefRequest request = new TefRequest();
        request.setCodigoFilial(FILIAL);
        request.setIdentificador("4321");

        TefAdmResponse response = executar(() -> tef.adm(request, null));

        // An ADM is preceded by an ATV, as a payment is.
        assertEquals(List.of("ATV", "ADM"), gerenciador.headers());
        Map<String, String> adm = gerenciador.requisicoes.get(1);
        assertEquals("PDV,2.1", adm.get("701-000"));
        // Field 706-000 is sent as 3 on an ADM.
        assertEquals("3", adm.get("706-000"));
        // The amount comes only from the reply, 5000 cents, since the request had none.
        assertEquals(new BigDecimal("50.00"), response.getValor());
        assertEquals("123456", response.getNsuHostCancelado());
        assertEquals("ESTORNO", response.getViaCliente());
        // Because the reply had finalization data, the ADM is recorded as pending under its own
        // NSU 777.
        TefDiscadoTransacaoPendente pendencia = discado.getControle().getTransacoesPendentes().get(0);
        assertEquals("ADM", pendencia.getHeader());
        assertEquals("777", pendencia.getNsuHost());
        assertEquals("FINADM", pendencia.getFinalizacao());
    }

    /**
     * Runs the operation on another thread and abandons it after 30 s, so a hung exchange with the
     * manager fails the test instead of blocking the build.
     */
    private static <T> T executar(ThrowingSupplier<T> operacao) {
        return assertTimeoutPreemptively(Duration.ofSeconds(30), operacao);
    }

    /**
     * Builds a payment request for branch 77 that always asks for 1 installment.
     */
    private static TefRequest requisicao(String venda, String valor, UniTefFormaPagamento forma) {
        TefRequest request = new TefRequest();
        request.setCodigoFilial(FILIAL);
        request.setIdentificador(venda);
        request.setValor(new BigDecimal(valor));
        request.setFormaPagamento(forma);
        request.setParcelas(1);
        return request;
    }

    /**
     * Builds a pending CRT record on network CIELO with operation PAG, credit paid at once, and
     * the fixed DATA_HORA, which the cancel and confirm tests put straight into the control.
     */
    private static TefDiscadoTransacaoPendente pendencia(String venda, String valor, String nsu, String finalizacao,
                                                         boolean confirmada) {
        TefDiscadoTransacaoPendente pendencia = new TefDiscadoTransacaoPendente();
        TefRequest request = requisicao(venda, valor, UniTefFormaPagamento.CREDITO_A_VISTA);
        request.setOperacao("PAG");
        pendencia.setRequest(request);
        pendencia.setHeader("CRT");
        pendencia.setNomeRede("CIELO");
        pendencia.setNsuHost(nsu);
        pendencia.setFinalizacao(finalizacao);
        pendencia.setDataHoraTransacao(DATA_HORA);
        pendencia.setConfirmada(confirmada);
        return pendencia;
    }

    /**
     * Turns alternating key, value arguments into an ordered map; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> campos(String... chavesEValores) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < chavesEValores.length; i += 2) {
            map.put(chavesEValores[i], chavesEValores[i + 1]);
        }
        return map;
    }

    /**
     * A missing root is a no-op, so cleanup can run whether or not the directory exists.
     */
    private static void apagarArvore(Path raiz) throws IOException {
        if (!Files.exists(raiz)) {
            return;
        }
        try (Stream<Path> caminhos = Files.walk(raiz)) {
            // Reverse order places each path after its children, so every directory is already
            // empty when it is deleted.
            for (Path p : caminhos.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }

    /**
     * A refund view that ignores the messages and answers yes only as many times as
     * novasTentativas allows.
     */
    private static final class ViewEstorno implements UniTefEstornoView {
        int novasTentativas;

        @Override
        public void infoDocumento(String doc) {
        }

        @Override
        public void exibirMensagem(String msg) {
        }

        @Override
        public boolean confirmar(String msg) {
            // Post-decrement: with 1 it answers yes once and then no; with the default 0 it always
            // answers no.
            return novasTentativas-- > 0;
        }
    }

    /**
     * Takes each complete request file, answers the status file with the same identifier and, for
     * headers with a scripted reply, the reply file; files are written aside and then moved in.
     */
    private static final class GerenciadorFalso extends Thread {
        /**
         * Scripted reply fields keyed by request header; concurrent because tests write it while
         * the thread reads it.
         */
        final Map<String, Map<String, String>> respostas = new ConcurrentHashMap<>();
        /**
         * Every request received, in arrival order, including those that get no reply file.
         */
        final List<Map<String, String>> requisicoes = new CopyOnWriteArrayList<>();
        /**
         * Per header, how many more status files to send with the previous request number.
         */
        final Map<String, Integer> statusComSequenciaAnterior = new ConcurrentHashMap<>();
        /**
         * When set, every reply file carries the previous request number.
         */
        volatile boolean respostaComSequenciaAnterior;
        volatile boolean rodando = true;

        GerenciadorFalso() {
            // Daemon, so a thread left running after a test never keeps the JVM alive.
            setDaemon(true);
        }

        /**
         * The 000-000 header of each request, in order, for comparing whole exchanges.
         */
        List<String> headers() {
            return requisicoes.stream().map(r -> r.get("000-000")).collect(Collectors.toList());
        }

        @Override
        public void run() {
            while (rodando) {
                try {
                    if (Files.exists(REQ)) {
                        String texto = Files.readString(REQ);
                        // Only a file that holds 999-999 and ends with CRLF is taken as complete;
                        // a partial one is left for the next poll.
                        if (texto.contains("999-999") && texto.endsWith("\r\n")) {
                            // Deleted before answering so that the same request is never handled
                            // twice.
                            Files.delete(REQ);
                            responder(ler(texto));
                        }
                    }
                    // Polls every 20 ms.
                    Thread.sleep(20);
                } catch (IOException e) {
                    // file still being moved in; try again
                } catch (InterruptedException e) {
                    // An interrupt ends the thread.
                    return;
                }
            }
        }

        private Map<String, String> ler(String texto) {
            Map<String, String> campos = new LinkedHashMap<>();
            for (String ln : texto.split("\r\n")) {
                // Splits on the first '='; every line must contain one, or substring throws.
                int idx = ln.indexOf('=');
                // Trimmed because fields are written as "key = value".
                campos.put(ln.substring(0, idx).trim(), ln.substring(idx + 1).trim());
            }
            return campos;
        }

        private void responder(Map<String, String> requisicao) throws IOException {
            // Recorded before answering, so the tests see the request even if no reply file is
            // scripted.
            requisicoes.add(requisicao);
            String header = requisicao.get("000-000");
            String id = requisicao.get("001-000");
            Map<String, String> resposta = respostas.get(header);
            if (resposta != null) {
                Map<String, String> campos = new LinkedHashMap<>();
                campos.put("000-000", header);
                // With the flag set, request number 6 is answered as 5.
                campos.put("001-000", respostaComSequenciaAnterior ? Integer.toString(Integer.parseInt(id) - 1) : id);
                // Scripted fields follow the header and number, and 999-999 is put last so it
                // closes the file.
                campos.putAll(resposta);
                campos.put("999-999", "0");
                // The reply file is always moved in before the status file.
                escrever("IntPos.001", campos);
            }
            // A status with another request's number makes that request fail.
            Integer falhas = statusComSequenciaAnterior.getOrDefault(header, 0);
            if (falhas > 0) {
                // Each such status uses up one of the counted failures.
                statusComSequenciaAnterior.put(header, falhas - 1);
                id = Integer.toString(Integer.parseInt(id) - 1);
            }
            // The status file holds only the header, the request number and the closing marker.
            escrever("IntPos.sts", campos("000-000", header, "001-000", id, "999-999", "0"));
        }

        private void escrever(String nome, Map<String, String> campos) throws IOException {
            StringBuilder sb = new StringBuilder();
            campos.forEach((k, v) -> sb.append(k).append(" = ").append(v).append("\r\n"));
            // One fixed temp name is enough because this thread writes one file at a time.
            Path tmp = RESP.resolve("gerenciador.tmp");
            Files.writeString(tmp, sb);
            // ATOMIC_MOVE makes the finished file appear all at once, so a reader never sees it
            // half written.
            Files.move(tmp, RESP.resolve(nome), StandardCopyOption.ATOMIC_MOVE);
        }
    }
}
