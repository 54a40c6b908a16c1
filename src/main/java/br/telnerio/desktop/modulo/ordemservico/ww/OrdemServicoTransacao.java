/*
 * Runs the service-order window: it loads an order into OrdemServicoView, rebuilds the order from
 * the screen before each save, checks it, saves it with its extra-field values, and then asks
 * whether to start it, prints it and writes its images and files to a server folder. On save,
 * verificaGravar runs consisteVerificaGravar, then getObjeto sets the status, then gravarObjeto
 * stores the order, then depoisGravar handles the follow-up steps. Items can be stored one at a
 * time through the item preGravar. The first preGravar stores the header and keeps a clone of it
 * in ordemServicoPreGravada, so every later save alters that record instead of inserting one. The
 * discount percentage captured at load, percentualIniciaDescontos, decides whether the
 * discount-permission check runs again.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.ItemKit;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.OrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ValorCampoExtraCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaResolverCriticasFaturamento;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.io.FilenameUtils;

import unnamed.XorStringDecoderA;

public class OrdemServicoTransacao extends JanelaTransacao<OrdemServicoView> {

    /**
     * Id last given to setIdBinding; getObjeto stores it as the origin id of the new order built
     * in mode 7.
     */
    private Long idOs;

    /**
     * Clone of the order stored by preGravar(); while it is non-null, gravarObjeto turns every
     * save into an alteration of its id and code.
     */
    private OrdemServico ordemServicoPreGravada;

    /**
     * Read once from FilialRN for the session; it adds a message after saving in modes 0 and 7 and
     * makes closing the window press the save button when items exist.
     */
    private final boolean aplicaRegrasDoPaf;

    /**
     * Branch order-service settings loaded in the constructor; the file widgets and the
     * credit-limit check when starting an order depend on them.
     */
    private final ConfiguracaoOrdemServico configuracaoOrdemServico;

    /**
     * True only while preGravar() runs verificaGravar, so that pass skips the user
     * discount-permission check.
     */
    private boolean incluindoItem;

    /**
     * Discount percentage computed when an order finishes loading; consisteVerificaGravar asks for
     * discount permission only when the current percentage differs from it.
     */
    private BigDecimal percentualIniciaDescontos = BigDecimal.ZERO;

    public OrdemServicoTransacao(String titulo, String nomePrograma) throws UnicoMensagemUsuarioException {
        super(titulo, nomePrograma);

        // Assigned here because the field is final and read later by depoisGravar and
        // eventoAntesDeFecharJanela.
        aplicaRegrasDoPaf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());

        configurarBotaoFechar(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.Botoes.FECHAR
        );

        // Turns off the base class timestamp check; preGravar() still passes the pre-saved clone's
        // timestamp to setMillisOriginal.
        setVerificaTimeMillis(false);
        // Settings are looked up by the branch of the current session, so a window keeps the
        // values read when it was opened.
        configuracaoOrdemServico = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());

        setFormPanel(new OrdemServicoView());

        setRegraNegocio(OrdemServicoRN.getInstance());

        // Hovering over the save button moves focus to it, so the component being edited loses
        // focus, and its focus-lost handling runs, before the click.
        getBtnGravar().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                getBtnGravar().requestFocus();
                super.mouseEntered(e);
            }
        });

    }

    @Override
    protected AbstractPojo buscarObjeto(Object ids) {
        // The id given by the base class is cast to Long, so any other id type fails here; the
        // order is loaded with its child records.
        return OrdemServicoRN.getInstance().buscarPorIdComFilhos((Long) ids);
    }

    /**
     * Binds an order to the screen, loads its items into the view and sets dates, price list,
     * image widgets and the starting discount percentage by mode. The view's loading flag is set
     * first and cleared at the end, so view code can tell screen loading apart from user edits.
     */
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {

        ((OrdemServicoView)getFormPanel()).setCarregandoOSEmTela(true);

        // The base binding runs first, so getObjeto() below returns the order just bound.
        super.setIdBinding(id);

        idOs = (Long) id;

        // Items are taken from the bound object and handed to the view, which receives the order
        // id alongside them.
        List<OrdemServicoItem> itens = getFormPanel().getObjeto().getItens();
        ((OrdemServicoView)getFormPanel()).carregaItensOrdemServico((Long) id,itens); 

        // In mode 0 only the opening date is set to today and the method returns, so none of the
        // steps below run for that mode.
        if (getModo() == 0) {
            getFormPanel().getTxtAbertura().setValor(DataHoraFactory.getData());
            return;
        } else if (getModo() != 0) {

            OrdemServico o = (OrdemServico) getFormPanel().getObjeto();

            // Vehicle data is loaded only when branch property 232 equals 1, using the order's
            // product id.
            if(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 232) == 1)
                getFormPanel().carregaDadosVeiculo(o.getIdProduto());
            
            getFormPanel().getComboPautaPreco().setValor(o.getPautaPreco());
        }

        // Mode 7 gets the current date and time as opening and an empty document, since the order
        // saved from it is a new record.
        if (getModo() == 7) {
            getFormPanel().getTxtAbertura().setValor(DataHoraFactory.getDataHora());
            getFormPanel().getTxtDocumento().setValor(null);
        }

        if(getModo() == 4){
            // Queued on the event thread with invokeLater, so enabling the image table, the image
            // viewer and, when files are in use, the file table and open button happens after the
            // current event-thread work, including the rest of this method.
            SwingUtilities.invokeLater(()-> {
                ((OrdemServicoView)getFormPanel()).getTableImagens().setEnabled(true);
                ((OrdemServicoView)getFormPanel()).getUnicoImagePanel().getBtnVisualizarImagem().setEnabled(true);

                if(configuracaoOrdemServico.isUsarArquivos()){
                    ((OrdemServicoView)getFormPanel()).getCadastroArquivos().getTable().setEnabled(true);
                    ((OrdemServicoView)getFormPanel()).getBtnAbrirArquivo().setEnabled(true);
                }
            });
        }

        // Captured after loading so that later saves compare the edited discount against this
        // value; an unchanged discount needs no new permission.
        percentualIniciaDescontos = calculaPercentualDesconto();

        ((OrdemServicoView)getFormPanel()).setCarregandoOSEmTela(false);
    }

    /**
     * Builds the order from the screen and derives its status, branch, totals, items and release
     * users before it is stored.
     */
    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        final OrdemServico o = (OrdemServico) super.getObjeto();

        // Modes 0 and 7 derive the status from scratch. Example: a budget not APROVADO becomes
        // ORCAMENTO. Otherwise, with data 10:00 and agendamento 14:00 the same day, compareTo is
        // positive and the status is AGENDADA. With no agendamento, or one not later than data,
        // the status is ABERTA.
        if(getModo() == 0 || getModo() == 7){

            // A missing date is filled with now before the agendamento comparison below, which
            // reads it.
            if(o.getData() == null) {
                o.setData(DataHoraFactory.getDataHora());
            }

            if(o.isOrcamento() && !EnumSituacaoOrcamento.APROVADO.equals(o.getOrcamentoAprovado()))
                o.setStatus(StatusOrdemServico.ORCAMENTO.getId());
            else if(o.getAgendamento() !=null && o.getAgendamento().compareTo(o.getData()) > 0)
                o.setStatus(StatusOrdemServico.AGENDADA.getId());
            else
                o.setStatus(StatusOrdemServico.ABERTA.getId());

            o.setIdFilial(Contexto.getInstance().getFilial().getId());

            // Clearing the id makes the save insert a new order. The loaded order's id becomes its
            // origin, and the pickup data of the source order is not carried over.
            if(getModo() == 7) {
                o.setId(null);
                o.setIdOsOrigem(idOs);
                o.setDataHoraRetirada(null);
                o.setIdUsuarioEntrega(null);
                o.setNomeResponsavelRetirada(null);
            }
        }
        else if(getModo() == 1) {
            // In mode 1 status changes are judged against the order as it was loaded. An ABERTA
            // order becomes AGENDADA when agendamento is later than data, or ORCAMENTO when the
            // budget flag is newly set. An order whose current status is ORCAMENTO goes back to
            // ABERTA when its budget is newly approved, which also stamps today's approval date,
            // or when the budget flag is cleared.
            final OrdemServico aux = (OrdemServico) super.getFormPanel().getObjetoOriginal();

            if(StatusOrdemServico.ABERTA.getId().equals(aux.getStatus())){
                if(o.getAgendamento() != null && o.getAgendamento().compareTo(o.getData()) > 0)
                    o.setStatus(StatusOrdemServico.AGENDADA.getId());
                else if(!aux.isOrcamento() && o.isOrcamento())
                    o.setStatus(StatusOrdemServico.ORCAMENTO.getId());
            }else if(StatusOrdemServico.ORCAMENTO.getId().equals(o.getStatus())){
                if(!EnumSituacaoOrcamento.APROVADO.equals(aux.getOrcamentoAprovado()) && EnumSituacaoOrcamento.APROVADO.equals(o.getOrcamentoAprovado())){
                    o.setStatus(StatusOrdemServico.ABERTA.getId());
                    o.setAprovacaoOrcamento(DataHoraFactory.getData());
                }else if(aux.isOrcamento() && !o.isOrcamento())
                    o.setStatus(StatusOrdemServico.ABERTA.getId());
            }

        }

        // The approval user is set to the logged user on every call, in every mode, not only when
        // a budget is approved.
        o.setIdusuarioaprovacaoorcamento(Contexto.getInstance().getUsuario().getId());
        // Totals, items and gift value are copied from the view on each call, so the stored order
        // always carries what the screen shows at save time.
        o.setPercentualDescontoSubtotal(getFormPanel().getTxtPercDescontoSubTotal().getValor());
        o.setDescontoSubTotal(getFormPanel().getTxtDescontoSubTotal().getValor());
        o.setValor(getFormPanel().getTxtValorLiquido().getValor());
        o.setItens(((OrdemServicoView)getFormPanel()).getItens());
        o.setValorBrinde(getFormPanel().getTotalBrindes());

        // A release user already on the order is kept; only an empty or zero id is filled from the
        // supervisor-release control.
        if(Util.longNullOuZero(o.getIdUsuarioLiberouAtraso()))
            o.setIdUsuarioLiberouAtraso(getFormPanel().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));

        if(Util.longNullOuZero(o.getIdUsuarioLiberouLimite()))
            o.setIdUsuarioLiberouLimite(getFormPanel().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO));

        return o;
    }

    /**
     * After the base save, writes images to the server when configured, offers to start an ABERTA
     * order, shows the saved code, and in modes 0 and 7 prints the configured models. It ends by
     * refreshing the item counters.
     */
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();

        // Runs before any question is shown; a folder or write failure there throws and stops
        // everything below.
        verificarImagensServidor();

        Long colaboradorOS;
        LocalDateTime dataInicioOS;

        // The start dialog is offered only when the saved status is ABERTA and the user answers
        // yes; every other case only shows the formatted code.
        if (StatusOrdemServico.ABERTA.getId().equals(getObjetoGravado().getStatus())
                && MensagemSistema.showMensagemPerguntaYESNO(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
            final JanelaIniciaOrdemServico j = new JanelaIniciaOrdemServico(getObjetoGravado().getId());
            j.setVisible(true);

            // Starting requires the dialog to be confirmed; it supplies the technician and the
            // start date and time.
            if(j.isOk()){
                colaboradorOS = j.getTecnico();
                dataInicioOS = j.getDataInicioOS();

                try {

                    // The credit limit is checked here only when the settings do not already
                    // validate it and LimiteCreditoRN says it applies. It is also skipped when the
                    // view marks it as already checked. A breached limit raises
                    // UnicoPerguntaUsuarioException, handled below.
                    if(!configuracaoOrdemServico.isValidarLimiteCredito() && LimiteCreditoRN.getInstance().isVerificarLimiteCredito(Contexto.getInstance().getSessao(), getObjetoGravado()) && !getFormPanel().isLimiteCreditoJaVerificado())
                        LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), getObjetoGravado(),null,getFormPanel().isValidarDocumentosEmAtraso());

                    // Starting the order runs in its own transaction, committed only when
                    // iniciarOrdemServico returns normally.
                    ConnectionSql.inicioTransacao();
                    OrdemServicoRN.getInstance().iniciarOrdemServico(
                            Contexto.getInstance().getSessao(),
                            getObjetoGravado().getId(),
                            colaboradorOS,
                            dataInicioOS);
                    ConnectionSql.commit();

                    MensagemSistema.showMensagemInformacao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("")
                            + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                            + XorStringDecoderA.decryptWithFixedKey("")
                    );
                } catch (UnicoPerguntaUsuarioException e) {

                    // On a credit-limit question, answering yes needs a supervisor user or a
                    // release user id. Without either, the exception thrown here leaves
                    // depoisGravar, because a sibling catch does not handle exceptions thrown
                    // inside this catch block.
                    if(MensagemSistema.showMensagemPerguntaYESNO(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            e.getMensagemSemCodigoDeErro()) == JOptionPane.YES_OPTION){

                        boolean usuarioSupervisor = getFormPanel().getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);
                        Long idUsuarioLiberacao = getFormPanel().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);

                        if(!usuarioSupervisor && Util.longNullOuZero(idUsuarioLiberacao)){
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")
                                        );
                        }

                        // The releasing user is set on the saved object before the start is
                        // retried in a new transaction.
                        getObjetoGravado().setIdUsuarioLiberouLimite(idUsuarioLiberacao);

                        ConnectionSql.inicioTransacao();
                        OrdemServicoRN.getInstance().iniciarOrdemServico(
                                Contexto.getInstance().getSessao(),
                                getObjetoGravado().getId(),
                                colaboradorOS,
                                dataInicioOS);
                        ConnectionSql.commit();

                        MensagemSistema.showMensagemInformacao(
                                XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey("")
                                + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                                + XorStringDecoderA.decryptWithFixedKey("")
                        );
                    }else{
                        // Declining the credit question still reports the saved code; the order
                        // stays unstarted.
                        MensagemSistema.showMensagemInformacao(
                                XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey("")
                                + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                                + XorStringDecoderA.decryptWithFixedKey(""));
                    }

                } catch (UnicoMensagemUsuarioException e) {

                    // Any message error from the check or the start is shown together with the
                    // saved code and the exception text, and is not rethrown, so printing below
                    // still runs.
                    MensagemSistema.showMensagemInformacao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("")
                            + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                            + XorStringDecoderA.decryptWithFixedKey("") + Util.lineSeparator
                            + e.getMessage());
                }

            }else{ //apesar de ter OS em aberta não inicia a ordem de serviço
                MensagemSistema.showMensagemInformacao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                        + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                        + XorStringDecoderA.decryptWithFixedKey(""));
            }

        }else{//se não é pra iniciar a os

            MensagemSistema.showMensagemInformacao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("")
                    + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                    + XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Printing and the extra message run only for modes 0 and 7, where the save created the
        // order.
        if(getModo() == 0 || getModo() == 7) {

            if(aplicaRegrasDoPaf){
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                        + OrdemServicoRN.getInstance().getCodigoDavFormatado(getObjetoGravado().getCodigo())
                        + XorStringDecoderA.decryptWithFixedKey("")
                );
            }

            try {

                // Branch property 84 turns on printing the order model; a print error becomes a
                // warning and does not stop the steps after it.
                if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 84)) {
                    ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.ORDEMSERVICO, getObjetoGravado().getId());
                }

            } catch (UnicoMensagemUsuarioException e) {
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("") + e.getMessage());
            }

            // The equipment-delivery receipt is skipped for orders saved as ORCAMENTO and is
            // printed only when branch property 323 is on; its errors also become warnings.
            if(!StatusOrdemServico.ORCAMENTO.getId().equals(getObjetoGravado().getStatus())) {
                try{
                    if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 323)) {
                        ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.RECIBO_ENTREGA_EQUIPAMENTO, getObjetoGravado().getId());
                    }
                }catch( UnicoMensagemUsuarioException e) {
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("") + e.getMessage());
                }
            }
        }

        // The counters are refreshed after every save, whatever path the start question took.
        atualizarContatorItensOrdemServico();

    }

    /**
     * When branch property 426 selects SERVIDOR storage, rebuilds the order's folder under the
     * path from property 427 plus the order code. Image and file bytes are written there, each
     * record's path is set to the file and the record is updated. Other storage types leave this
     * method doing nothing.
     */
    private void verificarImagensServidor() throws UnicoMensagemUsuarioException {
        TipoArmazenamentoArquivo armazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if(TipoArmazenamentoArquivo.SERVIDOR.equals(armazenamentoArquivo)) {
            String caminhoImagens = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427);
            caminhoImagens += XorStringDecoderA.decryptWithFixedKey("")
                    + getObjetoGravado().getCodigo() + XorStringDecoderA.decryptWithFixedKey("");

            File dir = new File(caminhoImagens);

            // The folder is deleted before writing, so it ends up holding only the files written
            // in this pass.
            Util.excluirDiretorio(caminhoImagens);

            // Images saved with the order and files from the file table, when that table exists,
            // are written by the same loop.
            List<OrdemServicoImagem> imagens = new ArrayList<>();

            if(!Util.listNullOrEmpty(getObjetoGravado().getImagens()))
                imagens.addAll(getObjetoGravado().getImagens());

            if(((OrdemServicoView)getFormPanel()).getCadastroArquivos() != null
                    && !Util.listNullOrEmpty(((OrdemServicoView)getFormPanel()).getCadastroArquivos().getTable().getFonteDados()))
                imagens.addAll(((OrdemServicoView)getFormPanel()).getCadastroArquivos().getTable().getFonteDados());

            if(!Util.listNullOrEmpty(imagens)){
                // mkdirs also creates missing parent folders; if it returns false the save stops
                // with a message.
                if(!dir.exists()) {
                    if(!dir.mkdirs()) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey("")
                        );
                    }
                }

                for(OrdemServicoImagem imagem : imagens){
                    // Entries without bytes in memory are not written and their records are not
                    // updated.
                    if(imagem.getArquivo() != null){

                        String nomeArquivo;
                        // Images are named from the current time in milliseconds; other files keep
                        // the file name from their existing path, read with FilenameUtils.getName.
                        if(imagem.getTipoArquivo().equals(TipoArquivoOS.IMAGEM))
                            nomeArquivo = caminhoImagens + System.currentTimeMillis() + XorStringDecoderA.decryptWithFixedKey("");
                         else
                            nomeArquivo = caminhoImagens + FilenameUtils.getName(imagem.getCaminho());

                        // try-with-resources closes the stream even when write fails; the path is
                        // switched and the bytes are dropped only after a successful write.
                        try (OutputStream imageOutFile = new BufferedOutputStream(new FileOutputStream(nomeArquivo))) {
                            imageOutFile.write(imagem.getArquivo());
                            imagem.setCaminho(nomeArquivo);
                            imagem.setArquivo(null);
                        } catch (IOException e) {
                            throw new UnicoMensagemUsuarioException(
                                    XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")
                                    , e);
                        }

                        // Each written record is updated one by one, outside any transaction
                        // opened in this method.
                        OrdemServicoImagemCommonRN.getInstance().alterar(imagem,Contexto.getInstance().getSessao());
                    }
                }
            }
        }
    }

    @Override
    protected OrdemServico getObjetoGravado() {
        // Narrows the base class result to OrdemServico so callers need no cast.
        return (OrdemServico) super.getObjetoGravado();
    }

    /**
     * Stores the order before items are saved one at a time, without closing the window or running
     * depoisGravar, and returns a clone of the stored order. The finally block restores the close
     * and after-save flags whether or not the save succeeds.
     */
    OrdemServico preGravar() throws UnicoMensagemUsuarioException {
        try {
            setFecharAoGravar(false);
            setExecutarDepoisDeGravar(false);
            // Marks the save as an item pre-save so consisteVerificaGravar skips the
            // discount-permission check.
            incluindoItem = true;
            verificaGravar();
            incluindoItem = false;
            // The item lists of both RegistroD4 records in the views are cleared after the header
            // save.
            getFormPanel().getOrdemServicoViewItemProduto().getRegistroD4().getItens().clear();
            getFormPanel().getOrdemServicoViewItemServico().getRegistroD4().getItens().clear();
            // The clone, not the live saved object, is kept, so later saves read the id and code
            // it had at pre-save time.
            ordemServicoPreGravada = (OrdemServico)getObjetoGravado().clonar();

            // The clone's timestamp becomes the window's original millis for the saves that
            // follow.
            setMillisOriginal(ordemServicoPreGravada.getCurrentTimeMillis());
            return ordemServicoPreGravada;
        } catch (UnicoMensagemUsuarioException e) {
            throw e;
        } finally {
            setFecharAoGravar(true);
            setExecutarDepoisDeGravar(true);
        }
    }

    // operacao: 0 inclui, 1 altera, 2 exclui o item
    void preGravar(Sessao s, OrdemServicoItem osItem,
                   int operacao,
                   boolean atualizaOrdem,
                   boolean iniciaFinalizaTrans,
                   boolean verifica,
                   TipoRegistroProduto tipoRegistroProduto) throws UnicoMensagemUsuarioException {

        // The item checks run only for include and alter, limited to this item's product, so the
        // stock loop checks only that product.
        if(verifica && (0 == operacao ||
                1 == operacao))
            consisteVerificaGravar(osItem.getIdProduto());

        // When false, the caller owns the transaction and this method neither starts nor commits
        // one.
        if(iniciaFinalizaTrans)
            ConnectionSql.inicioTransacao();

        // getObjeto() rebuilds the order from the screen, which also reapplies the status rules,
        // so the item gets the current order code.
        OrdemServico os = (OrdemServico) getObjeto();
        osItem.setCodigoOrdemServico(os.getCodigo());

        // RegistroD4 from the product or service view is attached only when the view applies the
        // PAF-ECF or PAF-NFC-e rule and a record type is given.
        if(getFormPanel().isAplicaRegraPafEcfOuPafNfce() && tipoRegistroProduto != null){
            if(TipoRegistroProduto.PRODUTO.equals(tipoRegistroProduto))
                osItem.setRegistroD4(getFormPanel().getOrdemServicoViewItemProduto().getRegistroD4());
            else
                osItem.setRegistroD4(getFormPanel().getOrdemServicoViewItemServico().getRegistroD4());
        }

        // Include stamps today's date and the order id. Alter and delete act only on an item whose
        // id is non-zero, so an unsaved item given operation 1 or 2 is not touched.
        if(0 == operacao) {
            osItem.setDataInclusao(DataHoraFactory.getData());
            osItem.setIdOrdemServico(os.getId());
            OrdemServicoItemCommonRN.getInstance().incluir(osItem, s);
        } else if(1 == operacao && !Util.longNullOuZero(osItem.getId())) {
            OrdemServicoItemCommonRN.getInstance().alterar(osItem, s);
        } else if(2 == operacao && !Util.longNullOuZero(osItem.getId())) {
            OrdemServicoItemCommonRN.getInstance().excluir(osItem, s);
        }

        // Kit children follow the parent for include and alter. Under alter, a child with an id is
        // updated and a child without one is inserted; under include every child is inserted.
        if((0 == operacao || 1 == operacao) && !Util.listNullOrEmpty(osItem.getFilhosKit())) {
            for (ItemKit itemKit : osItem.getFilhosKit()) {
                OrdemServicoItem filhoKit = (OrdemServicoItem) itemKit;
                filhoKit.setIdOrdemServico(os.getId());

                if (1 == operacao && !Util.longNullOuZero(filhoKit.getId()))
                    OrdemServicoItemCommonRN.getInstance().alterar(filhoKit, s);
                else
                    OrdemServicoItemCommonRN.getInstance().incluir(filhoKit, s);
            }
        }

        // Storing the whole order uses the context session, not the session passed in.
        if(atualizaOrdem)
            grava(Contexto.getInstance().getSessao());

        if(iniciaFinalizaTrans)
            ConnectionSql.commit();

        // The item list of the RegistroD4 used is emptied after the save; a null type leaves both
        // lists as they are.
        if(tipoRegistroProduto != null){
            if(TipoRegistroProduto.PRODUTO.equals(tipoRegistroProduto))
                getFormPanel().getOrdemServicoViewItemProduto().getRegistroD4().getItens().clear();
            else
                getFormPanel().getOrdemServicoViewItemServico().getRegistroD4().getItens().clear();
        }

        // Discount rules are checked on a freshly rebuilt order after the commit, so an error here
        // reaches the caller after the item changes are already stored.
        OrdemServicoCommonRN.getInstance().validarDescontosOrdemServico((OrdemServico)getObjeto());
    }

    /**
     * True only when the percentage fields of both the product view and the service view ask to be
     * validated on save.
     */
    private boolean isValidarUsuarioAoGravar(){
        if(getFormPanel().getOrdemServicoViewItemProduto().getTxtPercDescontoSubTotal().isValidaComponenteAoGravar()
                && getFormPanel().getOrdemServicoViewItemServico().getTxtPercDescontoSubTotal().isValidaComponenteAoGravar()){
            return true;
        }
        return false;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // The custom checks run before the base class checks; the null product id means every
        // stock item is checked.
        consisteVerificaGravar(null);
        super.verificaGravar();
    }

    /**
     * Checks that net totals match totals minus discount, asks for discount permission when the
     * percentage changed, and asks about approving an expired budget. It then checks stock when
     * negative stock is blocked and needs a server path when files must be stored there. A
     * non-null idProduto limits the stock check to that product.
     */
    private void consisteVerificaGravar(Long idProduto) throws UnicoMensagemUsuarioException {

        BigDecimal descontoTotal = getFormPanel().getTxtDescontoSubTotal().getValor();

        // With an order-level discount only the grand totals are compared. Example: products
        // 100.00, discount 10.00, net 90.00 passes; net 91.00 throws. compareTo ignores scale, so
        // 90 and 90.00 are equal.
        if(descontoTotal.compareTo(BigDecimal.ZERO) > 0){
            BigDecimal totalValorLiquido = getFormPanel().getTxtTotalProdutos().getValor();
            BigDecimal valorLiquido = getFormPanel().getTxtValorLiquido().getValor();
            BigDecimal totalComDescontoCalculado = totalValorLiquido.subtract(descontoTotal);

            if(valorLiquido.compareTo(totalComDescontoCalculado) != 0)
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                );
        }else{

            // Without an order-level discount, the product view and the service view are each
            // checked the same way, using their own total, discount and net, but only when that
            // view's discount is positive.
            BigDecimal descontoProdutos = getFormPanel().getOrdemServicoViewItemProduto().getTxtDescontoSubTotal().getValor();

            if(descontoProdutos.compareTo(BigDecimal.ZERO) > 0){
                BigDecimal totalGeral =  getFormPanel().getOrdemServicoViewItemProduto().getTxtTotalGeral().getValor();
                BigDecimal valorLiquido = getFormPanel().getOrdemServicoViewItemProduto().getTxtValorLiquido().getValor();
                BigDecimal totalGeralComDescontoCalculado = totalGeral.subtract(descontoProdutos);

                if(valorLiquido.compareTo(totalGeralComDescontoCalculado) != 0)
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("")
                    );
            }

            BigDecimal descontosServicos = getFormPanel().getOrdemServicoViewItemServico().getTxtDescontoSubTotal().getValor();

            if(descontosServicos.compareTo(BigDecimal.ZERO) > 0){
                BigDecimal totalGeral =  getFormPanel().getOrdemServicoViewItemServico().getTxtTotalGeral().getValor();
                BigDecimal valorLiquido = getFormPanel().getOrdemServicoViewItemServico().getTxtValorLiquido().getValor();
                BigDecimal totalGeralComDescontoCalculado = totalGeral.subtract(descontosServicos);

                if(valorLiquido.compareTo(totalGeralComDescontoCalculado) != 0)
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey("")
                    );
            }

            // The permission check is skipped during an item pre-save, when a view turns
            // validation off, when there is no discount, or when the percentage equals the one
            // captured at load.
            if(!incluindoItem && isValidarUsuarioAoGravar()){
                BigDecimal percentual = calculaPercentualDesconto();

                if(percentual.compareTo(BigDecimal.ZERO) > 0 && percentual.compareTo(percentualIniciaDescontos) != 0) {
                    Desconto.getInstance().getDescontoPermitido(
                            Contexto.getInstance().getSessao(),
                            percentual,
                            getFormPanel().getTxtCliente().getValor()); // verifica se o usuario tem permissão para realizar o percentual de desconto
                }
            }
        }

        // In mode 1, approving a budget whose validity date is before today asks for confirmation.
        // Any answer but yes returns from this method, so the stock and storage checks below do
        // not run.
        if(getModo() == 1){
            final OrdemServico aux = (OrdemServico) super.getFormPanel().getObjetoOriginal();
            final OrdemServico dest = (OrdemServico) super.getFormPanel().getObjeto();

            if(!EnumSituacaoOrcamento.APROVADO.equals(aux.getOrcamentoAprovado())
                    && EnumSituacaoOrcamento.APROVADO.equals(dest.getOrcamentoAprovado())){
                if(dest.getValidadeOrcamento() != null && dest.getValidadeOrcamento().compareTo( DataHoraFactory.getData() ) < 0){
                    int resposta = MensagemSistema.showMensagemPerguntaYESNO(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    if(resposta != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
            }
        }

        // Property 1006 sets the negative-stock rule. Only BLOQUEAR triggers the check, and not
        // while the budget checkbox is ticked.
        TipoConfiguracaoEstoqueNegativo tipoNegativo = (TipoConfiguracaoEstoqueNegativo)PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 1006);
        if(tipoNegativo.equals(TipoConfiguracaoEstoqueNegativo.BLOQUEAR) && !getFormPanel().getChkOrcamento().isSelected()){
            List<OrdemServicoItem> itens = ((OrdemServicoView)getFormPanel()).getItens();

            ValidacaoSaldoEstoque validacao = new ValidacaoSaldoEstoque(
                    1006,
                    itens);

            // The same two maps are passed to every validaEstoque call, so what it records in them
            // for one item is visible while the next item is checked.
            HashMap qtProduto = new HashMap<>();
            HashMap qtLote = new HashMap<>();

            Long idLocalEstoque = null;

            // A stock location is sent only when the LOCAL_ESTOQUE feature is active; otherwise it
            // stays null.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)){
                idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
            }

            if(itens != null){
                // The counter starts at -1 and is increased before any skip, so it always equals
                // the item's position in the list, including skipped items.
                int item = -1;
                for (OrdemServicoItem ordemSItem : itens) {
                    item++;
                    OrdemServicoItem entrada = ordemSItem;

                    // The record type comes from the product record itself. Service items are
                    // ignored because only goods are checked.
                    TipoRegistroProduto tipoRegistroItemProduto = (TipoRegistroProduto) EnumUtils.getPorId(
                            TipoRegistroProduto.class, ProdutoRN.getInstance().buscarValorPorID(entrada.getIdProduto(), XorStringDecoderA.decryptWithFixedKey("")));
                    if(TipoRegistroProduto.SERVICO.equals(tipoRegistroItemProduto))//ignora serviço
                        continue;

                    // Kit parents are skipped, so their children are checked item by item.
                    if(TipoKit.KIT_PAI.getId().intValue() == entrada.getTipoKit())
                        continue;

                    if (!Util.longNullOuZero(idProduto) && !idProduto.equals(entrada.getIdproduto()))
                        continue;

                    // The validation object is reused and refilled for each item, with the nature
                    // of operation taken from the item's CFOP in the system cache.
                    validacao.setDadosOS(getObjeto().getId(), CacheSistema.getInstance().getNaturezaOperacao(entrada.getIdCfop()), Contexto.getInstance().getFilial().getId(),
                            idLocalEstoque,
                            item,
                            entrada.getIdProduto(),
                            entrada.getIdUnidadeMedida(),
                            entrada.getIdEmbalagem(),
                            entrada.getTipoKit(),
                            entrada.getQuantidade(),
                            entrada.getLotes(),
                            entrada.getVariacoes());

                    EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(),
                            validacao, qtProduto, qtLote);
                }
            }
        }

        // This reads as images present, or else the file table exists and has rows. Because &&
        // binds tighter than ||, the file table is only read when it exists.
        if(!Util.listNullOrEmpty(((OrdemServicoView) getFormPanel()).getTableImagens().getFonteDados())
                || ((OrdemServicoView) getFormPanel()).getCadastroArquivos() != null
                && !Util.listNullOrEmpty(((OrdemServicoView) getFormPanel()).getCadastroArquivos().getTable().getFonteDados())){
            // With SERVIDOR storage an empty folder path from property 427 stops the save, since
            // verificarImagensServidor would have nowhere to write.
            TipoArmazenamentoArquivo armazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
            if(TipoArmazenamentoArquivo.SERVIDOR.equals(armazenamentoArquivo)){
                String caminhoImagens = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427);
                if(Util.stringNullOrEmpty(caminhoImagens))
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Stores the order through the base class, then deletes or stores its extra-field values under
     * program 602 with the order id.
     */
    @Override
    protected void gravarObjeto(int operacao, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {

        // a OS já pré-gravada passa a ser alterada
        if(ordemServicoPreGravada != null) {
            // Copying id and code onto the object being saved makes it replace the pre-saved
            // record.
            objeto.setId(ordemServicoPreGravada.getId());
            ((OrdemServico)objeto).setCodigo(ordemServicoPreGravada.getCodigo());
            // Forcing operation 1 also means the extra fields are stored, not deleted, after a
            // pre-save.
            operacao = 1;
        }

        super.gravarObjeto(operacao, objeto, sessao);

        // Deleting the order removes its extra-field values for program 602; any other operation
        // stores the current list from the order.
        if(operacao == 2)
            ValorCampoExtraCommonRN.getInstance()
                    .excluirPorProgramaIdRegistro(Contexto.getInstance().getSessao(), 602, objeto.getId());
        else
            ValorCampoExtraCommonRN.getInstance()
                    .gravarLista(Contexto.getInstance().getSessao(), 602,
                            objeto.getId(),
                            ((OrdemServico)objeto).getValoresExtras());

    }

    /**
     * Opens an existing order in mode 1 for program 602, after billing issues are resolved and
     * product and service data are loaded into its items. Showing the window and the panel comes
     * before binding, so setIdBinding fills a screen that is already set up.
     */
    public void criarTransacaoPorObjeto(OrdemServico ordemServico)
            throws UnicoMensagemUsuarioException {
        // If the user does not resolve the billing issues, the exception stops the window from
        // opening.
        validarCriticasFaturamento(ordemServico);

        OrdemServicoItemCommonRN.getInstance().buscarDadosProdutoServico(ordemServico.getItens());

        setModo(1);
        setIdPrograma(602);

        eventoExibirTransacao();

        getFormPanel().eventoMostraFormPanel(this);

        setIdBinding(ordemServico.getId());
    }

    private void validarCriticasFaturamento(OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
        // Issues are generated from the order items; an empty or null list skips the window.
        List criticas = OrdemServicoItemRN.getInstance().gerarCriticasFaturamento(ordemServico.getItens());
        if(!Util.listNullOrEmpty(criticas)){
            // The window resolves the issues using the OrdemServicoItemLote type; closing it
            // without confirming throws and blocks the caller.
            JanelaResolverCriticasFaturamento jLote = new JanelaResolverCriticasFaturamento<>(criticas, OrdemServicoItemLote.class);
            jLote.setVisible(true);
            if(!jLote.isOk())
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Refreshes item counters and, with the PAF rules on and at least one product or service row,
     * presses save so the order is stored before the window closes.
     */
    @Override
    protected void eventoAntesDeFecharJanela() throws UnicoMensagemUsuarioException {

        atualizarContatorItensOrdemServico();

        // Rows from both the product table and the service table count toward the total.
        int totalItens = getFormPanel().getOrdemServicoViewItemProduto().getTable().getFonteDados().size() +
                getFormPanel().getOrdemServicoViewItemServico().getTable().getFonteDados().size();
        if(aplicaRegrasDoPaf && totalItens > 0){
            getBtnGravar().doClick();
        }
    }

    private BigDecimal calculaPercentualDesconto(){
        // The percentage is derived from the net value and the discount base of the screen by
        // Util.getPercentualDiferenca; the final false is passed as given.
        return Util.getPercentualDiferenca(
                getFormPanel().getTxtValorLiquido().getValor(),
                getFormPanel().getTxtBaseDescontoSubTotal().getValor(),false);
    }

    /**
     * Updates the item counters in the background while a progress window is shown; nothing is
     * done when no order is bound or it has no items.
     */
    private void atualizarContatorItensOrdemServico() throws UnicoMensagemUsuarioException {
        if(getFormPanel().getObjeto() != null) {
            OrdemServico ordemServico = (OrdemServico) getFormPanel().getObjeto();

            if (ordemServico != null && !Util.listNullOrEmpty(ordemServico.getItens())) {
                JanelaProgresso j = new JanelaProgresso();
                j.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

                // doInBackground runs off the event thread; done runs on the event thread and
                // hides the progress window whether the update ends normally or throws.
                SwingWorker sw = new SwingWorker<Boolean, Void>() {
                    @Override
                    protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                        OrdemServicoItemCommonRN.getInstance().atualizarContadorOrdemServicoItem(Contexto.getInstance().getSessao(), ordemServico.getItens(), ordemServico);
                        return true;
                    }

                    @Override
                    protected void done() {
                        j.setVisible(false);
                    }
                };

                // The worker is started before the progress window is shown, so the update is
                // already running when setVisible(true) is called.
                sw.execute();
                j.setVisible(true);
            }
        }
    }
}
