package Sistema.Tef;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.ScopeColetaAcao;
import Sistema.Model.BufferPagamento;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Tef.auttar.AuttarUtil;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import com.dordero.scope.Buffer;
import com.dordero.scope.StColetaMsg;
import com.dordero.scope.StCupomEx;
import com.dordero.scope.StParamCheque;
import com.dordero.scope.StParamColeta;
import com.dordero.scope.stDados;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ScopeResumoTransacao extends SwingWorker<Object, Void> {

    private PdvControl pc = PdvControl.getPdvControl();
    private ScopeColetaAcao acaoColeta = new ScopeColetaAcao();
    private UnicoScope scope = new UnicoScope();

    private StParamColeta stColeta = new StParamColeta();
    private stDados stDados = new stDados();

    private int tipoTransacao;
    private BigDecimal valorTransacao;
    private int formaPagamento;
    private ComprovanteTef comprovanteTef;

    private int estado;
    private TrataErroScope trataErro;

    private boolean aguardouConfirmacaoUsuario;

    public ScopeResumoTransacao(int tipoTransacao, BigDecimal valorTransacao, int formaPagamento) {
        this.tipoTransacao = tipoTransacao;
        this.valorTransacao = valorTransacao;
        this.formaPagamento = formaPagamento;
        this.trataErro = new TrataErroScope(tipoTransacao);
    }

    @Override
    protected Object doInBackground() throws UnicoMensagemUsuarioException {
        pc.executaAcao(acaoColeta);

        do {
            this.aguardouConfirmacaoUsuario = false;
            this.stDados.Work = "";
            this.aguardarTransacaoEmAndamento();
            // somente estados na faixa de coleta continuam o ciclo
            if (this.estado >= 64512 && this.estado <= 64767) {
                this.capturarParametroScope();
                this.devolverValorColetado();
            } else {
                break;
            }
        } while (true);

        this.finalizarTransacao();
        return null;
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (ExecutionException | InterruptedException e) {
            throw new UnicoException(AuttarUtil.IIiIiiiIIIII(""), e);
        }
    }

    /**
     * Aguarda a transacao em ANDAMENTO...
     */
    private void aguardarTransacaoEmAndamento() {
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));
        while ((this.estado = this.scope.status()) == 65024) {
            Util.espera(300);
        }
        this.logar(AuttarUtil.IIiIiiiIIIII(""), this.estado);
    }

    private void capturarParametroScope() {
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));
        int retorno = this.scope.getParam(this.estado, this.stColeta);

        this.logar(AuttarUtil.IIiIiiiIIIII(""), retorno);
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""), this.stColeta.FormatoDado,
                AuttarUtil.IIiIiiiIIIII(""), this.stColeta.MsgOp1,
                ImpressoraChequeFactory.IIiIiiiIIIII(""), this.stColeta.MsgOp2);

        if (retorno != 0) {
            this.trataErro.erro(AuttarUtil.IIiIiiiIIIII(""), retorno,
                    true);
        }

        if (this.estado == 64767) {
            this.aguardarConfirmacaoUsuario();
        } else if (this.estado == 64766 || this.estado == 64764
                || this.estado == 64765
                || this.estado == 64539) {
            this.acaoColeta.exibeMensagem(this.stColeta);
        } else if (this.estado == 64520) {
            this.capturaCheque();
        } else if (this.estado == 64514) {
            this.capturaCupom();
        } else if (this.estado == 64755) {
            this.obterQrCode();
        } else if (this.estado == 64647) {
            this.obterMenu();
        } else if (this.estado == 64564) {
            this.coletarValorTransacao();
        } else {
            this.coletarDadoDoUsuario();
        }
    }

    private void selecionarItemMenu() {
        int indice = Util.string2int(this.acaoColeta.getDadoColetado()) - 1;
        int retorno = this.scope.menuSelecionaItem((byte) indice);
        if (retorno != 0) {
            this.trataErro.erro(ImpressoraChequeFactory.IIiIiiiIIIII(""),
                    retorno, true);
        }
    }

    private void devolverValorColetado() {
        this.logar(AuttarUtil.IIiIiiiIIIII(""));
        int retorno = this.scope.resumeParam(this.estado, this.stDados,
                4, this.acaoColeta.getAcao());
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""), this.estado);
        if (retorno == 65296) {
            this.logar(AuttarUtil.IIiIiiiIIIII(""));
            StColetaMsg stScopeMsg = new StColetaMsg();
            this.scope.getLastMsg(stScopeMsg);
            this.stColeta.MsgCl1 = stScopeMsg.Cl1;
            this.stColeta.MsgCl2 = stScopeMsg.Cl2;
            this.stColeta.MsgOp1 = stScopeMsg.Op1;
            this.stColeta.MsgOp2 = stScopeMsg.Op2;
            this.stColeta.HabTeclas = 2;
            this.acaoColeta.confirmarAcao(this.stColeta, true);
        }
    }

    private void coletarValorTransacao() {
        if (this.valorTransacao.compareTo(BigDecimal.ZERO) > 0) {
            String valorString = this.valorTransacao.setScale(2, RoundingMode.HALF_EVEN).toString()
                    .replace(ImpressoraChequeFactory.IIiIiiiIIIII(""), "");
            this.stDados.Work = valorString;
            this.logar(AuttarUtil.IIiIiiiIIIII(""), valorString);
        } else {
            this.coletarDadoDoUsuario();
        }
    }

    private void coletarDadoDoUsuario() {
        this.acaoColeta.coleta(this.estado, this.stColeta);
        this.stDados.Work = this.acaoColeta.getDadoColetado();
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""), this.estado,
                AuttarUtil.IIiIiiiIIIII(""), this.stDados.Work);
    }

    private void aguardarConfirmacaoUsuario() {
        this.aguardouConfirmacaoUsuario = true;
        if (this.comprovanteTef != null && this.comprovanteTef.getNumeroLinhasComprovante() > 0) {
            // só pergunta se o comprovantetef tiver linhas
            this.acaoColeta.confirmarAcao(this.stColeta, this.comprovanteTef.getNumeroLinhasComprovante() == 0);
        } else {
            this.acaoColeta.confirmarAcao(this.stColeta, true);
        }
    }

    private void obterMenu() {
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));
        Buffer monteBuffer = new Buffer();
        int retorno = this.scope.menuRecuperaItens((byte) 2, monteBuffer);
        this.logar(AuttarUtil.IIiIiiiIIIII(""), retorno);

        if (retorno != 0) {
            this.trataErro.erro(ImpressoraChequeFactory.IIiIiiiIIIII(""),
                    retorno, true);
        }
        String[] itens = this.converteMenu(monteBuffer.bArray);
        this.acaoColeta.menu(itens, this.stColeta);
        this.stDados.Work = "";

        this.logar(AuttarUtil.IIiIiiiIIIII(""), this.acaoColeta.getDadoColetado());
        this.selecionarItemMenu();
    }

    private String[] converteMenu(byte[] buffer) {
        // quantidade de itens no byte 1; itens de 41 bytes a partir do byte 3
        int bOffset = 3;
        byte nLimite = buffer[1];
        String[] itens = new String[nLimite];

        for (byte i = 0; i < nLimite; i++) {
            itens[i] = this.getString(buffer, bOffset);
            this.logar(itens[i]);
            bOffset += 41;
        }
        return itens;
    }

    private String getString(byte[] buffer, int offset) {
        int bLenItem;
        for (bLenItem = offset; bLenItem < offset + 40 && buffer[bLenItem] != '\u0000'; ++bLenItem) {
        }
        return new String(buffer, offset, bLenItem - offset, StandardCharsets.UTF_8);
    }

    private String getString(byte[] buffer) {
        int bLenItem;
        for (bLenItem = 0; bLenItem < buffer.length && buffer[bLenItem] != '\u0000'; ++bLenItem) {
        }
        return new String(buffer, 0, bLenItem, StandardCharsets.UTF_8);
    }

    private void obterQrCode() {
        int handleAcao = this.obtemHandler(9);
        String qrCodeTratado = this.getBit4(handleAcao, 32);
        this.acaoColeta.exibQrCode(qrCodeTratado, this.stColeta, this.valorTransacao);
    }

    private void capturaCheque() {
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));

        this.acaoColeta.exibeMensagem(this.stColeta);
        StParamCheque stCheque = new StParamCheque();

        int retorno = this.scope.getCheque(stCheque);
        if (retorno != 0) {
            this.trataErro.erro(AuttarUtil.IIiIiiiIIIII(""),
                    retorno, true);
        }

        if (this.comprovanteTef == null) {
            this.comprovanteTef = new ComprovanteTef(this.tipoTransacao);
            this.comprovanteTef.setMensagem("");
            this.comprovanteTef.setAprovado(true);
        }
    }

    private void capturaCupom() {
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));

        this.acaoColeta.exibeMensagem(this.stColeta);
        String sViaCliente = null;
        StCupomEx stCupomEx = new StCupomEx();
        this.logar(AuttarUtil.IIiIiiiIIIII(""));

        int retorno = this.scope.getCupomEx(stCupomEx);
        if (retorno != 0) {
            this.trataErro.erro(ImpressoraChequeFactory.IIiIiiiIIIII(""),
                    retorno, true);
        }

        String sCupomCliente;
        String sViaLoja;
        if (!this.acaoColeta.isReimpressao()) {
            sCupomCliente = "";

            this.logar(AuttarUtil.IIiIiiiIIIII(""));
            this.logar(stCupomEx.cpCliente);

            this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));
            this.logar(stCupomEx.cpLoja);

            if (this.pc.getConfiguracao().getInt(AuttarUtil.IIiIiiiIIIII("")) == 1
                    && !Util.stringNullOrEmpty(stCupomEx.cpReduzido)) {
                sViaCliente = stCupomEx.cpReduzido;
            } else {
                sCupomCliente = sCupomCliente + stCupomEx.cabec;
                sCupomCliente = sCupomCliente + stCupomEx.cpCliente;
                sCupomCliente = sCupomCliente + "";
                sCupomCliente = sCupomCliente + ImpressoraChequeFactory.IIiIiiiIIIII("");
            }

            sCupomCliente = sCupomCliente + stCupomEx.cpLoja;
            sViaLoja = sCupomCliente;
        } else {
            sCupomCliente = stCupomEx.cabec;
            if (this.acaoColeta.getViaReimpressao() == 0) {
                sCupomCliente = sCupomCliente + stCupomEx.cpCliente;
                sCupomCliente = sCupomCliente + "";
                sCupomCliente = sCupomCliente + AuttarUtil.IIiIiiiIIIII("");
                sCupomCliente = sCupomCliente + stCupomEx.cpLoja;
                sViaLoja = sCupomCliente;
            } else if (this.acaoColeta.getViaReimpressao() == 1) {
                sCupomCliente = sCupomCliente + stCupomEx.cpLoja;
                sViaLoja = sCupomCliente;
            } else {
                sCupomCliente = sCupomCliente + stCupomEx.cpCliente;
                sViaLoja = sCupomCliente;
            }
        }

        if (this.comprovanteTef == null) {
            this.comprovanteTef = new ComprovanteTef(this.tipoTransacao);
            this.comprovanteTef.setAprovado(true);
            this.comprovanteTef.setMensagem("");
        }

        if (sViaCliente != null) {
            this.comprovanteTef.setComprovanteReduzido(sViaCliente);
        }

        this.comprovanteTef.setComprovante(sViaLoja);
    }

    private void finalizarTransacao() throws UnicoMensagemUsuarioException {
        if (this.estado != 0) {
            this.transacaoConcluidaSemSucesso();
        } else {
            this.transacaoConcluidaComSucesso();
        }
    }

    private void transacaoConcluidaComSucesso() throws UnicoMensagemUsuarioException {
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""));
        if (this.tipoTransacao == 0) {
            this.capturaDadosTransacao();
        } else if (this.tipoTransacao == 1) {
            if (this.comprovanteTef != null && this.comprovanteTef.getNumeroLinhasComprovante() > 0) {
                boolean confirmouImpresso = this.pc.getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, this.comprovanteTef.getComprovante(), null);
                this.pc.getTef().finalizaTransacaoPendente(confirmouImpresso, !confirmouImpresso);
            }
            this.pc.executaAcao(new OutrasFuncoesAcao());
        }
    }

    private void transacaoConcluidaSemSucesso() throws UnicoMensagemUsuarioException {
        this.logar(AuttarUtil.IIiIiiiIIIII(""));

        if (!this.aguardouConfirmacaoUsuario) {
            this.trataErro.erro("", this.estado, false, false);
        } else {
            this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""), ScopeUtils.getErro(this.estado, false));
        }
        this.executaProximaAcao();
    }

    private int obtemHandler(int handleCampo) {
        this.logar(AuttarUtil.IIiIiiiIIIII(""));
        int handle = this.scope.obtemHandle(handleCampo);
        this.logar(ImpressoraChequeFactory.IIiIiiiIIIII(""), handle);
        if (handle < 65535) {
            this.trataErro.erro(AuttarUtil.IIiIiiiIIIII(""),
                    handle, true);
        }
        return handle;
    }

    private void capturaDadosTransacao() {
        int handle = this.obtemHandler(0);

        String bit01_valor = this.getBit1(handle, 2);
        String bit01_autorizacao = this.getBit1(handle, 256);
        String bit01_nsuHost = this.getBit1(handle, 16384);
        String bit01_nsu = this.getBit1(handle, 4);
        String bit01_nsuTransacao = this.getBit1(handle, 1);
        String bit01_horario = this.getBit1(handle, 8);
        String bit01_data = this.getBit1(handle, 16);
        String bit08_parcelas = this.getBit1(handle, 4096);
        String bit01_codigoBandeira = this.getBit1(handle, 262144);

        String bit16_cartao = this.getBit1(handle,
                8388608).toUpperCase();

        String bit01_rede = this.getBit1(handle, 4194304);
        String bit01_nomeRede = this.getBit1(handle, 16777216);
        String bit01_codigoRede = this.getBit1(handle, 524288);
        String bit02_parcelamento = this.getBit2(handle, 256);
        String bit40_produto = this.getBit3(handle, 536870912);
        String bit39_identificacaoTx = this.getBit4(handle, 16384);

        int bit08_quantParcelas = Util.string2int(bit08_parcelas);
        this.ajustarFormaPagamento(bit16_cartao, bit40_produto, bit01_codigoRede);

        if (this.comprovanteTef == null) {
            this.comprovanteTef = new ComprovanteTef(this.tipoTransacao);
            this.comprovanteTef.setMensagem("");
            this.comprovanteTef.setAprovado(true);
        }
        this.comprovanteTef.setNsuHost(bit01_nsuHost);
        this.comprovanteTef.setNsu(bit01_nsu);
        this.comprovanteTef.setNsuOriginal(bit01_nsuTransacao);
        this.comprovanteTef.setNomerede(bit01_nomeRede);
        this.comprovanteTef.setRede(bit01_rede);
        this.comprovanteTef.setDataHora(bit01_data + bit01_horario);

        BigDecimal numberValor = Util.string2BigDecimal(bit01_valor, 2);
        this.comprovanteTef.setValor(numberValor);
        this.comprovanteTef.setNumeroParcelas(bit08_quantParcelas == 0 ? 1 : bit08_quantParcelas);

        this.comprovanteTef.setTroco(acaoColeta.getValorSaque());

        this.comprovanteTef.setCodigoBandeira(bit01_codigoBandeira);
        this.comprovanteTef.setNomeBandeira(bit16_cartao);
        this.comprovanteTef.setAutorizacao(bit01_autorizacao);
        this.comprovanteTef.setFormaPagamento(this.formaPagamento);
        this.comprovanteTef.setParcelamento(getFormaParcelamento(bit02_parcelamento));
        this.comprovanteTef.setTxId(bit39_identificacaoTx);

        TipoFormaPagamentoTef tipoFormaPagamentoTef = (TipoFormaPagamentoTef) EnumUtils.getPorId(TipoFormaPagamentoTef.class, this.comprovanteTef.getFormaPagamento());

        if (tipoFormaPagamentoTef != null) {
            LocalDate dataAtual = DataHoraFactory.getData();
            int quantidadeParcelas = this.comprovanteTef.getNumeroParcelas();
            LocalDate dataVencimento = AdministradoraCartaoRN.getInstance().prazoVencimento(pc.getSessao(), bit01_rede, bit01_nomeRede, bit01_codigoBandeira, bit16_cartao, dataAtual, tipoFormaPagamentoTef, quantidadeParcelas);
            this.comprovanteTef.setDataPagamento(dataVencimento);
        }

        BufferPagamento buffer = pc.getOperacaoContexto().getBufferPagamento();
        buffer.setDocumento(this.getDocumento(bit01_autorizacao, bit01_nsuHost));
        buffer.setComprovanteTef(this.comprovanteTef);
        buffer.setIntegradorCarteiraDigital(this.getIntegradorCarteiraDigital());
        if (this.formaPagamento == 5) {
            buffer.setIdContaCorrente(this.pc.getTef().getIdContaCorrente());
        }
        this.pc.executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(this.pc.getOperacaoContexto()));
    }

    private String getDocumento(String bit01Autorizacao, String bit07NomeRedeHost) {
        if (bit01Autorizacao.equals(ImpressoraChequeFactory.IIiIiiiIIIII(""))) {
            return bit07NomeRedeHost;
        } else {
            return bit01Autorizacao;
        }
    }

    private String getBit1(int handle, int mask) {
        return this.getCampo(handle, mask, 0, 0, 0);
    }

    private String getBit2(int handle, int mask) {
        return this.getCampo(handle, 0, mask, 0, 0);
    }

    private String getBit3(int handle, int mask) {
        return this.getCampo(handle, 0, 0, mask, 0);
    }

    private String getBit4(int handle, int mask) {
        return this.getCampo(handle, 0, 0, 0, mask);
    }

    private String getCampo(int handle, int mask1, int mask2, int mask3, int mask4) {
        Buffer buffer = new Buffer();
        this.logar(AuttarUtil.IIiIiiiIIIII(""), mask1, ImpressoraChequeFactory.IIiIiiiIIIII(""), mask2,
                AuttarUtil.IIiIiiiIIIII(""), mask3, ImpressoraChequeFactory.IIiIiiiIIIII(""), mask4);
        int retorno = this.scope.getCampoEx3(handle, mask1, mask2, mask3, mask4, 0, buffer);
        if (retorno != 0) {
            this.logar(AuttarUtil.IIiIiiiIIIII(""), retorno);
            this.trataErro.erro(ImpressoraChequeFactory.IIiIiiiIIIII(""),
                    retorno, true);
            return "";
        }

        String valor = getString(buffer.bArray);
        this.logar(AuttarUtil.IIiIiiiIIIII(""), retorno, ImpressoraChequeFactory.IIiIiiiIIIII(""), valor);
        return valor;
    }

    private int getFormaParcelamento(String bit01_parcelas) {
        if (bit01_parcelas.equals(AuttarUtil.IIiIiiiIIIII(""))) {
            return 3;
        } else {
            return bit01_parcelas.equals(ImpressoraChequeFactory.IIiIiiiIIIII("")) ? 2 : 0;
        }
    }

    private void ajustarFormaPagamento(String bit16_cartao, String bit40_produto, String bit01_codigoRede) {
        if (this.formaPagamento == 6 && (bit40_produto.equals(AuttarUtil.IIiIiiiIIIII(""))
                || bit16_cartao.toUpperCase().contains(ImpressoraChequeFactory.IIiIiiiIIIII("")))) {
            this.formaPagamento = 5;
        } else if (bit01_codigoRede.equals(AuttarUtil.IIiIiiiIIIII(""))
                || bit01_codigoRede.equals(ImpressoraChequeFactory.IIiIiiiIIIII(""))) {
            this.formaPagamento = 4;
        }
    }

    private IntegradorCarteiraDigital getIntegradorCarteiraDigital(){
        if(formaPagamento == 6 || formaPagamento == 5){
            return IntegradorCarteiraDigital.SCOPE;
        }

        return null;
    }

    private void logar(Object... texto) {
        this.pc.getLog().escreve("", texto);
    }

    private void executaProximaAcao() throws UnicoMensagemUsuarioException {
        this.scope.setMensagemDisplay();
        if (this.tipoTransacao == 0) {
            this.pc.executaAcao(new FinalizaAcao());
        } else if (this.tipoTransacao == 1) {
            this.pc.getTef().finalizaTransacaoPendente(false, false);
            this.pc.executaAcao(new OutrasFuncoesAcao());
        }
    }

}
