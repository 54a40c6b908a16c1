/*
 * Closes, prints and cancels non-fiscal operations at the point of sale, using state reached
 * through getPdvControl(). Closing runs this fixed order: the implementor's finalization, deletion
 * of the digital-wallet transaction file, opening the drawer, finishing TEF, printing the receipt
 * and NFC-e transmission. Receipt text is picked by MEI flag and operation type, then joined with
 * the implementor's additional receipts and, when configured, a repeated copy. Cancellation fills
 * the cancel fields, builds a supervisor release record when needed, stores a pending-cancel mark
 * in the Controle record and then hands off to the implementor. Layouts follow the printer column
 * count from getColunas.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.MEI.ComprovanteMei;
import Sistema.MEI.ComprovanteMei32Colunas;
import Sistema.MEI.ComprovanteMeiPDF;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.TransmiteNfceOperacaoNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.ControleSupervisorPdvCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;

import evdemex.AbstractComprovanteRps;
import evdemex.pojo.nfce.DanfeNfce;

/**
 * Implementors supply the PDV control, the electronic-document printer, the abstract finishing and
 * recovery steps and getOutrosComprovantes; the default methods build on these.
 */
public interface OperacaoNaoFiscalUtil {
    
    /**
     * Source of configuration, printer, log, current user, supervisor and session for every
     * default method, which all dereference the result without a null check.
     */
    public abstract PdvControl getPdvControl();

    public abstract ImpressoraDocumentoEletronico getImpressoraDocE();
    
    /**
     * Called by fecharOperacaoNaoFiscal after the drawer is opened and before the receipt is
     * printed.
     */
    void finalizaTransacaoTef(OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException;

    /**
     * First step of fecharOperacaoNaoFiscal; if it throws, none of the later steps run, so the
     * wallet file is kept and the drawer stays shut.
     */
    void finalizarOperacaoNaoFiscal(Operacao operacao) throws UnicoMensagemUsuarioException;
    
    /**
     * Called by cancelarOperacaoNaoFiscal after the cancel mark is written; the supervisor record
     * is null when the logged user is already a supervisor.
     */
    void finalizarCancelamentoOperacaoNaoFiscal(Operacao operacao, ControleSupervisorPdv controleSupervisorPdv) throws UnicoMensagemUsuarioException;
    
    void trataOperacaoNaoFiscalInterrompida(Operacao operacaoContexto) throws UnicoMensagemUsuarioException;

    void trataCancelamentoOperacaoNaoFiscalInterrompida(Operacao operacao, LocalDateTime dataHoraCancelamento, String messagemCupomCancelamento, String historicoCancelamento) throws UnicoMensagemUsuarioException;
    
    // ------------------------------- GENERICOS --------------------------------
    
    default boolean fecharOperacaoNaoFiscal(OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException {
        // Finalization must come first; an exception here propagates and aborts the whole close.
        this.finalizarOperacaoNaoFiscal(operacaoContexto.getOperacao());
        
        // remove o arquivo de transacoes da carteira digital
        CarteiraDigitalManager.getInstance().excluirArquivoTransacoes();
        
        // The drawer is opened only after the operation was finalized and the wallet file removed.
        OperacaoUtil.getInstance().abreGaveta();
        
        // An exception from the TEF step skips both printing and transmission.
        this.finalizaTransacaoTef(operacaoContexto);
        
        // Printing errors are caught inside imprimirComprovante, so a printer failure does not
        // stop the transmission below.
        this.imprimirComprovante(operacaoContexto);

        // The boolean returned by the close is exactly the result of the NFC-e transmission.
        return new TransmiteNfceOperacaoNaoFiscal().transmitir();
    }
    
    // imprimir o comprovante com base no tipo de operacao e na impressora
    default void imprimirComprovante(OperacaoContexto operacaoContexto) {
        // With no non-fiscal printer nothing is built at all, so the MEI confirmation prompt is
        // never shown either.
        if (this.getPdvControl().getImpressoraNaoFiscal() == null) return;
        
        // Stays null when MEI printing is declined or a vale gas has no code.
        String comprovante = null; // comprovante base
        
        Operacao operacao = operacaoContexto.getOperacao();
        
        // The MEI flag is checked before the operation type, so an MEI operation always gets the
        // MEI receipt whatever its type.
        if (operacaoContexto.isMei()) {
            comprovante = this.geraComprovanteMei(operacao.getId());
        } else if (operacao.getTipo() == TipoOperacao.RPS) {
            comprovante = geraComprovanteRps(operacao.getId());
        } else if (operacao.getTipo() == TipoOperacao.VALE_GAS){
            
            // vale gas sem codigo nao gera o comprovante completo
            if (!Util.stringNullOrEmpty(operacao.getCodigoValeGas())) {
                comprovante = this.geraComprovanteNaoFiscal(operacaoContexto);
            }
        } else {
            comprovante = this.geraComprovanteNaoFiscal(operacaoContexto);
        }

        
        // Only vale gas may continue with a null receipt; every other type stops here. An empty
        // string, as returned for NF-e emission, is not null and goes on to the additional
        // receipts.
        if (operacao.getTipo() != TipoOperacao.VALE_GAS && comprovante == null) return;
        
        else if (operacao.getTipo() == TipoOperacao.VALE_GAS && comprovante == null) {
            // comprovante simplificado do vale gas sem codigo
            StringBuilder sb = new StringBuilder();
            // Simplified vale gas receipt: the same header used by the full receipt at the printer
            // width, followed by a single COO line.
            for (String lin : ImpressoraDocumentoEletronico.getCabecalhoComprovante(operacao.getTipo().getDescricao(),
                    this.getColunas()[1])) {
                sb.append(lin).append(GravaEventoSistemaPdv.decodeString(""));
            }
            sb.append(BuscaFechamento.decodeText(""))
            .append(operacao.getCoo())
            .append(GravaEventoSistemaPdv.decodeString(""));
            
            comprovante = sb.toString();
        }
        // comprovante principal, usado tambem na copia
        String comprovanteBase = comprovante;
        
        // gerar o comprovante adicional
        String outrosComprovantes = this.getOutrosComprovantes(operacaoContexto);
        
        // juntar o comprovante principal aos auxiliares
        if (Util.stringNullOrEmpty(comprovante) && Util.stringNullOrEmpty(outrosComprovantes)) return;
        else if (!Util.stringNullOrEmpty(outrosComprovantes)) {
            // When the main receipt is blank, such as the empty NF-e case, the additional receipts
            // become the whole text, with their leading part cleaned by limparInicioString.
            if (Util.stringNullOrEmptyOrOnlySpace(comprovante)) {
                comprovante = Util.limparInicioString(outrosComprovantes, "", true);
            } else {
                // Otherwise the additional receipts follow the main one, with a separator between
                // them.
                comprovante = new StringBuilder(comprovante)
                            .append(BuscaFechamento.decodeText(""))
                            .append(outrosComprovantes)
                            .toString();
            }
        }
            
        if (comprovante == null) return;
        
        // The copy repeats only comprovanteBase, the main receipt, and not the additional ones;
        // with main A and extras B the printed text is A, separator, B, separator, A. A blank base
        // adds nothing.
        if (isImprimirCopia(operacao)) {
            comprovante = 
                    new StringBuilder(comprovante)
                        .append(Util.stringNullOrEmptyOrOnlySpace(comprovanteBase) ? "" : GravaEventoSistemaPdv.decodeString("") + comprovanteBase)
                        .toString();
        }
        
        try {
            
            // Printing is deferred only for NF-e emission when the configuration flag is enabled;
            // every other type prints immediately.
            boolean imprimirNoMomento = operacao.getTipo() != TipoOperacao.EMISSAO_NFE
                    || !(this.getPdvControl().getConfiguracao().isHabilitado(BuscaFechamento.decodeText("")));
            
            // A UnicoMensagemUsuarioException from the printer is logged and shown to the user but
            // not rethrown, so the caller carries on.
            this.getPdvControl().getImpressoraNaoFiscal().imprimir(comprovante, imprimirNoMomento);
        } catch(UnicoMensagemUsuarioException ex) {
            this.getPdvControl().getLog().escreveErro("", ex);
            this.getPdvControl().exibeMensagem(GravaEventoSistemaPdv.decodeString(""), BuscaFechamento.decodeText(""));
        }
    }
    
    
    // gerar comprovante fiscal do mei
    default String geraComprovanteMei(Long idOperacao) {
        // A configuration value of zero skips the prompt and always builds the DANFE; otherwise
        // the user's answer decides, and declining returns null, which ends printing in
        // imprimirComprovante for non-vale-gas types.
        if (this.getPdvControl().getConfiguracao().getInt(GravaEventoSistemaPdv.decodeString("")) == 0
            || this.getPdvControl().confirma(BuscaFechamento.decodeText(""), GravaEventoSistemaPdv.decodeString(""), BuscaFechamento.decodeText(""))) {
            // The DANFE is loaded again from the operation id, not taken from the context.
            DanfeNfce danfe =  new GeraDanfeMei().getDanfe(idOperacao);
            // A PDF printer takes precedence over the column count.
            if (this.isPDF()) {
                return new ComprovanteMeiPDF(danfe, this.getColunas()).getDanfe().toString();
            } else {
                // Index 1 of the column array is the width used by every layout here; a width of
                // 32 or less selects the 32-column class, e.g. 32 gives ComprovanteMei32Colunas
                // and 48 gives ComprovanteMei.
                if (this.getColunas()[1] <= 32) {
                    return new ComprovanteMei32Colunas(danfe, this.getColunas()).getDanfe().toString();
                } else {
                    return new ComprovanteMei(danfe, this.getColunas()).getDanfe().toString();
                }
            }
        } else {
            // usuario optou por nao emitir mei
            return null;
        }
    }
    
    // imprimir comprovante do rps
    default String geraComprovanteRps(Long idOperacao) {
        // The print model string from configuration is passed unchanged to the chosen RPS printer.
        String modeloImpressao = this.getPdvControl().getConfiguracao().getString(GravaEventoSistemaPdv.decodeString(""));
        // The full operation is reloaded by id, so the receipt reflects what is persisted and not
        // the in-memory context.
        Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(idOperacao);
        AbstractComprovanteRps impressor = ComprovanteRpsFactory.getImpressao(this.getColunas(), this.isPDF());
        // Sensitive data is hidden only when the setting equals exactly 1; any other value shows
        // it.
        impressor.setOcultarDadosSensiveis(this.getPdvControl().getConfiguracao().getInt(BuscaFechamento.decodeText("")) == 1);

        return impressor.getComprovante(operacao, modeloImpressao);
    }
    
    // imprimir o comprovante de operacao nao fiscal
    default String geraComprovanteNaoFiscal(OperacaoContexto operacaoContexto) {
        Operacao operacao = operacaoContexto.getOperacao();
        
        // Returns an empty string rather than null so that imprimirComprovante keeps going and can
        // still print the additional receipts.
        if (operacao.getTipo() == TipoOperacao.EMISSAO_NFE 
                && this.getPdvControl().getConfiguracao().isHabilitado(GravaEventoSistemaPdv.decodeString(""))) {
            // com a configuracao habilitada a emissao de nfe nao gera comprovante
            return "";
        }

        StringBuilder comprovante = new StringBuilder(512);
        // The same width drives separator lines and the padding of payment lines below.
        int colunas = this.getColunas()[1];
        // Remains empty except for vale gas, where it is set and appended after the footer
        // messages.
        String fimLinha = "";

        // Header lines built for the operation type description at the printer width.
        for (String lin : ImpressoraDocumentoEletronico.getCabecalhoComprovante(operacao.getTipo().getDescricao(), colunas)) {
            comprovante.append(lin).append(BuscaFechamento.decodeText(""));
        }

        // adicionar o nfce ao comprovante
        if (operacao.getTipo() == TipoOperacao.EMISSAO_NFE) {
            // numero serie do documento emitido
            comprovante.append(GravaEventoSistemaPdv.decodeString("")+operacao.getNumeroNfce()+ BuscaFechamento.decodeText("")+operacao.getSerieNfce())
                        .append(GravaEventoSistemaPdv.decodeString(""));
            // chave de acesso do documento emitido
            if (!Util.stringNullOrEmpty(operacao.getChaveAcessoNfce())) {
                // The access key line is written only when a key exists; number and series are
                // always written for NF-e.
                comprovante.append(new StringBuilder(BuscaFechamento.decodeText(""))
                                    .append(operacao.getChaveAcessoNfce()).toString())
                            .append(GravaEventoSistemaPdv.decodeString(""));
            }
        }
        
        
        // The lines that follow, for COO, start date and time, and PDV with user, are present on
        // every full receipt.
        comprovante.append(new StringBuilder().insert(0, BuscaFechamento.decodeText(""))
                            .append(operacao.getCoo())
                            .toString())
                   .append(GravaEventoSistemaPdv.decodeString(""));

        comprovante.append(new StringBuilder().insert(0, BuscaFechamento.decodeText(""))
                            .append(Util.formataDataHora(operacao.getHoraInicial(), GravaEventoSistemaPdv.decodeString("")))
                            .toString())
                   .append(BuscaFechamento.decodeText(""));
        
        // The user code comes from the currently logged user, not from the operation record.
        comprovante.append(new StringBuilder().insert(0, GravaEventoSistemaPdv.decodeString(""))
                            .append(operacao.getPdv())
                            .append(BuscaFechamento.decodeText(""))
                            .append(this.getPdvControl().getUsuario().getCodigo())
                            .toString())
                   .append(GravaEventoSistemaPdv.decodeString(""));

        // The document line is added only when the operation has a document.
        if (!Util.stringNullOrEmpty(operacao.getDocumento())) {
            comprovante.append(new StringBuilder().insert(0,  BuscaFechamento.decodeText(""))
                                .append(operacao.getDocumento())
                                .toString())
                       .append(GravaEventoSistemaPdv.decodeString(""));
        }
        
        // The vale gas block adds the optional authorization line, then the code between two
        // separator lines of the column width.
        if (operacao.getTipo() == TipoOperacao.VALE_GAS) {
            if (!Util.stringNullOrEmpty(operacao.getAutorizacaoValeGas())) {
                comprovante.append(new StringBuilder().insert(0, BuscaFechamento.decodeText(""))
                                    .append(operacao.getAutorizacaoValeGas())
                                    .toString())
                           .append(GravaEventoSistemaPdv.decodeString(""));
            }
            
            comprovante.append(BuscaFechamento.decodeText(""));
            comprovante.append(GravaEventoSistemaPdv.decodeString("")).append(Util.replicate("", colunas)).append(BuscaFechamento.decodeText(""));

            comprovante.append(GravaEventoSistemaPdv.decodeString("")).append(BuscaFechamento.decodeText("")).append(GravaEventoSistemaPdv.decodeString(""));
            String valeGasCompleto = operacao.getCodigoValeGas();
            StringBuilder linhaVale = new StringBuilder();
            
            // separa o codigo do vale gas em blocos de 5 caracteres
            for (int i = 0; i < valeGasCompleto.length(); i++) {
                // Inserts a separator before every fifth character; a 12-character code
                // ABCDEFGHIJKL becomes the blocks ABCDE, FGHIJ and KL.
                if (i > 0 && i % 5 == 0) {
                    linhaVale.append(BuscaFechamento.decodeText(""));
                }
                linhaVale.append(valeGasCompleto.charAt(i));
            }
            
            comprovante.append(GravaEventoSistemaPdv.decodeString("")).append(linhaVale.toString()).append(BuscaFechamento.decodeText(""));
            
            comprovante.append(GravaEventoSistemaPdv.decodeString("")).append(Util.replicate("", colunas)).append(BuscaFechamento.decodeText(""));
            comprovante.append(GravaEventoSistemaPdv.decodeString(""));
            // Stored here but appended only after the messages, so it closes the whole receipt.
            fimLinha = BuscaFechamento.decodeText("");
        }
        
        
        comprovante.append(GravaEventoSistemaPdv.decodeString("")).append(BuscaFechamento.decodeText(""));
        
        // Sums the change of all payments, which is printed once below instead of once per
        // payment.
        BigDecimal sobra = BigDecimal.ZERO;
        String valorPagamento;
        // Each payment becomes one line with the finalizer name on the left and its formatted
        // value padded to the right edge of the column width.
        for (DetalhePagamento detalhePagamento : operacaoContexto.getDetalhePagamentos()) {
            valorPagamento = new StringBuilder().insert(0, GravaEventoSistemaPdv.decodeString(""))
                                .append(Util.formataNumero(detalhePagamento.getValorLancado(), BuscaFechamento.decodeText(""), 10))
                                .toString();

            comprovante.append(Util.padSeparar(detalhePagamento.getFinalizador().getNome(), valorPagamento, colunas)).append(GravaEventoSistemaPdv.decodeString(""));
            sobra = sobra.add(detalhePagamento.getPagamento().getTroco());
        }
        
        // The change line appears only when the total is above zero; zero or negative totals print
        // nothing.
        if (sobra.compareTo(BigDecimal.ZERO) > 0) {
            valorPagamento = new StringBuilder().insert(0, BuscaFechamento.decodeText(""))
                                .append(Util.formataNumero(sobra, GravaEventoSistemaPdv.decodeString(""), 10))
                                .toString();

            comprovante.append(Util.padSeparar(BuscaFechamento.decodeText(""), valorPagamento, colunas)).append(GravaEventoSistemaPdv.decodeString(""));
        }
        
        // The total line uses the net value from the context totalizers, not the sum of the
        // payments.
        valorPagamento = new StringBuilder().insert(0, BuscaFechamento.decodeText(""))
                            .append(Util.formataNumero(operacaoContexto.getTotalizadores().getValorLiquido(), GravaEventoSistemaPdv.decodeString(""), 10))
                            .toString();

        comprovante.append(Util.padSeparar(BuscaFechamento.decodeText(""), valorPagamento, colunas)).append(GravaEventoSistemaPdv.decodeString(""));
        
        comprovante.append(Util.replicate(BuscaFechamento.decodeText(""), colunas)).append(GravaEventoSistemaPdv.decodeString(""));

        // A null array or null entries are skipped, so the footer may be empty.
        String[] mensagens = new MensagemCupomNaoFiscal().getMensagem();
        if (mensagens != null) {
            for (String mensagem : mensagens) {
                if (mensagem != null) {
                    comprovante.append(mensagem).append(BuscaFechamento.decodeText(""));
                }
            }
        }
        
        comprovante.append(fimLinha);
        
        return comprovante.toString();
    }
    

    /**
     * The configured string is split into type ids and compared with exact string equality; with
     * entries 3 and 7, a type with id 7 matches while id 17 does not. An empty setting means no
     * copy.
     */
    default boolean isImprimirCopia(Operacao operacao) {
        String str = this.getPdvControl().getConfiguracao().getString(GravaEventoSistemaPdv.decodeString(""));
        if (str.isEmpty()) return false;
        String id = operacao.getTipo().getId().toString();
        return Arrays.stream(str.split(BuscaFechamento.decodeText(""))).anyMatch(item -> item.equals(id));
    }

    //------------------------------------------------------------------------------------------------------
    // tratar o cancelamento de uma operacao nao fiscal
    default void cancelarOperacaoNaoFiscal(Operacao operacao, String textoJustificativa) throws UnicoMensagemUsuarioException {
        // Logs the start of the cancellation with the operation's COO.
        getPdvControl().getLog().escreve("", GravaEventoSistemaPdv.decodeString("")+operacao.getCoo());

        // The cancel fields are set only in memory here; persisting them is left to the
        // implementor's finishing step.
        operacao.setCancelado(true);
        // The cancelling user recorded is the supervisor, even when the operator is not one.
        operacao.setCanceladoUsuario(getPdvControl().getSupervisor().getCodigo());
        operacao.setCanceladoData(DataHoraFactory.getDataHora());
        operacao.setHistorico(textoJustificativa);
        
        ControleSupervisorPdv controleSupervisorPdv = null;
        // A supervisor release record is built only when the logged user is not a supervisor;
        // otherwise null is passed on and no record is written.
        if (!getPdvControl().getUsuario().isSupervisor()) {
            controleSupervisorPdv= new ControleSupervisorPdv();
            controleSupervisorPdv.setIdOperacao(operacao.getId());
            controleSupervisorPdv.setDataHora(operacao.getCanceladoData());
            controleSupervisorPdv.setIdUsuario(getPdvControl().getUsuario().getId());
            controleSupervisorPdv.setIdUsuarioSupervisor(getPdvControl().getSupervisor().getId());
            controleSupervisorPdv.setTipoLiberacao(TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO);
        }

        getPdvControl().getLog().escreve("", BuscaFechamento.decodeText(""));
        // The mark is persisted in Controle before the implementor's finishing step, so it is
        // already stored if that step throws.
        this.marcaCancelamento(operacao);
        
        this.finalizarCancelamentoOperacaoNaoFiscal(operacao, controleSupervisorPdv);
        
        // In network mode, replication is notified only after the cancellation finished without an
        // exception.
        if (getPdvControl().isModoOperacaoRede()) {
            getPdvControl().getPdvMonitorRede().notificarTarefaReplicacao();
        }
        getPdvControl().getLog().escreve("", GravaEventoSistemaPdv.decodeString(""));
    }

    // gravar o cancelamento e a liberacao do supervisor em uma transacao
    default void gravarCancelamentoOperacaoNaoFiscal(final Operacao operacao, final ControleSupervisorPdv controleSupervisorPdv) throws UnicoMensagemUsuarioException  {
        // Both writes run inside one persistir call; the optional supervisor record is inserted
        // first, then the operation is updated, using the PDV session.
        UnicoTransacao.persistir(() -> {
            if (controleSupervisorPdv != null) {
                ControleSupervisorPdvCommonRN.getInstance().incluir(controleSupervisorPdv, getPdvControl().getSessao());
            }
            
            OperacaoRN.getInstance().alterar(operacao, getPdvControl().getSessao());
        });
    }
    
    // limpa o status de cancelamento gravado no controle
    default void desmarcaCancelamento() throws UnicoMensagemUsuarioException  {
        // escrever o registro
        this.gravarStatusCancelamento("");
    }

    // marcar a operacao nao fiscal para cancelamento no controle
    default void marcaCancelamento(Operacao operacao) throws UnicoMensagemUsuarioException  {
        // usar um string builder
        StringBuilder sb = new StringBuilder(256);
        // The record is prefix, id, cancelling user, justification and formatted cancel date, in
        // that fixed order with separators between them.
        sb.append(BuscaFechamento.decodeText(""));
        sb.append(GravaEventoSistemaPdv.decodeString(""));
        // id
        sb.append(operacao.getId());
        sb.append(BuscaFechamento.decodeText(""));
        // usuario cancelamento
        sb.append(operacao.getCanceladoUsuario());
        sb.append(GravaEventoSistemaPdv.decodeString(""));
        // justificativa do cancelamento
        sb.append(operacao.getHistorico());
        sb.append(BuscaFechamento.decodeText(""));
        // data do cancelamento
        sb.append(Util.formataDataHora(operacao.getCanceladoData(), GravaEventoSistemaPdv.decodeString("")));

        // escrever o registro
        this.gravarStatusCancelamento(sb.toString());
    }
    
    // gravar no controle o cancelamento de uma nfce
    default void gravarStatusCancelamento(String statusCancelamento) throws UnicoMensagemUsuarioException  {
        // Loads the single Controle record, overwrites only its NFC-e cancel status and saves it;
        // an empty value, as passed by desmarcaCancelamento, clears the mark.
        Controle controle = ControleRN.getInstance().buscar();
        controle.setCancelamentoNfce(statusCancelamento);
        ControleRN.getInstance().alterar(controle, getPdvControl().getSessao());
    }

    // marca a operacao como nao concluida e cancelada
    public default void marcarOperacaoNaoFiscalNaoConcluida(Operacao operacao, StatusReplicacao statusReplicacao) throws UnicoMensagemUsuarioException  {
        // Marks the operation as cancelled and switches its type to the matching not-concluded
        // type.
        operacao.setCancelado(true);
        operacao.setTipo(operacao.getTipo().getTipoNaoConcluido());
        operacao.setCanceladoData(DataHoraFactory.getDataHora());
        // The operation's own user is recorded as canceller, unlike cancelarOperacaoNaoFiscal,
        // which uses the supervisor.
        operacao.setCanceladoUsuario(operacao.getUsuario());
        operacao.setHistorico(BuscaFechamento.decodeText(""));
        operacao.setReplicacao(statusReplicacao);

        // Saved right away, without the transaction wrapper used for cancellations.
        OperacaoRN.getInstance().alterar(operacao, getPdvControl().getSessao());
    }

    public default void mensagemOperacaoInterrompida() {
        // Shown to the user when an operation was interrupted.
        getPdvControl().exibeMensagem(GravaEventoSistemaPdv.decodeString(""), BuscaFechamento.decodeText(""));
    }
    
    public default void mensagemCancelamentoNaoConcluido(boolean isCancelouAntesTransmitir) {
        // Chooses between two messages depending on whether the cancellation happened before
        // transmission.
        if (isCancelouAntesTransmitir) {
            getPdvControl().exibeMensagem(GravaEventoSistemaPdv.decodeString(""), BuscaFechamento.decodeText(""));
        } else {
            getPdvControl().exibeMensagem(GravaEventoSistemaPdv.decodeString(""), BuscaFechamento.decodeText(""));
        }
    }
    
    public default boolean isPDF() {
        // Detected by instanceof, so a missing printer gives false.
        if (this.getPdvControl().getImpressoraNaoFiscal() instanceof ImpressoraNaoFiscalPDF) {
            return true;
        }
        return false;
        
    }
    
    public default Integer[] getColunas() {
        // Dereferences the printer directly; imprimirComprovante checks for a null printer before
        // any layout code calls this.
        return this.getPdvControl().getImpressoraNaoFiscal().getColunas();
    }

    
    // -------------------------------- ABSTRATOS --------------------------------------
    
    String getOutrosComprovantes(OperacaoContexto operacaoContexto);

}
