/*
 * Drives the fiscal printer for the point of sale: it opens fiscal and non-fiscal receipts, sells
 * items into them, takes payments, closes them, prints linked receipts and management reports,
 * cancels documents and issues the Z reduction. Items passed to venderItemFilaImpressao go into a
 * concurrent queue. A background thread started by the constructor drains that queue in order
 * through venderItem or venderItemVirtual. Receipt text is batched in the shared bufferImpressao
 * up to the printer's buffer size and sent through usaCupomVinculado or usaRelatorioGerencial, and
 * each closed document is recorded through registraDocumentoEmitidoEcf. fechaCupom runs subtotal,
 * payments and close in that order, then imprimeCupomVinculadoRelatoriosGerenciais; most printer
 * steps loop on failure through TentarNovamente prompts.
 */
package Sistema.RN;

import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.RN.MovimentoEcf;
import Requisitos.RN.PafEcfUtil;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.Acao;
import Sistema.Control.EcfIndisponivelAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.SupervisorGavetaAcao;
import Sistema.Control.VendaAcao;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.ImpressorasFiscais.ImpressoraFiscalBematech;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.BlocoX.VerificaGeraBlocoX;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.Operacao.CancelaItem;
import Sistema.RN.Operacao.GravarItem;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.RN.Promocoes.TotalizaDescontoPromocoes;
import Sistema.RN.SangriaSuprimento.LancaSuprimento;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.ScopeTef;
import Sistema.Util.INIFile;
import Sistema.Util.ValidarOperacao;
import Sistema.View.JanelaSaidaHorarioVerao;
import Sistema.View.TentarNovamente;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.DocumentoEcfRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import evdemex.helper.VariacaoHelper;
import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;

/**
 * Holds one printer interface and one item queue. Configuration, log, UI panels, TEF and session
 * all come from the PdvControl singleton, so most methods act on shared application state rather
 * than on their arguments alone.
 */
public class ImpressoraFiscalUtil {
    
    /**
     * Captured once at construction; every configuration lookup, log line, message and keyboard
     * lock in this class goes through this controller.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Printer driver used by nearly every method; setImpressoraFiscal replaces it. venderItem and
     * abrirCupomFiscal also reach the printer through pdvControl.getImpressoraFiscal(), so both
     * references are expected to point at the same device.
     */
    private ImpressoraFiscalInterface impressoraFiscal;
    /**
     * Items waiting to be printed. The caller's thread offers them and the worker thread from
     * inicializaFilaImpressao consumes them. That thread keeps the head in the queue until the
     * item has been printed.
     */
    private ConcurrentLinkedQueue<DetalheItem> filaImpressao;
    /**
     * Text accumulated for the document being printed. imprimeCupomVinculado and
     * imprimeRelatorioGerencial each replace it with a new builder at the start, so no text
     * carries over from one document to the next.
     */
    private StringBuilder bufferImpressao;
    private DecimalFormat[] decimalFormat;
    /**
     * Denomination stored for each document type code. registraDocumentoEmitidoEcf indexes this
     * array directly with its tipoDocumento argument, so callers must pass a code from 0 to 7;
     * reducaoZ passes 7.
     */
    private static final String[] DOCUMENTOS =
    {
        TotalizadorOperacao.decodeOperacaoText(""),
        GeraHtmlValePresente.xorRingConsumerImplements(""),
        TotalizadorOperacao.decodeOperacaoText(""),
        GeraHtmlValePresente.xorRingConsumerImplements(""),
        TotalizadorOperacao.decodeOperacaoText(""),
        GeraHtmlValePresente.xorRingConsumerImplements(""),
        "",
        TotalizadorOperacao.decodeOperacaoText("")
    };
    /**
     * Read and reset to 1 by fechaRegistraRelatorioGerencial on every close, so a value set
     * through setDocumentoRG applies to the next management report closed and no further.
     */
    private int documentoRG = 1; //tipo de documento que sera usado no RG.

    /**
     * Stores the printer, creates the queue, builds the four DecimalFormat instances and starts
     * the queue worker. Each new instance therefore starts another polling thread over its own
     * queue.
     */
    public ImpressoraFiscalUtil(ImpressoraFiscalInterface impressoraFiscal) {
        this.impressoraFiscal = impressoraFiscal;
        filaImpressao = new ConcurrentLinkedQueue<DetalheItem>();
        decimalFormat = new DecimalFormat[4];
        decimalFormat[0] = new DecimalFormat(GeraHtmlValePresente.xorRingConsumerImplements(""));
        decimalFormat[1] = new DecimalFormat(TotalizadorOperacao.decodeOperacaoText(""));
        decimalFormat[2] = new DecimalFormat(GeraHtmlValePresente.xorRingConsumerImplements(""));
        decimalFormat[3] = new DecimalFormat("");
        inicializaFilaImpressao();
    }

    /**
     * Starts an endless polling thread. The thread peeks at the head, prints it as a virtual or a
     * normal item, and only then polls it off. Because of this order, isFilaImpressaoVazia stays
     * false while an item is still printing, and esperaDescarregarFila waits for the printer and
     * not just for the queue.
     */
    private void inicializaFilaImpressao() {
        Thread th = new Thread(() -> {
            DetalheItem di;
            while(true) {
                if((di = filaImpressao.peek()) != null) {
                    if (di.isVirtual()) {
                        venderItemVirtual(di);
                    } else {
                        venderItem(di);
                    }
                    filaImpressao.poll();
                }
                // Sleeps 200 ms after every pass, including one that printed an item, so N queued
                // items take at least N × 200 ms plus printing time to drain.
                Util.espera(200);
            }
        }, TotalizadorOperacao.decodeOperacaoText(""));
        
        th.start();
    }

    /**
     * Every buffered block passes through here before it reaches the printer, so accents are
     * removed from all receipt and report text.
     */
    public String trataLinha(String linha) {
        return Util.removerAcentosPdv(linha);
    
    }
    
    /**
     * Prints the lines as a linked receipt for payment dp. It opens the receipt, sends text in
     * chunks no longer than the printer buffer, flushes and cuts at each empty entry, and then
     * closes and registers through fechaRegistraCupomVinculado. Any refusal by the printer returns
     * false at once without closing. imprimeComprovanteTef deals with that case through
     * fechaComprovanteTef.
     */
    private boolean imprimeCupomVinculado(DetalhePagamento dp, List<String> linhas) {
        
        // Maximum characters sent in one usaCupomVinculado call; the buffer is flushed before it
        // would exceed this.
        int linhaDocumento = impressoraFiscal.getTamanhoBufferImpressao();
        
        bufferImpressao = new StringBuilder();
        if (!impressoraFiscal.abreCupomVinculado(dp)) {

            return false;
        }
        
        for (String linha : linhas) {
            
            // An empty entry marks a cut. The pending text is sent even when it is empty, the
            // buffer is cleared, and picotaPapel cuts or advances the paper according to
            // configuration.
            if (linha.equals("")) {
                
                if (impressoraFiscal.usaCupomVinculado(trataLinha(bufferImpressao.toString()))) {
                    
                    bufferImpressao = new StringBuilder();
                    picotaPapel();
                     
                } else {
                    return false;
                }
            } else {
                // If a line would overflow the limit, the pending text goes first and the buffer
                // restarts with that line. Example: limit 100, 80 pending characters and a
                // 30-character line give 110 > 100, so the 80 are sent and the buffer restarts
                // with the 30.
                if (bufferImpressao.length() + linha.length() > linhaDocumento) {
                    if (impressoraFiscal.usaCupomVinculado(trataLinha(bufferImpressao.toString()))) {
                        bufferImpressao = new StringBuilder(linha).append(GeraHtmlValePresente.xorRingConsumerImplements(""));
                    } else {
                        return false;
                    }
                } else {
                    bufferImpressao = bufferImpressao.append(linha).append(TotalizadorOperacao.decodeOperacaoText(""));
                }
            }
        }
    
        // Sends the last partial chunk. With an empty line list nothing is sent and the receipt is
        // only opened and closed.
        if (bufferImpressao.length() > 0) {
             if (!impressoraFiscal.usaCupomVinculado(trataLinha(bufferImpressao.toString()))) {
                 
                return false;
            }
        }
        
        return fechaRegistraCupomVinculado();
    }

    /**
     * Prints a delivery slip as a management report when the ENTREGA_DIRETA feature is active and
     * the operation's delivery type is DIRETA. Only non-empty delivery fields become lines, and a
     * slip with no such lines prints nothing. The configured number of copies is printed, each
     * copy with its own numbering line.
     */
    public void imprimeComprovanteEntrega() {
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

        // Senão tem o uso da funcionalidade ENTREGA_DIRETA não deve imprimir
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENTREGA_DIRETA)) {
            return;
        }

        // Apenas imprimir o comprovante para operações de ENTREGA DIRETA
        if (!TipoEntregaOperacao.DIRETA.equals(operacaoContexto.getOperacao().getTipoEntrega())) {
            return;
        }

        // Se tem rota cadastrada, obter para uso
        Rota rota = null;
        // The route is looked up only when the operation has a route id. Its description is added
        // as the last data line.
        if (operacaoContexto.getOperacao().getIdRota() != null) {
            rota = RotaRN.getInstance().buscarPorId(operacaoContexto.getOperacao().getIdRota());
        }

        // Coleta as informações definidas
        String nome = operacaoContexto.getOperacao().getEntregaNome();
        String endereco = operacaoContexto.getOperacao().getEntregaEndereco();
        String numeroEndereco = operacaoContexto.getOperacao().getEntregaNumero();
        String complemento = operacaoContexto.getOperacao().getEntregaComplemento();
        String bairro = operacaoContexto.getOperacao().getEntregaBairro();
        String telefone = operacaoContexto.getOperacao().getEntregaTelefone();
        String cep = operacaoContexto.getOperacao().getEntregaCep();
        String cidade = operacaoContexto.getOperacao().getEntregaCidade();
        String estado = operacaoContexto.getOperacao().getEntregaEstado();
        String cpfOrCnpj = operacaoContexto.getOperacao().getEntregaCpfCnpj();
        // The document number is masked by length: up to 11 characters uses one format, longer
        // values use the other.
        if (!Util.stringNullOrEmpty(cpfOrCnpj)) {
            if (cpfOrCnpj.length() <= 11) {
                cpfOrCnpj = Util.formatarString(cpfOrCnpj, GeraHtmlValePresente.xorRingConsumerImplements(""));
            } else {
                cpfOrCnpj = Util.formatarString(cpfOrCnpj, TotalizadorOperacao.decodeOperacaoText(""));
            }
        }
        if (!Util.stringNullOrEmpty(cep)) {
            cep = Util.formatarString(cep, "");
        }
        if (!Util.stringNullOrEmpty(telefone)) {
            telefone = Util.formatarString(telefone, GeraHtmlValePresente.xorRingConsumerImplements(""));
        }
        // The number and state are appended to the address and city lines only when present, so an
        // empty number or state leaves those lines unchanged.
        if (!Util.stringNullOrEmpty(numeroEndereco)) {
            endereco += TotalizadorOperacao.decodeOperacaoText("") + numeroEndereco;
        }
        if (!Util.stringNullOrEmpty(estado)) {
            cidade += GeraHtmlValePresente.xorRingConsumerImplements("") + estado;
        }
        String observacao = operacaoContexto.getOperacao().getEntregaObservacao();
        if (!Util.stringNullOrEmpty(observacao)) {
            observacao = observacao.trim();
        }
        String volumes = operacaoContexto.getOperacao().getEntregaVolumes();
        if (!Util.stringNullOrEmpty(volumes)) {
            volumes = volumes.trim();
        }
        // Number of copies. Zero or a negative value prints nothing, even when lines exist.
        int numeroVias = operacaoContexto.getOperacao().getEntregaNumVias();

        List<String> linhas = new ArrayList<String>();

        // Monta o comprovante
        addStringRelatorio(linhas, TotalizadorOperacao.decodeOperacaoText(""), nome);
        addStringRelatorio(linhas, GeraHtmlValePresente.xorRingConsumerImplements(""), cpfOrCnpj);
        addStringRelatorio(linhas, TotalizadorOperacao.decodeOperacaoText(""), endereco);
        addStringRelatorio(linhas, GeraHtmlValePresente.xorRingConsumerImplements(""), complemento);
        addStringRelatorio(linhas, TotalizadorOperacao.decodeOperacaoText(""), bairro);
        addStringRelatorio(linhas, GeraHtmlValePresente.xorRingConsumerImplements(""), cidade);
        addStringRelatorio(linhas, TotalizadorOperacao.decodeOperacaoText(""), cep);
        addStringRelatorio(linhas, GeraHtmlValePresente.xorRingConsumerImplements(""), telefone);
        addStringRelatorio(linhas, TotalizadorOperacao.decodeOperacaoText(""), observacao);
        addStringRelatorio(linhas, GeraHtmlValePresente.xorRingConsumerImplements(""), volumes);
        if (rota != null) {
            addStringRelatorio(linhas, TotalizadorOperacao.decodeOperacaoText(""), rota.getDescricao());
        }

        // Apenas imprimir se algum campo foi definido
        if (!Util.collectionNullOrEmpty(linhas)) {

            // Obtem o código definido nas configurações para uso no relatório gerencial
            String relatorioGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(GeraHtmlValePresente.xorRingConsumerImplements(""));

            // Definir o título / observação antes dos dados
            linhas.add(0, TotalizadorOperacao.decodeOperacaoText(""));
            // Both header lines are inserted at index 0, so this second insert ends up first and
            // the previous one second.
            linhas.add(0, GeraHtmlValePresente.xorRingConsumerImplements(""));

            // Imprime o comprovante a quantidade de vias definidas
            for (int i = 0; i < numeroVias; i++) {
                // Each copy gets its own list, so the numbering line appended for copy i does not
                // build up in linhas. With numeroVias 2, the copies receive the values 1,2 and 2,2
                // in the format.
                List<String> linhasImpressao = new ArrayList<String>(linhas);
                linhasImpressao.add(String.format(TotalizadorOperacao.decodeOperacaoText(""), i + 1, numeroVias));
                imprimeRelatorioGerencial(relatorioGerencial, linhasImpressao);
            }
        }
    }

    /**
     * Adds title + value only when the value is non-null and non-empty; this is how empty delivery
     * fields are dropped.
     */
    private void addStringRelatorio(List<String> linhas, String titulo, String valor) {
        if ((valor != null) && (!valor.isEmpty())) {
            linhas.add(titulo + valor);
        }
    }

    /**
     * Imprime o comprovante de recebimentos através de um documento não fiscal
     * @param operacaoContexto
     * @return 
     */
    public boolean imprimeComprovanteRecebimento(OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException {

        // Prints a non-fiscal receipt for the received documents, then the configured copies of a
        // receipt voucher. Without PafEcfUtil authorization it reports a fatal error and returns
        // false before touching the printer. The result is false as soon as any printer step
        // fails, and after the copies it reflects only the last copy printed.
        if (!PafEcfUtil.isAutorizada()) {
            pdvControl.erroFatal(GeraHtmlValePresente.xorRingConsumerImplements(""), impressoraFiscal.getMensagemErro());
            return false;
        }

        // desabilita o menu
        pdvControl.getPdv().habilitaMenus(false);
        
        boolean ok = false;
        String indicadorNaoFiscal = "";
        // The drawer opens before the receipt opens, so it opens even when opening the receipt
        // then fails.
        OperacaoUtil.getInstance().abreGaveta();
        
        // pega na configuração o indicador usado no registro do item não fiscal
        indicadorNaoFiscal = 
                pdvControl.getConfiguracao().getString(TotalizadorOperacao.decodeOperacaoText(""));
        
        // Opening must succeed before the operation date is synced to the printer's movement date
        // and the stock balance is refreshed. That refresh runs only for an online ECF point of
        // sale.
        ok = impressoraFiscal.abreCupomNaoFiscal();
        
        //   Atualiza a data do movimento Eletrônico caso seja diferente do Movimento de SQL
        if (ok) {
            atualizaDataMovimentoOperacaoSql();

            // Atualiza o saldo de estoque no início da operação
            if (pdvControl.isModoOnline() && pdvControl.isPdvEcf()) {
                AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes();
            }
        }
        
        // One item per document is used only when the printer accepts several non-fiscal items and
        // the operation is not offline; otherwise the whole subtotal goes in as a single item.
        if (impressoraFiscal.permiteVariosItensNaoFiscais() && operacaoContexto.getOperacao().isEmOffLine() == false) {
            Iterator<DocumentoReceber> it = operacaoContexto.getRecebimentos().iterator();
    
            DocumentoReceber documentoReceber;

            BigDecimal totalDocumento;
        
            while (it.hasNext()) {
                documentoReceber = it.next();
                // After the first failed item the loop still iterates but registers nothing more,
                // and ok stays false.
                if (ok) {
                    // Item value = amount paid + subtotal discount − subtotal surcharge. Example:
                    // paid 100, discount 5, surcharge 2 gives 103.
                    totalDocumento = documentoReceber.getValorPago();
                    totalDocumento = totalDocumento.add(documentoReceber.getDescontoSubtotal());
                    totalDocumento = totalDocumento.subtract(documentoReceber.getAcrescimoSubtotal());

                    ok = impressoraFiscal.registraItemNaoFiscal(Util.formataDataHora(documentoReceber.getDataVencimento(), TotalizadorOperacao.decodeOperacaoText("")) + GeraHtmlValePresente.xorRingConsumerImplements("") + Util.formataDocumento(documentoReceber.getDocumento()), totalDocumento, indicadorNaoFiscal);
                }
            }
            
        } else {
            if (ok) {
                BigDecimal totalRecebimentos = operacaoContexto.getTotalizadores().getValorSubTotal();
                ok = impressoraFiscal.registraItemNaoFiscal(GeraHtmlValePresente.xorRingConsumerImplements(""), totalRecebimentos, indicadorNaoFiscal);
            }
        }

        if (ok) {
            ok = fechaCupom(false);
        }

        // A configuration value of 2 allows the voucher for offline operations too; otherwise it
        // prints only when the operation is online.
        boolean recebimentosOffline = pdvControl.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText("")) == 2;
        if (ok && (!operacaoContexto.getOperacao().isEmOffLine() || recebimentosOffline)) {
            int via = pdvControl.getConfiguracao().getInt(GeraHtmlValePresente.xorRingConsumerImplements(""));
            if (via > 0) {
                // A configuration value of 1 selects the simplified voucher; any other value
                // selects the detailed one.
                int reduzido = pdvControl.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText("")) == 1 ? 1 : 0;
                List<String> ret = null;
                if (reduzido != 0) {
                    ret = getComprovanteRecebimentoSimplificado(operacaoContexto);
                } else {
                    ret = getComprovanteRecebimentoDetalhado(operacaoContexto);
                }
                // The same list is printed for every copy. A copy count of 0 prints none and keeps
                // ok from the close.
                for (int i = 0; i < via; i++) {
                    String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(GeraHtmlValePresente.xorRingConsumerImplements(""));
                    ok = imprimeRelatorioGerencial(codigo, ret);
                }
            }
        }

        return ok;
    }

    /**
     * Comprovante reduzido do recebimento.
     * @param operacaoContexto
     * @return 
     */
    private List<String> getComprovanteRecebimentoSimplificado(OperacaoContexto operacaoContexto) {
    
        // Builds the short voucher: four header lines, one line per document, then totals. Totals
        // are the amount paid, encargos only when positive, and the document count only when above
        // 1. Encargos are summed for the total but are not shown on the per-document lines.
        List<String> ret  = new ArrayList<String>(operacaoContexto.getRecebimentos().size());
        ret.add(TotalizadorOperacao.decodeOperacaoText(""));
        ret.add(GeraHtmlValePresente.xorRingConsumerImplements(""));
        ret.add(TotalizadorOperacao.decodeOperacaoText(""));
        ret.add(GeraHtmlValePresente.xorRingConsumerImplements(""));
        
        // Registrando cada documento
        BigDecimal valorRecebimento;
        BigDecimal valorEncargo;
        BigDecimal valorTotalRecebimento = BigDecimal.ZERO;
        BigDecimal valorTotalEncargo = BigDecimal.ZERO;
        
        // para contar o numero de clientes que devem entrar no total
        int totalClientes = 0;
        
        for (DocumentoReceber doc : operacaoContexto.getRecebimentos()) {
            StringBuilder s = new StringBuilder(50);
            
            // Per-document line: document padded to width 21, due date, and amount paid in width
            // 12.
            s.append(Util.padl(Util.formataDocumento(doc.getDocumento()), 21));
            s.append(TotalizadorOperacao.decodeOperacaoText(""));
            s.append(Util.formataDataHora(doc.getDataVencimento(), ""));
            s.append(GeraHtmlValePresente.xorRingConsumerImplements(""));
            s.append(Util.formataNumero(doc.getValorPago(), 12));
            totalClientes++;
            
            ret.add(s.toString());
            valorRecebimento = doc.getValorPago();
            valorTotalRecebimento = valorTotalRecebimento.add(valorRecebimento);
            valorEncargo = doc.getEncargos().getTotal();
            valorTotalEncargo = valorTotalEncargo.add(valorEncargo);
        }
        
        // Imprime total
        ret.add(TotalizadorOperacao.decodeOperacaoText(""));
        // Total lines pad the label to 33 and the number to 12, which puts them in a 45-character
        // column.
        ret.add(Util.padl(GeraHtmlValePresente.xorRingConsumerImplements(""), 33) + Util.formataNumero(valorTotalRecebimento, 12));
        if (valorTotalEncargo.compareTo(BigDecimal.ZERO) > 0) {
            ret.add(Util.padl(TotalizadorOperacao.decodeOperacaoText(""), 33) + Util.formataNumero(valorTotalEncargo, 12));
        }
        
        if (totalClientes > 1) {
            ret.add(Util.padl(GeraHtmlValePresente.xorRingConsumerImplements(""), 33) + Util.formataNumero(new BigDecimal(totalClientes), 12));
        }
        
        return ret;
    }
    
    /**
     * Builds the detailed voucher sized to the printer's column count. For each document it lists
     * origin, due date, value, encargos, optional discount and surcharge, amount paid and
     * remaining balance. After that come totals, each payment form and the customer's balance
     * after the payment. An identified customer is required, because its code, name and balances
     * are read without a null check.
     */
    private List<String> getComprovanteRecebimentoDetalhado(OperacaoContexto contexto) {
    
        int numeroColunas = impressoraFiscal.getNumeroColunas();
        
        Cliente cliente = contexto.getClienteIdentificado();
        
        List<String> ret  = new ArrayList<String>(100);
        String dataHoraRecebimento = Util.formataDataHora(contexto.getOperacao().getHoraInicial(), GeraHtmlValePresente.xorRingConsumerImplements(""));
        ret.add(TotalizadorOperacao.decodeOperacaoText(""));
        ret.add(centralizar(GeraHtmlValePresente.xorRingConsumerImplements("")));
        ret.add(TotalizadorOperacao.decodeOperacaoText("") + dataHoraRecebimento);
        ret.add(TotalizadorOperacao.decodeOperacaoText("") + cliente.getCodigo() + GeraHtmlValePresente.xorRingConsumerImplements("") + cliente.getNome());
        // Separator lines are exactly as wide as the printer's column count.
        ret.add(Util.replicate('-', numeroColunas));

        // Registrando cada documento
        BigDecimal valorRecebimento;
        BigDecimal valorEncargo;
        BigDecimal valor;
        BigDecimal valorTotalRecebimento = BigDecimal.ZERO;
        BigDecimal valorTotalEncargo = BigDecimal.ZERO;
        BigDecimal valorTotalRecebido = BigDecimal.ZERO;
        BigDecimal valorTotalDesconto = BigDecimal.ZERO;
        BigDecimal valorTotalAcrescimo = BigDecimal.ZERO;
        
        // para contar o numero de clientes que devem entrar no total
        int totalClientes = 0;
        
        for (DocumentoReceber doc : contexto.getRecebimentos()) {
            valorRecebimento = doc.getValor(); 
            valorTotalRecebimento = valorTotalRecebimento.add(valorRecebimento);
            
            valorEncargo = doc.getEncargos().getTotal();
            valorTotalEncargo = valorTotalEncargo.add(valorEncargo);
            
            
            // Remaining balance of the document = value with encargos + subtotal surcharge −
            // amount paid. Example: 120 with encargos, no surcharge, 100 paid leaves 20.
            valor = doc.getValorComEncargos().add(doc.getAcrescimoSubtotal()).subtract(doc.getValorPago());
                    
            valorTotalRecebido = valorTotalRecebido.add(doc.getValorPago());

            ret.add(Util.padSeparar(TotalizadorOperacao.decodeOperacaoText(""), Util.formataDocumento(doc.getDocumento()), numeroColunas));

            // The origin line appears only when the document has an origin number, joining the
            // origin description and number while skipping empty parts.
            if (!Util.stringNullOrEmpty(doc.getDocumentoOrigem())) {
                String descricao = Util.joinSemVazios(GeraHtmlValePresente.xorRingConsumerImplements(""), doc.getDescricaoOrigem(), doc.getDocumentoOrigem());
                ret.add(Util.padSeparar(TotalizadorOperacao.decodeOperacaoText(""), descricao, numeroColunas));
            }
            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataDataHora(doc.getDataVencimento(), TotalizadorOperacao.decodeOperacaoText("")), numeroColunas));

            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(doc.getValor(), TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(doc.getEncargos().getTotal(), TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));

            // Discount and surcharge lines appear only when positive, here and in the totals.
            if (doc.getDescontoManual().compareTo(BigDecimal.ZERO) > 0) {
                ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(doc.getDescontoManual(), TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
            }
            
            if (doc.getAcrescimoSubtotal().compareTo(BigDecimal.ZERO) > 0) {
                ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(doc.getAcrescimoSubtotal(), TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
            }
            
            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(doc.getValorPago(), TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(valor, TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
            
            totalClientes++;
            ret.add(Util.replicate('-', numeroColunas));
            
            valorTotalDesconto = valorTotalDesconto.add(doc.getDescontoManual());
            valorTotalAcrescimo = valorTotalAcrescimo.add(doc.getAcrescimoSubtotal());
        }

        // Balance without encargos = customer's balance without encargos − (received − encargos −
        // surcharge + discount). Example: 500 − (110 − 10 − 0 + 0) = 400.
        BigDecimal saldoTotalDevedorSemAcrescimo = cliente.getSaldoDevedorSemEncargo()
                .subtract(valorTotalRecebido.subtract(valorTotalEncargo)
                        .subtract(valorTotalAcrescimo)
                        .add(valorTotalDesconto));
        // Balance with encargos = customer's balance with encargos − (received − surcharge +
        // discount). Example: 510 − (110 − 0 + 0) = 400, which matches the figure without encargos
        // when the encargos were fully paid.
        BigDecimal saldoTotalDevedorComAcrescimo = cliente.getSaldoDevedorComEncargo()
                .subtract(valorTotalRecebido
                        .subtract(valorTotalAcrescimo)
                        .add(valorTotalDesconto));
        
        // Imprime total
        ret.add(negrito(GeraHtmlValePresente.xorRingConsumerImplements("")));
        ret.add(Util.padSeparar(TotalizadorOperacao.decodeOperacaoText(""), Util.padr(Integer.toString(totalClientes), 13), numeroColunas));
        ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(valorTotalRecebimento, TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
        ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(valorTotalEncargo, TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
        
        if (valorTotalDesconto.compareTo(BigDecimal.ZERO) > 0) {
            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(valorTotalDesconto, TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
        }
        
        if (valorTotalAcrescimo.compareTo(BigDecimal.ZERO) > 0) {
            ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(valorTotalAcrescimo, TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
        }
            
        ret.add(Util.padSeparar(GeraHtmlValePresente.xorRingConsumerImplements(""), Util.formataNumero(valorTotalRecebido, TotalizadorOperacao.decodeOperacaoText(""), 13), numeroColunas));
        ret.add(Util.replicate('-', numeroColunas));

        // Imprime as formas de pagamento
        ret.add(negrito(GeraHtmlValePresente.xorRingConsumerImplements("")));
        // One line per payment detail with the payment form's name and its total value.
        for (DetalhePagamento dp : contexto.getDetalhePagamentos()) {
            ret.add(Util.padSeparar(dp.getFinalizador().getNome() + TotalizadorOperacao.decodeOperacaoText(""), Util.formataNumero(dp.getPagamento().getValorTotal(), GeraHtmlValePresente.xorRingConsumerImplements(""), 13), numeroColunas));
        }
        
        ret.add(Util.replicate('-', numeroColunas));

        ret.add(TotalizadorOperacao.decodeOperacaoText("") + Util.formataDataHora(contexto.getOperacao().getHoraInicial(), GeraHtmlValePresente.xorRingConsumerImplements("")));
        
        ret.add(Util.padSeparar(TotalizadorOperacao.decodeOperacaoText(""), Util.formataNumero(saldoTotalDevedorSemAcrescimo, GeraHtmlValePresente.xorRingConsumerImplements(""), 13), numeroColunas));
        ret.add(Util.padSeparar(TotalizadorOperacao.decodeOperacaoText(""), Util.formataNumero(saldoTotalDevedorComAcrescimo, GeraHtmlValePresente.xorRingConsumerImplements(""), 13), numeroColunas));
        
        return ret;
    }

    
    /**
     * Abre um cupom não fiscal, registra o item e fecha o cupom
     * @param descricao - descrição do item não fiscal
     * @param numeroCupom - número do cupom acrescentado à descrição, se informado
     * @param impressao - indicador usado no registro do item
     * @return se a operação foi bem sucedida
     * @throws UnicoMensagemUsuarioException 
     */
    public boolean fechaCupomNaoFiscal(String descricao, String numeroCupom, String impressao)
            throws UnicoMensagemUsuarioException {
        
        // Opens the drawer and then keeps trying to open a non-fiscal receipt. The loop leaves
        // only after a successful open: declining the retry prompt runs EcfIndisponivelAcao and
        // then tries again.
        OperacaoUtil.getInstance().abreGaveta();
        boolean ok = false;
        boolean erro = true;

        while (erro) {
            ok = impressoraFiscal.abreCupomNaoFiscal();
            erro = false;

            // On success the operation date is synced and continue re-tests the loop with erro
            // already false, which ends the loop.
            if (ok) {
                atualizaDataMovimentoOperacaoSql();
                continue;
            }
            // Tentou abrir o NaoFiscal
            if (!new TentarNovamente().tentar()) {
                pdvControl.executaAcao(new EcfIndisponivelAcao());
            }
            
            // Deu erro, logo vai entrar no continue do while
            erro = true;
        }
        String linha = descricao;
        
        // Acrescenta o número do cupom à descrição, se informado
        if (!Util.stringNullOrEmpty(numeroCupom)) {
            linha = linha + TotalizadorOperacao.decodeOperacaoText("") + numeroCupom;
        }
        
        // The item value is the amount paid in the current operation's totals, not a value passed
        // in by the caller.
        BigDecimal valor = pdvControl.getOperacaoContexto().getTotalizadores().getValorPago();
        
        // Registers the single item and closes through fechaCupom(false). That runs subtotal,
        // payments, close, registration as type 0 and any follow-up TEF prints.
        ok = impressoraFiscal.registraItemNaoFiscal(linha, valor, impressao);
        
        if (ok) {
            ok = fechaCupom(false);
        }

        return ok;
    }
    
    
    /**
     * Fecha o cupom não fiscal e registra o documento emitido.
     */
    private boolean fechaRegistraCupomNaoFiscal(OperacaoContexto operacaoContexto) {

        // Closes the non-fiscal receipt using the operation context, and registers the document
        // only when the close succeeds.
        boolean ok = impressoraFiscal.fechaCupomNaoFiscal(operacaoContexto);
        if (ok) {
            // 0: comprovante não fiscal (1 é o relatório gerencial, 2 o vinculado, 3 o não fiscal cancelado)
            registraDocumentoEmitidoEcf(0);
        }

        return ok;
    }

    /**
     * Cancela o cupom não fiscal fechado e registra o documento emitido.
     */
    private boolean cancelaRegistraCupomNaoFiscalFechado() {
        
        // Cancels the last non-fiscal receipt and registers type 3 only on success.
        boolean ok = impressoraFiscal.cancelaCupomNaoFiscalFechado();
        if (ok) {
            registraDocumentoEmitidoEcf(3);
        }

        return ok;
    }
        
    
    /**
     * cancela o ultimo cupom emitido
     * @param cupomFiscal 
     * @return 
     */
    public boolean cancelaUltimaOperacao(boolean cupomFiscal, String coo, List<CupomVinculado> vinculados) {
        
        // Cancels the linked receipts that followed the last operation, last first, then the
        // operation's own receipt (fiscal or non-fiscal). The first failed linked cancel stops the
        // loop, and the main receipt is then left alone.
        boolean ok = true;
        
        int nro = Util.string2int(coo);
        
        
        for (int i = vinculados.size(); i > 0 ; i--) {
            
            // Each linked receipt gets the COO counted up from the operation's COO. With coo "100"
            // and two linked receipts, the second gets 102 and the first 101.
            vinculados.get(i -  1).setCoo(nro + i);
            
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + vinculados.get(i -  1).getCoo());
            
            if (!impressoraFiscal.cancelaCupomVinculadoFechado(vinculados.get(i - 1))) {
                ok = false;
                pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText("") + pdvControl.getImpressoraFiscal().getMensagemErro());
                break;
            }
        }
        if (ok) {
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + coo);
            // Fiscal receipts are cancelled directly; non-fiscal ones also record a type 3
            // document.
            ok = cupomFiscal ? impressoraFiscal.cancelaCupomFiscalFechado() : cancelaRegistraCupomNaoFiscalFechado();
        }
        
        return ok;
    }
    
    /**
     * Faz a redução Z da impressora fiscal
     * @return
     */
    public boolean reducaoZ() {
        
        // Issues the Z reduction and stores its data in the order the printer model requires:
        // before printing when capturaDadosAntesReducaoZ is true, after printing otherwise. When
        // the data cannot be read it returns false; in the before-case nothing is printed. When
        // the reduction printed, stock is refreshed with the printer's date and time. Daylight
        // saving is adjusted last.
        ReducaoZPdv rz;
        boolean ok;
        
        pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
        
        BigDecimal percentualMemoriaLivre = BigDecimal.ZERO;
        int reducoesRestantes = 0;
        
        // With the configuration at 1 (the default), free memory and remaining reductions are
        // read. One is subtracted because the reduction about to be issued uses up one. Otherwise
        // both stay 0.
        if(pdvControl.getConfiguracao().getInt(GeraHtmlValePresente.xorRingConsumerImplements(""), 1) == 1) {
            percentualMemoriaLivre = impressoraFiscal.getPercentualMemoriaLivre();
            reducoesRestantes = impressoraFiscal.getReducoesZRestantes() - 1;
        }
        
        rz = null;
        
        // The printer clock is read before printing, so the stored reduction and the stock refresh
        // use the time the reduction started.
        LocalDateTime dataHoraImpressora = impressoraFiscal.getDataHora();
        
        if (impressoraFiscal.capturaDadosAntesReducaoZ()) {
            rz = getReducaoZ(true);
        
            if (rz != null) {
                
                rz.setDataHora(dataHoraImpressora);
                
                pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
                
                if (gravaReducaoZ(rz, percentualMemoriaLivre, reducoesRestantes)) {
                
                    pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + rz.getCrz() + TotalizadorOperacao.decodeOperacaoText(""));
                
                }
                
            } else {
                return false;
            }
        }
        
        // The result of printing decides the return value. The CRZ and the type 7 document record
        // are updated whether or not printing succeeded.
        ok = impressoraFiscal.imprimeReducaoZ();
        pdvControl.setEcfCrz(impressoraFiscal.getCRZ());
        registraDocumentoEmitidoEcf(7);
        
        if (!impressoraFiscal.capturaDadosAntesReducaoZ()) {
            // Captura e grava os dados após emitir a redução Z
            
            
            rz = getReducaoZ(true);
           
            // On printers that capture afterwards, missing data returns false even though the
            // reduction has already been printed.
            if (rz == null) {
                return false;
            } else {
                
                pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));
                
                if (gravaReducaoZ(rz, percentualMemoriaLivre, reducoesRestantes)) {
                    pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText("") + rz.getCrz() + GeraHtmlValePresente.xorRingConsumerImplements(""));
                
                }
            }
        }
        
        if (ok) {
            
            AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes(dataHoraImpressora);
            
        }
        
        // Runs only when the method gets this far, so an early return for missing data skips the
        // daylight-saving adjustment.
        alterarHorarioVeraoProgramado();

        return ok;
        
    }

    /**
     * Altera horario verao programado se este deve ser considerado
     */
    private void alterarHorarioVeraoProgramado() {
        // Mode 1 switches the printer into daylight saving when it is not in it. Mode 2 switches
        // it out when it is. Values outside 1..2, including the default 0, do nothing.
        int modoHorarioVerao = pdvControl.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText(""), 0);

        if (modoHorarioVerao < 1 || modoHorarioVerao > 2) {
            return;
        }

        boolean isHorarioVerao = impressoraFiscal.isHorarioVerao();

        // On Bematech printers, leaving daylight saving needs user confirmation and shows
        // JanelaSaidaHorarioVerao first. Other printers leave without asking.
        if (impressoraFiscal.isClasseDe(ImpressoraFiscalBematech.class)) {
            if ((modoHorarioVerao == 1) && !isHorarioVerao) {
                // Acusar mensagem e ajustar para horario de verão
                alteraHorarioVeraoExibeMensage(true);
            }
            if ((modoHorarioVerao == 2) && isHorarioVerao) {
                // Acusar mensagem e ajustar para horario apenas se confirmar
                if (pdvControl.confirma(GeraHtmlValePresente.xorRingConsumerImplements(""), TotalizadorOperacao.decodeOperacaoText(""), GeraHtmlValePresente.xorRingConsumerImplements(""))) {

                    new JanelaSaidaHorarioVerao();

                    alteraHorarioVeraoExibeMensage(false);
                }
            }
        } else {

            if ((modoHorarioVerao == 1) && !isHorarioVerao) {
                // Acusar mensagem e ajustar para horario de verão
                alteraHorarioVeraoExibeMensage(true);
            }

            if ((modoHorarioVerao == 2) && isHorarioVerao) {
                alteraHorarioVeraoExibeMensage(false);
            }
        }
    }

    /**
     * Altera horario de verao e exibe informação para usuario
     * @param isHorarioVerao 
     */
    public void alteraHorarioVeraoExibeMensage(boolean isHorarioVerao) {
        // Sets the printer's daylight-saving flag. On success it also clears a value kept through
        // ImpressoraFiscal.setValor. Either way the user sees a message, and on failure that
        // message carries the printer's error text.
        boolean ok = impressoraFiscal.setHorarioVerao(isHorarioVerao);
        if (ok) {
            ImpressoraFiscal.setValor("", 0);
            String mensagem = isHorarioVerao ? TotalizadorOperacao.decodeOperacaoText("") : GeraHtmlValePresente.xorRingConsumerImplements("");
            pdvControl.exibeMensagem(TotalizadorOperacao.decodeOperacaoText(""), mensagem);
        } else {
            pdvControl.exibeMensagem(GeraHtmlValePresente.xorRingConsumerImplements(""), TotalizadorOperacao.decodeOperacaoText("") + impressoraFiscal.getMensagemErro());
        }
    }
    
    /**
     * Stores a Z reduction and runs the follow-up generation steps. It returns false only for a
     * null reduction. A reduction without a movement date is skipped silently, and one that fails
     * isReducaoZValida is only logged; both still return true.
     */
    public boolean gravaReducaoZ(ReducaoZPdv rz, BigDecimal percentualMemoriaLivre, int reducoesRestantes) {
        if (rz == null) {
            return false;
        }
        
        if (rz.getDataMovimento() != null) {
            if (isReducaoZValida(rz)) {
                rz.setPercentualMemoriaLivre(percentualMemoriaLivre);
                rz.setReducoesRestantes(reducoesRestantes);
                
                ReducaoZ red = null;
                
                // The save runs in its own SQL transaction. Any Throwable rolls back and reports a
                // fatal error, and red stays null.
                try {
                    ConnectionSql.inicioTransacao();
                
                    red =  new ControladorReducaoZPdv().grava(rz);

                    ConnectionSql.commit();
                } catch (Throwable t) {
                    ConnectionSql.rollback();
                    pdvControl.erroFatal(GeraHtmlValePresente.xorRingConsumerImplements(""), TotalizadorOperacao.decodeOperacaoText(""), t);
                }

                // Movement generation for the date runs even after a failed save.
                new MovimentoEcf().gerar(rz.getDataMovimento());
                
                // Bloco X steps run only for branches required to transmit. The reduction is sent
                // only when the save returned a record, and pending items are checked last.
                if (CredenciamentoBlocoX.isFilialObrigadaTransmitirBlocoX(pdvControl.getSessao().getFilial())) {
                    blocoX(() -> VerificaGeraBlocoX.getInstance().estoque());
                
                    if (red != null) {
                        ReducaoZ finalReducaoZ = red;
                        blocoX(() -> VerificaGeraBlocoX.getInstance().reducaoz(finalReducaoZ));
                    }
                    blocoX(() -> VerificaGeraBlocoX.getInstance().verificarPendencias());
                }
                
            } else {
                pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + rz.getCrz() + TotalizadorOperacao.decodeOperacaoText("") + rz.getDataMovimento());
            }
        }
        
        return true;
    }
    
    /**
     * Runs one Bloco X step and logs a user-message exception instead of propagating it, so a
     * failure in estoque does not stop the reducaoz or pendencias steps.
     */
    private void blocoX(UnicoConsumerInterface unico) {
        try {
            unico.consumir();
        } catch (UnicoMensagemUsuarioException unice) {
            pdvControl.getLog().escreveErro("", unice);
        }
    }
    
    /**
     * Rejects reductions whose movement date is more than 365 days before the current date, or
     * whose final COO, CRZ, CRO or equipment number is 0, or whose serial number is missing.
     */
    private boolean isReducaoZValida(ReducaoZPdv rz) {
        
        LocalDate dataAtual = DataHoraFactory.getData();
        LocalDate dataLimite = dataAtual.minusDays(365);
        
        if (rz.getDataMovimento().compareTo(dataLimite) < 0) 
        {
            return false;
        }
        else if (rz.getCooFinal() == 0 || rz.getCrz() == 0 || rz.getCro() == 0 || rz.getNumeroEquipamento() == 0 || Util.stringNullOrEmpty(rz.getNumeroSerie()))
        {
            return false;
        }
        else 
        {
            return true;
        }
    }

    /**
     * A missing serial number is taken to mean the printer is not answering. fechaCupom relies on
     * this before treating a failed close as done.
     */
    private boolean impressoraOnline() {
        return (impressoraFiscal.getNumeroSerie() != null);
    }
   
    /**
     * verifica se o comprovante está aberto e @return true caso consiga fechar
     * o comprovante e false caso impressora estive offline
     */    
    private boolean fechaComprovanteTef() {
        // Closes whatever TEF document is open: type 3 as a linked receipt, type 4 as a management
        // report, each with its registration. For any other type it clears two stored values and
        // returns true, so the retry loop in imprimeComprovanteTef can go on printing.
        int tipoDocumento = impressoraFiscal.getTipoDocumentoAberto();
        if (tipoDocumento == 3) {
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));
            return fechaRegistraCupomVinculado();
        } else if (tipoDocumento == 4) {
            pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
            return fechaRegistraRelatorioGerencial();
        }
        ImpressoraFiscal.setValor("", 0);
        ImpressoraFiscal.setValor("", 0);
        return true;
    }
    
    /**
     * utilizado para imprimir uma cópia da sangria e suprimento
     * @param isSangria
     * @param valor
     * @param data
     * @param usuario
     * @return
     */
    public boolean imprimirCopiaSangriaSuprimento(Boolean isSangria, BigDecimal valor,  LocalDateTime data, UsuarioPdv usuario) {
        // Prints a copy of a cash withdrawal or supply as a management report: a type line chosen
        // by isSangria, date and time, value in width 10, and the user's name. isSangria is a
        // Boolean, so a null value fails when it is unboxed.
        List<String> comprovante = new ArrayList<String>();
        StringBuilder tipoLanc = new StringBuilder(GeraHtmlValePresente.xorRingConsumerImplements(""));
        tipoLanc.append(isSangria ? TotalizadorOperacao.decodeOperacaoText("") : GeraHtmlValePresente.xorRingConsumerImplements(""));
        comprovante.add(tipoLanc.toString());
        comprovante.add(TotalizadorOperacao.decodeOperacaoText("") + Util.formataDataHora(data, GeraHtmlValePresente.xorRingConsumerImplements("")));
        comprovante.add(TotalizadorOperacao.decodeOperacaoText("") + Util.formataNumero(valor, GeraHtmlValePresente.xorRingConsumerImplements(""), 10));
        comprovante.add(TotalizadorOperacao.decodeOperacaoText("") + usuario.getNome());
        
        String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(GeraHtmlValePresente.xorRingConsumerImplements(""));
        return imprimeRelatorioGerencial(codigo, comprovante);
    }

    /**
     * Starts the product image download before queueing, so the image can be fetched while earlier
     * items are still printing.
     */
    public void venderItemFilaImpressao(DetalheItem detalheItem) {
        GerenciadorImagem.getInstance().addDownloadImagem(detalheItem);
        filaImpressao.offer(detalheItem);
    }

    /**
     * com base na tributação ICMS do produto, encontra o codigo do totalizador
     * da impressora fiscal para o produto
     * @return
     */
    public String getCodigoTotalizadorParcial(ProdutoPdv pdv) {
        // Finds the printer totalizer for the product's ICMS rate. When one is found, the result
        // combines the code zero-padded to 2 with the rate, or a one- or two-character prefix of
        // the rate with the code, depending on how the rate string begins. When the printer has no
        // totalizer for the rate it returns null.
        String aliquota = pdv.getTributacao().getTributacaoIcms();
        
        String codigoTotalizador;
        codigoTotalizador = impressoraFiscal.getCodigoTotalizadorImposto(aliquota);
        
        if (impressoraFiscal.getCodigoTotalizadorImposto("" + aliquota) != null) {
            codigoTotalizador = impressoraFiscal.getCodigoTotalizadorImposto("" + aliquota);            
        } 
        if (codigoTotalizador != null) {
            if (aliquota.startsWith("") || aliquota.startsWith("")) {
                return Util.zeroEsquerda(codigoTotalizador, 2) + aliquota;
            } else if (aliquota.startsWith(TotalizadorOperacao.decodeOperacaoText("")) || aliquota.startsWith(GeraHtmlValePresente.xorRingConsumerImplements("")) || aliquota.startsWith(TotalizadorOperacao.decodeOperacaoText(""))) {
                aliquota = aliquota.substring(0, 2);
                return aliquota + codigoTotalizador;
            } else if (aliquota.startsWith(GeraHtmlValePresente.xorRingConsumerImplements("")) || aliquota.startsWith(TotalizadorOperacao.decodeOperacaoText("")) || aliquota.startsWith(GeraHtmlValePresente.xorRingConsumerImplements(""))) {
                aliquota = aliquota.substring(0, 1);
                return aliquota + codigoTotalizador;
            }
        }
        
        return null;
    }
        
    /**
     * Virtual items never reach the printer; only the running total and the sales panel (mode 6)
     * are updated, using the item's gross price.
     */
    private void venderItemVirtual(DetalheItem di) {
        Item item = di.getItem();

        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(item.getPrecoBruto(), true, 0, di);
        pdvControl.getPainelVenda().escreveItem(di, 6);        
    }
    
    public void venderItem(DetalheItem di){        
        venderItem(di, true);
    }
    
    /**
     * Prints one item and records it. Before printing it ensures a fiscal receipt is open and
     * builds the printed description. Kit types other than SEM_KIT and KIT_COMPONENTE are only
     * stored, not printed. subtotalizaPromocao lets callers skip recalculating promotion
     * discounts.
     */
    public void venderItem(DetalheItem di, boolean subtotalizaPromocao) {
        Item item = di.getItem();
        ProdutoPdv pdv = di.getProduto();
        
        // The totalizer code may be null when the printer has no matching rate.
        item.setCodigoTotalizadorParcial(getCodigoTotalizadorParcial(pdv));
        
        pdvControl.getOperacaoContexto().addProduto(pdv);
        
        abrirCupomFiscal();
        
        String descricaoAdicional = getDescricaoAdicional(di);
        // The stored additional description is cut with Util.left to 500 characters, but the
        // printed description below uses the full text.
        item.setDescricaoAdicional(Util.left(descricaoAdicional, 500));
        
        String descricao = pdv.getDescricao() + TotalizadorOperacao.decodeOperacaoText("") + descricaoAdicional;

        // When enabled, CEST and NCM are placed in front of the description.
        if (pdvControl.imprimirCestNCM()){
            descricao = "" + pdv.getCest() + "" + pdv.getNcm() + "" + descricao;
        }

        di.setDescricao(descricao);

        if (item.getKit() == TipoKit.SEM_KIT || item.getKit() == TipoKit.KIT_COMPONENTE) {
            GravarItem gi = new GravarItem(di);
            // Counters are updated before printing, so GravarItem has them when incluir runs after
            // a successful print.
            gi.atualizaContadores();
            
            boolean ok = pdvControl.getImpressoraFiscal().vendeItem(di); 
            if (ok) {
                BigDecimal total =  pdvControl.getImpressoraFiscal().getPrecoTotalUltimoItem();
                
                // A zero or negative total from the printer is reported as a fatal error.
                if (total.compareTo(BigDecimal.ZERO) <= 0) {
                    pdvControl.erroFatal(GeraHtmlValePresente.xorRingConsumerImplements(""), "");
                }
                // Gross price is worked back from the printer total: total + item discount − item
                // surcharge + promotion discount. Example: total 90, discount 10, surcharge 0,
                // promotion 5 gives 105.
                item.setPrecoBruto(total.add(item.getDescontoItem()).subtract(item.getAcrescimoItem()).add(item.getDescontoPromocao()));
            
                gi.incluir();
                SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(total, true, ItemUtil.getInstance().getNumeroItens(di), di);

                pdvControl.getPainelVenda().escreveItem(di, 0);
            
                // Cancela o item logo após imprimir, quando marcado para isso
                if (di.isCancelarAposImprimir()) {
                    new CancelaItem().gravaImprime(di);
                }

                // Promotion totals are recalculated after each item unless the caller turns this
                // off.
                if (subtotalizaPromocao) {
                    new TotalizaDescontoPromocoes().totalizar();
                }
                pdvControl.getMonitoramento().vendeItem(di);
            }
            else {
                pdvControl.erroFatal(TotalizadorOperacao.decodeOperacaoText(""), "");
            }
        }
        else {
            GravarItem gi = new GravarItem(di);
            gi.incluir();        
        }
    }
    
    /**
     * Opens a fiscal receipt only when none is open and the printer's current receipt value is not
     * positive, so repeated calls during a sale do nothing. Without PafEcfUtil authorization it
     * reports a fatal error and returns. Once the receipt opens, it sets the date from the
     * printer, refreshes stock, and marks the start of the operation for InicioOperacao and
     * monitoring.
     */
    private void abrirCupomFiscal(){
        if (!(impressoraFiscal.isCupomFiscalAberto() || impressoraFiscal.getValorCupomAtual().compareTo(BigDecimal.ZERO) > 0)) { // Verifica se algum cupom esta aberto
            if (!PafEcfUtil.isAutorizada()) {
                pdvControl.erroFatal(GeraHtmlValePresente.xorRingConsumerImplements(""), pdvControl.getImpressoraFiscal().getMensagemErro());
                return;
            }
            
            /*
             * Somente desabilita o menu(F1)
             * caso o usuario esteja na operacao
             * de venda
             */
            if (pdvControl.getAcaoAtual() instanceof VendaAcao) {
                pdvControl.getPdv().habilitaMenus(false); // desabilita o menu
                
            }
            
            // The loop leaves on a successful open, or when the printer already reports document
            // type 1. Otherwise it asks the user to retry, and declining raises a fatal error.
            while (true) {
                if (pdvControl.getImpressoraFiscal().abreCupomFiscal()) {
                    atualizaDataMovimentoOperacao();

                    // Atualiza o saldo de estoque no início da venda
                    AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes();
                    break;
                }


                if (pdvControl.getImpressoraFiscal().getTipoDocumentoAberto() == 1) {
                    break;
                }
                
                if (!new TentarNovamente().tentar()) {                                                    
                    pdvControl.erroFatal(TotalizadorOperacao.decodeOperacaoText(""), "");
                }
            }
            
            // The open flag is set even when the loop left because a document of type 1 was
            // already open.
            impressoraFiscal.setCupomFiscalAberto(true);

            new InicioOperacao().marcaInicioOperacao();
            pdvControl.getMonitoramento().abreCupomFiscal(pdvControl.getOperacaoContexto().getOperacao());
        }       
    }
    
    /**
     * Builds the additional description in a fixed order: reference, observations, serial number,
     * variations, packaging, lot, item information, and product information when filial property
     * 37 is set. Empty parts are skipped.
     */
    private String getDescricaoAdicional(DetalheItem item) {
        Item it = item.getItem();
        ProdutoPdv pp = item.getProduto();
        StringBuilder sb = new StringBuilder(128);
        addReferencia(pp, sb);
        addDescricaoAdicional(sb, item.getObservacoes());
        if (!Util.stringNullOrEmpty(it.getNumeroSerie())) {
            addDescricaoAdicional(sb, GeraHtmlValePresente.xorRingConsumerImplements("") + it.getNumeroSerie());
        }
        if (!Util.stringNullOrEmpty(it.getVariacoes())) {
            addDescricaoAdicional(sb, VariacaoHelper.getDescricao(pp.getId(), it.getVariacoes()));
        }
        addDescricaoAdicional(sb, pp.getDescricaoEmbalagem());
        if (pp.getLote() != null){
            addDescricaoAdicional(sb, TotalizadorOperacao.decodeOperacaoText("") + pp.getLote().getCodigo());
        }
        addDescricaoAdicional(sb, item.getInformacaoAdicional());
        
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 37)) {
            addDescricaoAdicional(sb, pp.getInformacaoAdicional());
        }
        return sb.toString();
    }
    
    /**
     * The reference is added only when the configuration value is 1, the sale is NFC-e or SAT, and
     * the reference is non-empty and equal to the product's original code.
     */
    private void addReferencia(ProdutoPdv pp, StringBuilder sb) {
        if (pdvControl.getConfiguracao().getInt(GeraHtmlValePresente.xorRingConsumerImplements("")) == 1 
                && (pdvControl.isNfceOuSat() && !Util.stringNullOrEmpty(pp.getReferencia())
                && pp.getReferencia().equals(pp.getCodigoOriginal()))) {
            addDescricaoAdicional(sb, TotalizadorOperacao.decodeOperacaoText("") + pp.getReferencia());
        }
    }
    
    /**
     * Appends non-empty text, with the separator only between entries, so the result never starts
     * with the separator.
     */
    private void addDescricaoAdicional(StringBuilder sb, String info) {
        if (!Util.stringNullOrEmpty(info)) {
            if (sb.length() > 0) {
                sb.append(GeraHtmlValePresente.xorRingConsumerImplements(""));
            }
            sb.append(info);
        }
    }
    
    /**
     * The operation date follows the printer's movement date. If the printer returns null, the
     * existing date is kept.
     */
    private void atualizaDataMovimentoOperacao() {
        LocalDate dataImpressora = impressoraFiscal.getDataMovimento();
        if (dataImpressora != null) {
            pdvControl.getOperacaoContexto().getOperacao().setData(dataImpressora);
        }
    }
    
    
    /**
     * Configuration 1 cuts the paper, 2 advances it and waits 5 seconds, and any other value does
     * nothing.
     */
    private void picotaPapel() {
        int tipo = pdvControl.getConfiguracao().getInt(TotalizadorOperacao.decodeOperacaoText(""));
        
        if (tipo == 1) {
            impressoraFiscal.cortaPapel();
        } else if (tipo == 2) {
            impressoraFiscal.avancaPapel();
            Util.espera(5000);
        }
        
        
    }

    /**
     * Cancela ou fecha o documento que estiver aberto na impressora fiscal
     *
     * @return boolean
     */
    public boolean cancelaQualquerDocumentoAberto() {
        // Cancels or closes the open document by printer type. 4 closes and registers a management
        // report. 1 saves the grand total and then cancels the fiscal receipt. 3 closes the linked
        // receipt. 2 cancels the non-fiscal receipt. Any other type returns true without touching
        // the printer.
        switch (impressoraFiscal.getTipoDocumentoAberto()) {
            case 4:
                return fechaRegistraRelatorioGerencial();
            case 1:
                while (true) {
                    if (false) {
                        continue;
                    }
                    
                    // The grand total is saved before cancelling, so the stored total reflects the
                    // receipt being cancelled.
                    atualizaControleGrandeTotal();
                    break;
                }
                return impressoraFiscal.cancelaCupomFiscalAberto();
            case 3:
                return fechaRegistraCupomVinculado();
            case 2:
                return impressoraFiscal.cancelaCupomNaoFiscalAberto();
            default:
                return true;
        }
    }

    /**
     * @return se a operação foi bem sucedia
     */
    public boolean fechaRegistraCupomVinculado() {

        // The document is registered as type 2 whatever the close returned, and the close result
        // is passed back.
        boolean ok = impressoraFiscal.fechaCupomVinculado();
        registraDocumentoEmitidoEcf(2);
        return ok;
    }

    /**
     * fecha o relatorio gerencial abeto na impressora fiscal
     *
     * @return se o fechamento foi gravado com sucesso.
     */
    public boolean fechaRegistraRelatorioGerencial() {
        // Closes the management report and registers it with the type in documentoRG, only when
        // the close succeeds. documentoRG goes back to 1 whether or not it succeeded.
        boolean ok = impressoraFiscal.fechaRelatorioGerencial();
        if (ok) {
            registraDocumentoEmitidoEcf(documentoRG);
        }
        
        documentoRG = 1;
        
        return ok;
    }
    
    /**
     * metodo usado para ficar em laço ate que a
     * fila de impressao fique vazia
     */
    public void esperaDescarregarFila() {
        // Blocks the calling thread, checking every 500 ms, until the worker has printed and
        // removed every queued item. There is no time limit.
        while (!isFilaImpressaoVazia()) {
            Util.espera(500);            
        }
    }
    
    /**
     * True only after the worker has polled the last item, because items stay at the head while
     * they print.
     */
    public boolean isFilaImpressaoVazia() {
        return filaImpressao.isEmpty();
        
    }
    
    /**
     * Aguarda a gaveta fechar após o fechamento da operação
     * 
     */
    public void esperaGavetaFechar(Acao acao) {
        // Shows the drawer message, copies one stored counter into another through
        // ImpressoraFiscal.setValor, and starts a SwingWorker that waits for the drawer to close
        // before running acao.
        pdvControl.getPainelEntradaSaida().habilitaMensagem(GeraHtmlValePresente.xorRingConsumerImplements(""));
        TarefaEsperaGavetaFechar tarefaEspera = new TarefaEsperaGavetaFechar(acao);
        ImpressoraFiscal.setValor(TotalizadorOperacao.decodeOperacaoText(""), ImpressoraFiscal.getValorInteger(GeraHtmlValePresente.xorRingConsumerImplements("")));
        tarefaEspera.execute();        
    }
    
    
    /**
     * Executa a ação depois de constatar o fechamento da gaveta
     * ou depois que o tempo for excedido
     */
    private class TarefaEsperaGavetaFechar extends SwingWorker<Object, Object> {
        
        /**
         * Action run when the wait ends, either directly or wrapped in SupervisorGavetaAcao.
         */
        Acao acao;
        /**
         * Last drawer reading; done() uses it to decide whether a supervisor is needed.
         */
        boolean gavetaAberta = false;
        /**
         * Seconds the drawer has been counted open. It starts from a stored value so time already
         * counted is kept, and it is saved every second.
         */
        int tempo;
        
        public TarefaEsperaGavetaFechar(Acao acao) {
            tempo = ImpressoraFiscal.getValorInteger(PromocaoUtil.decodeInformationMenuBar(""));
            this.acao = acao;
        }
        
        /**
         * Polls the drawer once a second. A configuration flag of 1 inverts the sensor reading.
         * The loop ends when the drawer reads closed or tempo passes limite. Only non-supervisor
         * users with a positive limit are timed. Example: limite 30 and a stored tempo of 10 start
         * the countdown at 20, and the loop ends once tempo reaches 31. With limite 0, or for a
         * supervisor, it waits until the drawer closes.
         */
        @Override
        protected Object doInBackground() {
            int limite = pdvControl.getConfiguracao().getInt(VendaManual.decryptText(""));
            int cronometro = limite;
            if (tempo > 0) {
                cronometro -= tempo;
            }
            while (true) { 

                gavetaAberta = impressoraFiscal.getGavetaAberta();
                if (pdvControl.getConfiguracao().getInt(PromocaoUtil.decodeInformationMenuBar(""), 0) == 1) {
                    gavetaAberta = !gavetaAberta;
                }
                
                if (gavetaAberta) { // Se gaveta aberta
                    // Verifica se tem informar o tempo que a gaveta ficará aberta
                    if (limite > 0 && !pdvControl.getUsuario().isSupervisor()) {
                        tempo++;
                        ImpressoraFiscal.setValor(VendaManual.decryptText(""), tempo);
                        String mensagemAdicional;
                        // The countdown message shows the seconds left until it reaches 0, then
                        // switches to the overtime message.
                        if (cronometro >= 0) {
                            mensagemAdicional = PromocaoUtil.decodeInformationMenuBar("") + (cronometro--) + VendaManual.decryptText("")  ;
                        } else {
                            mensagemAdicional = PromocaoUtil.decodeInformationMenuBar("");
                        }
                        pdvControl.getPainelEntradaSaida().habilitaMensagem(VendaManual.decryptText("") + mensagemAdicional);
                    }
                } else { // Se gaveta fechada
                    break;
                }
                
                if (tempo > limite) {
                    break;
                }
    
                Util.espera(1000);
            }
            
            return null;
        }

        /**
         * Runs on the Swing thread. A drawer still open after timing, for a non-supervisor,
         * triggers SupervisorGavetaAcao; otherwise the stored time is reset to 0 and the action
         * runs.
         */
        @Override
        protected void done() {
            if (tempo > 0 && !pdvControl.getUsuario().isSupervisor() && gavetaAberta) {
                pdvControl.executaAcao(new SupervisorGavetaAcao(acao));
            } else {
                ImpressoraFiscal.setValor(PromocaoUtil.decodeInformationMenuBar(""), 0);
                pdvControl.executaAcao(acao);
            }
        }    
    }

    /**
     * obtém o código nacional da ECF pela impressora ou, se não disponível,
     * pelo arquivo de configuração
     *
     * @return
     */
    public String getCodigoNacionalEcf(String fabricante, String modelo, String versao) {
        // Takes the national code from the printer only when it has exactly 6 characters.
        // Otherwise it searches the configuration file for a line with exactly 4 fields, a
        // 6-character code, and matching maker, model and version. The last matching line wins,
        // and with no match the result is null. Read errors become UnicoException.
        String ret = impressoraFiscal.getCodigoNacionalEcf();
        if (ret != null && ret.length() != 6) {
            ret = null;
        }
        if (ret == null) {

            // não conseguiu identificar pode ser ECF que não possui essa informação na memória
            // vamos tentar identificar a partir do arquivo de configuração
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(TotalizadorOperacao.decodeOperacaoText("")), StandardCharsets.UTF_8))) {
                String linha;
                String[] array;
                while ((linha = br.readLine()) != null) {
                    array = linha.split(GeraHtmlValePresente.xorRingConsumerImplements(""));
                    if (array.length == 4 && array[0].length() == 6
                            && fabricante.equals(array[1])
                            && modelo.equals(array[2])
                            && versao.equals(array[3])) {
                        ret = array[0];
                    }
                }
            } catch (IOException e) {
                throw new UnicoException(TotalizadorOperacao.decodeOperacaoText(""), e);
            }
        }
        return ret;
    }

    /**
     * Indica se a impressora está ligada
     *
     * @return boolean
     */
    public boolean isLigada() {
        // Any status other than 0 counts as switched on.
        return impressoraFiscal.getStatusImpressoraFiscal() != 0;
    }

    /**
     * metodo usado para imprimir os comprovantes de tef, como cupom vinculado
     * ou relatorio gerencial, permitindo repetir a impressao em caso de erro
     */
    public boolean imprimeComprovanteTef(boolean isComprovanteCredito, DetalhePagamento dp, List<String> comprovante, List<String> comprovanteReduzido) {
        
        // Prints a TEF voucher, as a linked receipt for credit and as a management report
        // otherwise, while the keyboard is locked. On failure it loops: the user can decline,
        // which returns false, or the open document is closed and the voucher reprinted until it
        // succeeds. Each attempt resets the printer first.
        boolean ok = false;
        
        pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));

        pdvControl.bloqueiaTeclado(true);
        
        if (isComprovanteCredito) { // comprovante tef deve ser impresso como cupom vinculado e nao como relatorio gerencial
            // Dá um reset na impressora fiscal para mudar o tipo de DOC aberto
            impressoraFiscal.reset();
            ok = imprimeCupomVinculado(dp, comprovante);    
        } else {
            // Dá um reset na impressora fiscal para mudar o tipo de DOC aberto
            impressoraFiscal.reset();
            // Before a management report, any open document is cancelled or closed, because the
            // report can only open on an idle printer.
            cancelaQualquerDocumentoAberto();
            String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(TotalizadorOperacao.decodeOperacaoText(""));
            ok = imprimeRelatorioGerencial(codigo, comprovante, false);
        }
        
        if (!ok) {
            // On the first failure, the reduced voucher, an empty cut entry and the full voucher
            // are joined into one list. The caller's reduced list is then cleared, so later
            // retries and later calls do not print the reduced part twice.
            if (comprovanteReduzido != null && !comprovanteReduzido.isEmpty()) {
                List<String> comp = new ArrayList<String>(comprovanteReduzido);
                comp.add("");
                comp.addAll(comprovante);
                comprovante = comp;
                //limpando o comprovante reduzido para que nas proximas vezes vá diretamente
                //esta nova lista concatenada
                comprovanteReduzido.clear();
            }

            boolean erro = true;

            while (erro) {

                //
                // Se não for insistido, não repete
                //
                if (!new TentarNovamente().tentarQuandoTef()) {
                    erro = false;
                    ok = false;
                    
                    impressoraFiscal.reset();

                    continue;
                }

                impressoraFiscal.reset();

                // If the open document cannot be closed, it waits 1 second and goes back to the
                // retry prompt without reprinting.
                ok = fechaComprovanteTef();
                if (!ok) {
                    Util.espera(1000);
                    continue;
                }
                    
                /* existe a possibilidade de no loop anterior ter imprimido alguma 
                 * linha antes de dar falta de papel e pior caso ter imprimido ate
                 * a metade de uma linha. Sendo assim resta-nos descobrir que o
                 * comprovante deve ser impresso como cupom vinculado
                 */
                
                isComprovanteCredito = 
                        impressoraFiscal.getTipoDocumentoFechado() == 1;
                
                if (isComprovanteCredito) {
                
                    ok = imprimeCupomVinculado(dp, comprovante);
                } else {
                    
                    ok = 
                            imprimeRelatorioGerencial(pdvControl.getConfiguracao().getCodigoRelatorioGerencial(
                            GeraHtmlValePresente.xorRingConsumerImplements("")), comprovante, false);
                }
                
                // The loop repeats until a print succeeds or the user declines.
                erro = !ok;
            }
        }
        
        pdvControl.desbloqueiaTeclado();
        
        return ok;
    }

    /**
     * @param fiscal - indica se será um cupom fiscal 
     * @return se a operação foi bem sucedida
     * @throws UnicoMensagemUsuarioException 
     */
    public boolean fechaCupom(boolean fiscal) throws UnicoMensagemUsuarioException {
        
        // Closes the current receipt, fiscal or not. The order is subtotal, then each other
        // payment, then optional total validation, then close with TEF confirmation, then linked
        // receipts and reports. Each printer step repeats while it fails and the user asks to
        // retry. When the close is not confirmed, pending TEF transactions are finalized as failed
        // and digital-wallet payments are cancelled.
        pdvControl.bloqueiaTeclado(true);
        
        boolean ok = false;
        
        OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
        
        PagamentoFechamentoCupom par = operacaoContexto.getPagamentoFechamentoCupom();
        
        pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));

        OperacaoUtil.getInstance().abreGaveta();
        
        boolean erro = true;

        pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));
        
        while (erro) {
            if (fiscal) {
                ok = impressoraFiscal.subtotalizaCupomFiscal(operacaoContexto);
            } else {
                ok = impressoraFiscal.subtotalizaCupomNaoFiscal(operacaoContexto);
            }
            
            // Subtotal failure with no retry leaves ok false, so no payment is sent and the close
            // is skipped.
            erro = !ok && new TentarNovamente().tentarQuandoTef();
        }

        pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));

        // Lançando os pagamentos
        int i = 0;
        
        DetalhePagamento dpTef = par.getPagamentoTef();
        DetalhePagamento dpCredito = par.getPagamentoCredito();
        DetalhePagamento dpTefCheque = par.getPagamentoTefCheque();
        
        // Payment indexes are assigned from 1 in list order. Once one payment fails and is not
        // retried, the remaining ones are not sent.
        for (DetalhePagamento dp : par.getOutrosPagamentos()) {
            if (ok) {
                i++;
                dp.setIndice(i);
                erro = true;
                while (erro) {
                
                    ok = impressoraFiscal.efetuaPagamento(fiscal, dp);
                    erro = !ok && new TentarNovamente().tentarQuandoTef();
                }
             }
        }
        
        // Armazena os totalizadores para validar o RateioOperacao
        if (fiscal && impressoraFiscal.capturaTotalizadores()  && pdvControl.getConfiguracao().getInt(GeraHtmlValePresente.xorRingConsumerImplements(""),1) == 1) {
            validarOperacao(operacaoContexto);
        }

        pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));

        if (ok) {
            erro = true;
            while (erro) {
                if (fiscal) {
                    // After a successful fiscal close, the wallet transaction file is deleted, TEF
                    // is confirmed, and the operation is processed or replicated. The grand total
                    // is saved even after a failed close.
                    ok = impressoraFiscal.fechaCupomFiscal(operacaoContexto);
                    if (ok) {
                        CarteiraDigitalManager.getInstance().excluirArquivoTransacoes();
                        pdvControl.getTef().confirmaCupomFechadoTef();
                        new ProcessamentoOperacao().replicaOuProcessaOperacao(operacaoContexto.getOperacao(), null);
                    }
                    
                    pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));

                    // Atualizando da Grande Total
                    atualizaControleGrandeTotal();
                    
                } else {
                    
                    ok = fechaRegistraCupomNaoFiscal(operacaoContexto);
                    if (ok) {
                        pdvControl.getTef().confirmaCupomFechadoTef();
                    }
                }
    
                erro = !ok && new TentarNovamente().tentarQuandoTef();
                
                // Deu erro, impressora online e nenhum documento aberto: força o processamento da operação,
                // pois provavelmente o cupom fiscal foi gerado
                if (erro && impressoraOnline() && impressoraFiscal.getTipoDocumentoAberto() == 0) {
                    ok = true;
                    erro = false;
                    new ProcessamentoOperacao().replicaOuProcessaOperacao(operacaoContexto.getOperacao(), null);
                }
            }
        }

        if (!ok) {
            
            pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));

            // The keyboard is unlocked only while the TEF pending transaction is finalized and
            // wallet payments are cancelled, because those steps may show messages.
            pdvControl.desbloqueiaTeclado();
            
            pdvControl.getTef().finalizaTransacaoPendente(false, true);
            
            cancelaCarteiraDigital(operacaoContexto);
            
            pdvControl.bloqueiaTeclado(true);
        } 
        
        // imprimir os cupons vinculados se existirem
        if (ok) {
            ok = imprimeCupomVinculadoRelatoriosGerenciais(true, operacaoContexto.getPagamentoFechamentoCupom());

        }
        
        // The paper is positioned here only when there was no TEF, credit or TEF cheque payment.
        // Those paths position the paper after their own vouchers.
        if (ok && 
            (dpCredito == null && dpTef == null && dpTefCheque == null)) {
     
            // Mandando posicionar o papel, pois o Cupom fiscal normal foi emitido normalmente
            impressoraFiscal.posicionaPapel();
        }
        
        pdvControl.desbloqueiaTeclado();

        pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + ok);
        
        return ok;
    }

    /**
     * Compares the operation's per-rate totals with those reported by the printer. When the
     * printer returns totals, rounding is adjusted first for a non-zero subtotal surcharge and
     * then for a positive subtotal discount. ValidarOperacao runs in every case, even with an
     * empty printer map.
     */
    private void validarOperacao(OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException {
        RateioOperacao rateio = new RateioOperacao();
        Map mapa = rateio.getTotalizadoresOperacao(operacaoContexto);
        Map mapaCupomFiscal = pdvControl.getImpressoraFiscal().getTotalizadoresCupomFiscal(mapa);
        
        if (Util.mapNullOrEmpty(mapaCupomFiscal)) {
            pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
        } else {
            if (operacaoContexto.getTotalizadores().getTotalAcrescimosSubtotal().compareTo(BigDecimal.ZERO) != 0) {
                rateio.ajustarRateioOperacao(false, mapaCupomFiscal, mapa);
            }
            if (operacaoContexto.getTotalizadores().getTotalDescontosSubtotal().compareTo(BigDecimal.ZERO) > 0) {
                rateio.ajustarRateioOperacao(true,mapaCupomFiscal, mapa);
            }
        }
        new ValidarOperacao().validar(operacaoContexto.getOperacao().getId(), mapaCupomFiscal, mapa);
    }
    
    /**
     * Does nothing when there are no digital-wallet payments. Otherwise it cancels them and
     * reports the outcome. The wallet transaction file is deleted even when cancelling throws.
     */
    private void cancelaCarteiraDigital(OperacaoContexto operacaoContexto) {
        List pagamentosCarteiraDigital = operacaoContexto.getPagamentosCarteiraDigital();

        if (pagamentosCarteiraDigital.isEmpty()) {
            return;
        }
        
        pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));

        try {
            CarteiraDigitalManager.getInstance().cancelarPagamentos(pagamentosCarteiraDigital);
            getPdvControl().exibeMensagem(TotalizadorOperacao.decodeOperacaoText(""), GeraHtmlValePresente.xorRingConsumerImplements(""));
        } catch (UnicoMensagemUsuarioException e) {
            getPdvControl().exibeMensagem(e);
        } finally {
            CarteiraDigitalManager.getInstance().excluirArquivoTransacoes();
        }
    }

    /**
     * Atualiza o gran total atual da ECF
     */
    public void atualizaControleGrandeTotal() {
        // Only a positive grand total from the printer is stored and saved. Null or zero readings
        // keep the previous value.
        ImpressoraFiscalControle impressoraFiscalControle = pdvControl.getImpressoraFiscalControle();
        BigDecimal valor;
        if ((valor = impressoraFiscal.getGrandeTotal()) != null && valor.compareTo(BigDecimal.ZERO) > 0) {
            impressoraFiscalControle.setGtAtual(valor);
            impressoraFiscalControle.grava();
        }
    }

    /**
     * Imprime os comprovantes de TEF, cupons vinculados e relatorios gerenciais
     * referentes aos pagamentos do cupom
     * @throws UnicoMensagemUsuarioException
     */
    protected boolean imprimeCupomVinculadoRelatoriosGerenciais(boolean isEmitindoCupomFiscal, PagamentoFechamentoCupom par) throws UnicoMensagemUsuarioException{
        // vale gas
        // comprovante tef
        // cupons vinculados
        // tef cheque

        pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
        
        // Prints the follow-up documents in a fixed order: vale gás, TEF, credit, TEF cheque,
        // phone top-up, Dotz redemption, then the other payments' vouchers. Each step after the
        // first TEF block runs only while ok is still true.
        boolean ok = true;
        
        ComprovanteTef comprovanteValeGas = par.getComprovanteValeGas();
        if (ok && comprovanteValeGas != null) {
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));

            pdvControl.getPainelEntradaSaida().habilitaMensagem(comprovanteValeGas.getMensagem());
            
            String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(TotalizadorOperacao.decodeOperacaoText(""));
            pdvControl.bloqueiaTeclado(true);
            
            ok = imprimeRelatorioGerencialComLaco(codigo, comprovanteValeGas.getComprovante(), true);
            pdvControl.desbloqueiaTeclado();
        }

        if (par.getPagamentoTef() != null) {
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));

            pdvControl.getPainelEntradaSaida().habilitaMensagem(par.getPagamentoTef().getComprovanteTef().getMensagem());
            
            
            // The reduced voucher is moved in front of the full voucher, with an empty cut entry
            // between them, unless it is to be printed in the receipt message. The reduced list is
            // then emptied so imprimeComprovanteTef does not prepend it again.
            if (!par.getPagamentoTef().getComprovanteTef().getComprovanteReduzido().isEmpty()
                    && !par.getPagamentoTef().getComprovanteTef().isReduzidoVaiSerImpressoMensagemCupom()) {
                
                List<String> comp = new ArrayList<String>(par.getPagamentoTef().getComprovanteTef().getComprovanteReduzido().size() + par.getPagamentoTef().getComprovanteTef().getComprovante().size());
                comp.addAll(par.getPagamentoTef().getComprovanteTef().getComprovanteReduzido());
                comp.add("");
                comp.addAll(par.getPagamentoTef().getComprovanteTef().getComprovante());
                par.getPagamentoTef().getComprovanteTef().setComprovante(comp);
                par.getPagamentoTef().getComprovanteTef().getComprovanteReduzido().clear();

            }
            
            // as configurações dependerao do tipo de emissão de cupom que foi feito
            ok = imprimeComprovanteTef(isEmitindoCupomFiscal, par.getPagamentoTef(), par.getPagamentoTef().getComprovanteTef().getComprovante(), par.getPagamentoTef().getComprovanteTef().getComprovanteReduzido());
            
            if (ok) {
                impressoraFiscal.posicionaPapel();
            }
        }
    
        
        if (par.getPagamentoCredito() != null && ok) {
            
            pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
            
            
            /* para os comprovantes de cartao credito deve-se imprimir o comprovante 
             * e depois posicionar o papel */
            ok = imprimeComprovanteTef(true, par.getPagamentoCredito(), par.getPagamentoCredito().getComprovante(), null);
            
            if (ok) {
                impressoraFiscal.posicionaPapel();
            }
        }
        
        if (ok && par.getPagamentoTefCheque() != null) {
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));

            pdvControl.getPainelEntradaSaida().habilitaMensagem(par.getPagamentoTefCheque().getComprovanteTef().getMensagem());
            
            String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(TotalizadorOperacao.decodeOperacaoText(""));
            pdvControl.bloqueiaTeclado(true);
            
            ok = imprimeRelatorioGerencialComLaco(codigo, par.getPagamentoTefCheque().getComprovanteTef().getComprovante(), true);
            
            pdvControl.desbloqueiaTeclado();
        }

        // recarga de saldo celular
        ComprovanteTef compRecargaCelular = par.getComprovanteRecargaCelular();
        if (ok && compRecargaCelular != null) {

            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));
            pdvControl.getPainelEntradaSaida().habilitaMensagem(compRecargaCelular.getMensagem());

            String relatorioGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(TotalizadorOperacao.decodeOperacaoText(""));
            pdvControl.bloqueiaTeclado(true);
            ok = imprimeRelatorioGerencialComLaco(relatorioGerencial, compRecargaCelular.getComprovante(), true);

            pdvControl.desbloqueiaTeclado();
        }

        // comprovante resgate dotz
        ComprovanteTef compResgateDotz = par.getComprovanteResgateDotz();
        if (ok && compResgateDotz != null) {

            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements(""));
            pdvControl.getPainelEntradaSaida().habilitaMensagem(compResgateDotz.getMensagem());

            String relatorioGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(TotalizadorOperacao.decodeOperacaoText(""));
            pdvControl.bloqueiaTeclado(true);
            ok = imprimeRelatorioGerencialComLaco(relatorioGerencial, compResgateDotz.getComprovante(), true);

            pdvControl.desbloqueiaTeclado();
        }

        // When any TEF-related voucher exists, pending transactions are confirmed on success or
        // undone on failure, and then all transactions are finalized. With none of them, an open
        // Scope session is still finalized.
        if (par.getPagamentoTef() != null || par.getPagamentoTefCheque() != null || par.getComprovanteRecargaCelular() != null || par.getComprovanteResgateDotz() != null || par.getComprovanteValeGas() != null) {
            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + ok);
            
            if (ok) {
                pdvControl.getTef().finalizaTransacaoPendente(true, false);
            } else {
                pdvControl.getTef().finalizaTransacaoPendente(ok, true);
            }
            
            pdvControl.getTef().finalizaTransacoes();
        } else {
            if (pdvControl.getTef() instanceof ScopeTef) {
                ScopeTef scopeTef = (ScopeTef)pdvControl.getTef();
                if (scopeTef.isSessaoTefAberta()) {
                    scopeTef.finalizaTransacaoPendente(true, true);
                }
            }
        }
        
        if (ok) {
            List<String> relatorios = new ArrayList<String>();
            // Vouchers of the other payments that are not credit vouchers are joined into one
            // management report, printed with a retry prompt and without positioning the paper.
            for (DetalhePagamento dp : par.getOutrosPagamentos()) {
                if (!dp.isComprovanteCredito()) {
                    if (dp.getComprovante() != null) {
                    
                        relatorios.addAll(dp.getComprovante());
                    }
                }
            }
            if (!relatorios.isEmpty()) {
                String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(TotalizadorOperacao.decodeOperacaoText(""));

                ok = imprimeRelatorioGerencialComLaco(codigo, relatorios, false);         
            }
        }
         
        return true;
    }

    /**
     * Prints a management report and positions the paper afterwards.
     */
    public boolean imprimeRelatorioGerencial(String codigoRelatorio, List<String> comprovanteCredito) {
        return imprimeRelatorioGerencial(codigoRelatorio, comprovanteCredito, true);
    }

    /**
     * Imprime comprovante da impressora
     * @param codigoRelatorio - código do relatorio padrão
     * @param comprovanteCredito - lista de String contendo o comprovante a ser impresso
     * @return false em caso de falha
     */
    private boolean imprimeRelatorioGerencial(String codigoRelatorio, List<String> comprovanteCredito, boolean picotarPapel) {

        // Prints a management report in chunks no longer than the printer buffer. Empty entries
        // become cuts, and lines with barcode or QR markers are printed as codes. If printing
        // takes longer than the configured time, the report is closed, registered and reopened, so
        // long vouchers become several reports. Any refusal returns false without closing.
        int linha = impressoraFiscal.getTamanhoBufferImpressao();
        // Time limit in seconds. 0 means 90, and values under 30 are raised to 30. Example: a
        // configured 10 becomes 30 s, that is 30000 ms.
        int tempoDeImpressao = pdvControl.getConfiguracao().getInt(GeraHtmlValePresente.xorRingConsumerImplements(""), 0);
        
        if (tempoDeImpressao == 0) {
            tempoDeImpressao = 90;
        } else if (tempoDeImpressao < 30) {
            tempoDeImpressao = 30;
        }
        
        pdvControl.getEcfLetraMFAdicional();
        tempoDeImpressao *= 1000;
        
        //calcula o tempo da emissão inicial do documento
        long tempoInicial = System.currentTimeMillis();
        
        bufferImpressao = new StringBuilder();
        if (!impressoraFiscal.abreRelatorioGerencial(codigoRelatorio)) {
            return false;
        }
        
        for (String l : comprovanteCredito) {

            // An empty entry with nothing pending only cuts; with text pending, the text is sent
            // first and then the paper is cut.
            if (l.equals("")) {
                if (bufferImpressao.length() == 0) {
                    picotaPapel();
                }
                else {
                    if (impressoraFiscal.usaRelatorioGerencial(trataLinha(bufferImpressao.toString()))) {
                        bufferImpressao = new StringBuilder();
                        picotaPapel();
                    }
                    else {
                        return false;
                    }
                }
            } 
            else {

                // linha com codigo de barras
                String indicador = TotalizadorOperacao.decodeOperacaoText("");
                int i = l.indexOf(indicador);
                // The pending text is sent before the barcode so the order on paper is kept. If
                // the pattern matches, its first group replaces the extracted code.
                if (i > -1) {
                    if (!impressoraFiscal.usaRelatorioGerencial(trataLinha(bufferImpressao.toString()))) {
                        return false;
                    }
                    bufferImpressao = new StringBuilder();

                    String codigoBarras = l.substring(i + indicador.length(), l.length());
                    Pattern p = Pattern.compile(GeraHtmlValePresente.xorRingConsumerImplements(""));
                    Matcher m = p.matcher(codigoBarras);
                    if (m.matches()) {
                        codigoBarras = m.group(1);
                    }
                    if (!impressoraFiscal.imprimirCodigoBarras(codigoBarras)) {
                        return false;
                    }
                    // continue skips the elapsed-time check below, so barcode and QR lines never
                    // trigger a split.
                    continue;
                }

                // linha com QR code
                indicador = TotalizadorOperacao.decodeOperacaoText("");
                i = l.indexOf(indicador);
                if (i > -1) {

                    if (!impressoraFiscal.usaRelatorioGerencial(trataLinha(bufferImpressao.toString()))) {
                        return false;
                    }

                    bufferImpressao = new StringBuilder();

                    // The code starts 8 characters after the marker's position.
                    String codigo = l.substring(i+8);

                    int largura = 165;
                    int indicador1 = codigo.indexOf(GeraHtmlValePresente.xorRingConsumerImplements(""));
                    int indicador2 = codigo.indexOf(TotalizadorOperacao.decodeOperacaoText(""));
                    // The default width is 165. When both delimiters are present, the number
                    // between them is the width and the text after the second one is the code.
                    if (indicador1 > -1 && indicador2 > -1) {
                        largura = Util.string2int(codigo.substring(indicador1 + 1, indicador2));
                        codigo = codigo.substring(indicador2 + 1);
                    }

                    if (!impressoraFiscal.imprimirQrCode(codigo, largura)) {
                        return false;
                    }

                    continue;
                }

                // Same overflow rule as in linked receipts: send the pending text, then restart
                // the buffer with this line.
                if ((bufferImpressao.length() + l.length()) > linha) {
                    if (impressoraFiscal.usaRelatorioGerencial(trataLinha(bufferImpressao.toString()))) {
                        bufferImpressao = new StringBuilder(l).append(GeraHtmlValePresente.xorRingConsumerImplements(""));
                    }
                    else {
                        return false;
                    }
                }
                else {
                    bufferImpressao = bufferImpressao
                            .append(l)
                            .append(TotalizadorOperacao.decodeOperacaoText(""));
                }
            }
            //obtem o tempo atual
            long tempoAtual = System.currentTimeMillis();
            //verifica se ja passou o tempo limite de emissão do documento
            if ((tempoAtual - tempoInicial) > tempoDeImpressao) {

                //manda imprimir o que sobrou no buffer para ficar atualizado
                if (bufferImpressao.length() > 0) {
                    if (!impressoraFiscal.usaRelatorioGerencial(trataLinha(bufferImpressao.toString())))
                        return false;
                }

                //Manda fechar o Relatório Gerencial
                if (!fechaRegistraRelatorioGerencial())
                    return false;

                //Manda abrir novamente para que possa emitir o que sobrou
                if (!impressoraFiscal.abreRelatorioGerencial(codigoRelatorio)) {
                    return false;
                }

                //reseta a tempo inicial para que possa ser novamente calculado
                //o tempo de emissão do documento.
                tempoInicial = System.currentTimeMillis();
            }
        }

        if (bufferImpressao.length() > 0)
        {
            if (!impressoraFiscal.usaRelatorioGerencial(trataLinha(bufferImpressao.toString())))
            {
                return false;
            }
        }
            
        // The close is registered with documentoRG, which is then reset to 1.
        boolean ok = fechaRegistraRelatorioGerencial();

        if (picotarPapel) {
            impressoraFiscal.posicionaPapel();
        }

        return ok;
    }


    /**
     * tenta imprimir relatorio gerencial, dando a oportunidade de repetir a
     * operação
     */
    private boolean imprimeRelatorioGerencialComLaco(String codigoRelatorio, List<String> comprovanteCredito, boolean picotarPapel) {
        // If the first print fails, the user is asked to retry. Each retry closes the partly
        // printed report and, when the close works, prints the whole list again from the start.
        // Declining returns false.
        boolean ok = true;

        if (!imprimeRelatorioGerencial(codigoRelatorio, comprovanteCredito, picotarPapel)) {
            boolean erro = true;

            while (erro) {

                if (!new TentarNovamente().tentarQuandoTef()) {
                    ok = false;

                    erro = false;

                    continue;
                }

                boolean fechou = fechaRegistraRelatorioGerencial();

                if (fechou) {
                    erro = !imprimeRelatorioGerencial(codigoRelatorio, comprovanteCredito, picotarPapel);                   
                }
            }
        }

        return ok;
    }

    /**
     * Atualiza a data do movimento Eletrônico caso seja diferente do Movimento de SQL
     */
    public void atualizaDataMovimentoOperacaoSql() throws UnicoMensagemUsuarioException {
        // When the printer's movement date differs from the operation date, the operation date is
        // changed and saved through OperacaoRN. A null printer date leaves it unchanged.
        LocalDate dataMovimentoImpressora = impressoraFiscal.getDataMovimento();
        OperacaoContexto operacaoContexto = PdvControl.getPdvControl().getOperacaoContexto();
        LocalDate dataOperacao = operacaoContexto.getOperacao().getData();
        if (dataMovimentoImpressora != null && dataMovimentoImpressora.compareTo(dataOperacao) != 0) {
            operacaoContexto.getOperacao().setData(dataMovimentoImpressora);
            OperacaoRN.getInstance().alterar(operacaoContexto.getOperacao(), pdvControl.getSessao());
        }
    }

    /**
     * Records a printed document using the ECF identity from PdvControl and the COO and date and
     * time from the printer. CDC is filled only for type 2, GRG only for types 1 and 4, and GNF
     * for types 0 to 4 but not 7. It is stored only when COO is positive and a serial number
     * exists. A storage error becomes UnicoException.
     */
    public void registraDocumentoEmitidoEcf(int tipoDocumento) {
        DocumentoEcf doc = new DocumentoEcf();
        
        doc.setCro(pdvControl.getEcfCro());
        doc.setEcfmodelo(pdvControl.getEcfModelo());
        doc.setEcfproprietario(pdvControl.getEcfProprietario());
        doc.setEcfSerie(pdvControl.getEcfNumeroSerie());
        doc.setLetraindicativamf(pdvControl.getEcfLetraMFAdicional());
        
        doc.setCoo(impressoraFiscal.getCOO(2));
        
        doc.setDatahora(impressoraFiscal.getDataHoraUltimoDocumento());
        
        // tipoDocumento indexes DOCUMENTOS directly, so a value outside 0..7 throws.
        doc.setDenominacao(DOCUMENTOS[tipoDocumento]);
        
        doc.setHash2(ImpressoraFiscalControle.encriptaNumeroSerie(pdvControl.getEcfNumeroSerie()));
        
        doc.setReplicacao(1);
        
        doc.setCdc(tipoDocumento == 2 ? impressoraFiscal.getCDC() : 0);

        if (tipoDocumento == 1 || tipoDocumento == 4) {
            doc.setGrg(impressoraFiscal.getGRG());
        }
        
        if (tipoDocumento == 0 || tipoDocumento == 3 || tipoDocumento == 2 || tipoDocumento == 4 || tipoDocumento == 1) {
            doc.setGnf(impressoraFiscal.getGNF());
        }
        
        if (doc.getCoo() > 0 && !Util.stringNullOrEmpty(doc.getEcfSerie())) { //evitando o registro errado de documentos
            try {
                UnicoTransacao.persistir(() -> DocumentoEcfRN.getInstance().incluir(doc, pdvControl.getSessao()));
            } catch (UnicoMensagemUsuarioException ex) {
                throw new UnicoException(GeraHtmlValePresente.xorRingConsumerImplements(""), ex);
            }
        }
    }
    
    /**
     * Affects only the next management report closed, because fechaRegistraRelatorioGerencial
     * resets the value to 1.
     */
    public void setDocumentoRG(int documento) {
               
        this.documentoRG = documento;
        
    }

    public PdvControl getPdvControl() {
        return pdvControl;
    }

    /**
     * Retorna o numero de serie da impressora fiscal formatado.
     * ou seja, apenas os digitos e comprimento 14 caracteres
     * @return
     */
    public String getNumeroSerieFormatado() {
        // Formats the serial number held by PdvControl.
        return getNumeroSerieFormatado(pdvControl.getEcfNumeroSerie());
    }

    /**
     * Retorna o numero de serie da impressora fiscal formatado.
     * ou seja, apenas os digitos e comprimento 14 caracteres
     * @return
     */
    public String getNumeroSerieFormatado(String numeroSerie) {

        // Removes each character not in the allowed set, by replacing every occurrence of it. The
        // result goes through Util.right and Util.zeroEsquerda with width 14.
        for (int i = 0; i < numeroSerie.length(); i++) {
            String s = numeroSerie.substring(i, i+1);
            if (!TotalizadorOperacao.decodeOperacaoText("").contains(s)) {
                numeroSerie = numeroSerie.replace(s, "");
            }
        }

        return Util.zeroEsquerda(Util.right(numeroSerie, 14), 14);
    }

    /**
     * Later printer calls from this class, including those from the queue worker, use the new
     * driver.
     */
    public void setImpressoraFiscal(ImpressoraFiscalInterface impressoraFiscalInterface) {
        impressoraFiscal = impressoraFiscalInterface;
    }

    /**
     * Lança um suprimento automático no finalizador informado.
     * @param finalizador
     * @param valor
     * @param tipoOperacao
     */
    public void lancarSuprimentoAutomatico(String finalizador, BigDecimal valor, TipoOperacao tipoOperacao) throws UnicoMensagemUsuarioException {
        // Finds the payment form by name, ignoring case, and reports a fatal error when there is
        // none. The supply is then posted with a fixed history text.
        FinalizadorPdv finalizadorPdv = pdvControl.getFinalizadores().stream().filter(f -> f.getNome().equalsIgnoreCase(finalizador)).findFirst().orElse(null);

        if (finalizadorPdv == null) {
            pdvControl.erroFatal(GeraHtmlValePresente.xorRingConsumerImplements(""), TotalizadorOperacao.decodeOperacaoText(""));
        }

        LancaSuprimento suprimento = new LancaSuprimento();
        suprimento.setHistorico(GeraHtmlValePresente.xorRingConsumerImplements(""));
        suprimento.lancar(valor, finalizadorPdv);
    }

    /**
     * Obtém dados da Reducao Z, com até duas tentativas caso a impressora
     * retorne erro.
     * @param isReducao 
     * valor registrado como erro na gravação caso os dados não sejam obtidos
     * @return ReducaoZPdv
     */
    public ReducaoZPdv getReducaoZ(boolean isReducao) {
        // Reads the Z reduction data, trying at most twice. On failure it saves the isReducao flag
        // to the INI file, logs the printer error and warns the user. On success the flag is
        // cleared to false.
        ReducaoZPdv rz = null;

        int indice = 0;
        int times = 2;

        pdvControl.getPainelInfo().setaMensagem(TotalizadorOperacao.decodeOperacaoText(""));

        while (indice < times) {
            rz = impressoraFiscal.getDadosReducaoZ();
            if (rz == null) {
                indice++;
            } else {
                break;
            }
        }

        if (rz == null) {
            setErroGravarReducaoZ(isReducao);

            pdvControl.getLog().escreve("", GeraHtmlValePresente.xorRingConsumerImplements("") + impressoraFiscal.getMensagemErro());
            pdvControl.exibeMensagem(TotalizadorOperacao.decodeOperacaoText(""),
                                     GeraHtmlValePresente.xorRingConsumerImplements(""));
        } else {
            setErroGravarReducaoZ(false);
        }

        return rz;
    }

    /**
     * Registra no arquivo de configuração se houve erro ao obter os dados da redução Z.
     */
    private void setErroGravarReducaoZ(boolean isReducao) {
        // Writes the error flag and saves the INI file at once, so the flag persists even if the
        // application stops right after.
        INIFile iniFile = new INIFile(new File("").getPath());
        iniFile.setBooleanProperty(TotalizadorOperacao.decodeOperacaoText(""), GeraHtmlValePresente.xorRingConsumerImplements(""), isReducao, null);
        iniFile.save();
    }

    /**
     * Centres the text within the printer's column count.
     */
    public String centralizar(String texto) {
        return Util.padc(texto, impressoraFiscal.getNumeroColunas());
    }

    /**
     * Returns the text unchanged, so lines passed through it print in the normal font.
     */
    public String negrito(String texto) {
        return texto;
    }
}
