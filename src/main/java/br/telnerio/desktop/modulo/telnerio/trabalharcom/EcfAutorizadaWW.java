/*
 * Lists authorized ECF records in a browse window backed by EcfAutorizadaRN, opening
 * EcfAutorizadaTransacao for single records and adding two action buttons. The authorization
 * action, on a button and on F7, reloads the selected record and its entity and requires a
 * technical e-mail. It then asks for an ECF model, fills DadosAutorizacaoEcf with the newest PAF
 * version for the record's state, and sends the generated request through LogManager. The import
 * action reads a chosen text file line by line, checks each serial number and CNPJ pair, and
 * inserts a record for each pair not yet stored, stopping at the first bad line.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EcfAutorizada;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.VersaoPafEstado;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.EcfAutorizadaRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.VersaoPafEstadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import evdemex.DadosAutorizacaoEcf;
import evdemex.ModeloEcf;

import unnamed.XorStringDecoder;

/**
 * FileReader in importarArquivo reads with the platform default charset, which is the warning this
 * annotation suppresses.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class EcfAutorizadaWW extends JanelaTrabalharCom<EcfAutorizadaRN> {

    /**
     * Both buttons are created lazily by their getters, so the constructor and the F7 binding
     * share the same instances.
     */
    private UnicoButton botaoGerarAutorizacao;
    private UnicoButton botaoImportarEcfs;

    public EcfAutorizadaWW() {
        super(null, XorStringDecoder.decryptWithFixedKey(""));
        // The business rule is set before montaJanela builds the window. The F7 shortcut reuses
        // the authorization button's own action, so the key and the click both end in autoriza.
        setRegraNegocio(EcfAutorizadaRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoder.decryptWithFixedKey(""));

        addButtonAcao(getBotaoGerarAutorizacao());
        addButtonAcao(getBotaoImportarEcfs());

        configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoGerarAutorizacao().getActionPerformed());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each call builds a new child transaction window that shares this window's id.
        return new EcfAutorizadaTransacao(getId(),XorStringDecoder.decryptWithFixedKey(""));
    }

    private UnicoButton getBotaoImportarEcfs() {
        if (botaoImportarEcfs == null) {
            botaoImportarEcfs = new UnicoButton(XorStringDecoder.decryptWithFixedKey(""),IconesFactory.Botoes.IMPORTAR);
            botaoImportarEcfs.setText(XorStringDecoder.decryptWithFixedKey(""));
            botaoImportarEcfs.addActionListener(
                    (ActionEvent evento) -> {
                        // Only UnicoMensagemUsuarioException is caught and passed to the shared
                        // error handler; other exceptions leave the listener.
                        try {
                            importarArquivo();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    });
        }
        return botaoImportarEcfs;
    }

    private UnicoButton getBotaoGerarAutorizacao() {
        if (botaoGerarAutorizacao == null) {
            botaoGerarAutorizacao = new UnicoButton(XorStringDecoder.decryptWithFixedKey(""),IconesFactory.Botoes.PROCESSAR);
            botaoGerarAutorizacao.setText(XorStringDecoder.decryptWithFixedKey(""));
            botaoGerarAutorizacao.addActionListener(
                    (ActionEvent evento) -> {
                        try {
                            autoriza();
                        } catch (UnicoMensagemUsuarioException e) {
                            // The failure is written to the WEBSERV log before the user sees it.
                            LogSistema.escreveStackTrace(Log.WEBSERV, e);
                            UnicoTratamentoExcecao.tratarErro(e);

                        }
                    });
        }
        return botaoGerarAutorizacao;
    }

    private void autoriza() throws UnicoMensagemUsuarioException {
        String regex;
        UnicoDialog dialog;
        EcfAutorizada ecfAutorizada;
        // Without a selected row the action does nothing.
        if (!isLinhaSelecionada()) {
            return;
        }
        // The id column of the selected row is read as a Long, and the full record and its entity
        // are reloaded through their business rules rather than taken from the grid.
        Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
        ecfAutorizada = EcfAutorizadaRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(ecfAutorizada.getIdEntidade());
        // A missing entity, or one whose technical e-mail is null or empty, aborts with a user
        // message before any dialog opens; the second message appends the entity's string form.
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""));
        } else if (Util.stringNullOrEmpty(entidade.getEmailTecnico())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey("")+entidade);
        }
        final UnicoComboBox comboBox = new UnicoComboBox("");
        // getModelos yields untyped items, and each one is cast to ModeloEcf before being offered
        // in the combo.
        for (Object modeloEcf : ModeloEcf.getModelos(true, false)) {
            comboBox.addItem((ModeloEcf) modeloEcf);
        }
        // Diálogo para o usuário escolher o modelo do ECF
        dialog = new UnicoDialog(XorStringDecoder.decryptWithFixedKey("")) {

            @Override
            protected JPanel criarContentPanel() {
                UnicoForm form;
                UnicoFormPanel<?> formPanelEcf;
                form = new UnicoForm("");
                form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""),comboBox, 30, false,true);
                formPanelEcf = new UnicoFormPanel<>();
                formPanelEcf.add(XorStringDecoder.decryptWithFixedKey(""), form, true);
                formPanelEcf.packAllForms();
                return formPanelEcf;
            }

        };
        dialog.setVisible(true);
        // The model is read and the request built only when the dialog reports OK; otherwise
        // nothing is sent.
        if (dialog.isOk()) {
            ModeloEcf valor = ((ModeloEcf)comboBox.getValor());
            
            VersaoPafEstado versaoPafEstado;
            // Despite its name, regex holds the PAF version text. It stays empty when the record's
            // state has no version, and that empty value is then sent.
            regex = "";
            versaoPafEstado= VersaoPafEstadoRN.getInstance().
                    getVersaoMaisRecente(ecfAutorizada.getIdEstado());            
            if (versaoPafEstado!=null){
                regex= versaoPafEstado.getVersaoPaf();
            }
            // The grand total is always sent as zero. The serial number, CNPJ, company name and
            // brand come from the stored record, and the model comes from the dialog.
            DadosAutorizacaoEcf dadosAutorizacaoEcf= new DadosAutorizacaoEcf();
            dadosAutorizacaoEcf.setNumeroSerie(ecfAutorizada.getNumeroSerie());
            dadosAutorizacaoEcf.setCnpj(ecfAutorizada.getCnpj());
            dadosAutorizacaoEcf.setVersaoPaf(regex);
            dadosAutorizacaoEcf.setGt(BigDecimal.ZERO);
            dadosAutorizacaoEcf.setModeloEcf(valor);
            dadosAutorizacaoEcf.setRazoSocial(ecfAutorizada.getRazaoSocial());
            dadosAutorizacaoEcf.setFabricante(ecfAutorizada.getMarca());
            dadosAutorizacaoEcf.setModelo(ecfAutorizada.getMarca());
            // Any Throwable from sending the request or showing the reply is written to the
            // WEBSERV log and not rethrown, so the button's handler never receives it.
            try{
                String retorno= LogManager.getInstance().pedidoAutorizacaoEcf(dadosAutorizacaoEcf.geraPedido());
                MensagemSistema.showMensagemAtencao(XorStringDecoder.decryptWithFixedKey(""), retorno);
            }catch(Throwable ex){
                LogSistema.escreveStackTrace(Log.WEBSERV, ex);            
            }
        }
    }

    private void importarArquivo() throws UnicoMensagemUsuarioException {
        String linhaLida;
        Pattern regexCnpj;
        BufferedReader reader;
        Pattern regexNumeroSerie;
        EcfAutorizada ecfAutorizada;
        Entidade entidade;
        File arquivo = null;
        int linhaAtual = 0;
        String numeroSerie;
        String cnpj;
        String[] linhaSlipt;
        EcfAutorizada novaEcfAutorizada;

        arquivo = UtilDesktop.chamarDialogoAbrirArquivo("",XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey(""));
        // A null result from the file dialog ends the import before anything is read.
        if (arquivo == null) {
            return;
        }
        // Both patterns are compiled once per import and later used with matches(), so each field
        // must match as a whole, not merely contain a match.
        regexNumeroSerie = Pattern.compile(XorStringDecoder.decryptWithFixedKey(""));
        regexCnpj = Pattern.compile(XorStringDecoder.decryptWithFixedKey(""));
        reader = null;
        try {
            reader = new BufferedReader(new FileReader(arquivo));
            // Cada linha do arquivo contém o número de série e o CNPJ
            while (reader.ready()) {
                linhaLida = reader.readLine();
                // linhaAtual starts at 1 for the first line and is placed in the error messages to
                // point at the bad line.
                linhaAtual++;
                if (linhaLida != null) {
                    // A line must split into exactly two parts, serial number then CNPJ.
                    // String.split drops trailing empty fields, so a line that ends with the
                    // separator yields one part and fails this check.
                    linhaSlipt = linhaLida.split(XorStringDecoder.decryptWithFixedKey(""));
                    if (linhaSlipt.length != 2) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey("")+ linhaAtual + XorStringDecoder.decryptWithFixedKey(""));
                    }
                    numeroSerie = linhaSlipt[0];
                    cnpj = linhaSlipt[1];
                    if (!regexNumeroSerie.matcher(numeroSerie).matches()) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey("")+ linhaAtual+XorStringDecoder.decryptWithFixedKey(""));
                    }
                    if (!regexCnpj.matcher(cnpj).matches()) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey("")+ linhaAtual+XorStringDecoder.decryptWithFixedKey(""));
                    }
                    // A pair that already exists is skipped without notice, so importing the same
                    // file twice adds nothing the second time.
                    ecfAutorizada = EcfAutorizadaRN.getInstance().buscarPorNumeroSerieCnpj(numeroSerie, cnpj);
                    if (ecfAutorizada == null) {
                        // For a new pair the owner is found by CNPJ; its id and the state of its
                        // address fill the new record, while company name, brand and model are not
                        // set here.
                        entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpj);
                        if (entidade == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoder.decryptWithFixedKey(""),XorStringDecoder.decryptWithFixedKey("")+cnpj+XorStringDecoder.decryptWithFixedKey(""));
                        }
                        novaEcfAutorizada = new EcfAutorizada();
                        novaEcfAutorizada.setNumeroSerie(numeroSerie);
                        novaEcfAutorizada.setCnpj(cnpj);
                        novaEcfAutorizada.setIdEntidade(entidade.getId());
                        novaEcfAutorizada.setIdEstado(entidade.getEndereco().getIdEstado());
                        // incluir runs for each line as it is read, so calls made for earlier
                        // lines have already happened when a later line throws.
                        EcfAutorizadaRN.getInstance().incluir(novaEcfAutorizada, Contexto.getInstance().getSessao());
                    }
                }
            }
        } catch (IOException ex) {
            // An I/O error while reading is wrapped in UnicoException.
            throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), ex);
        } finally {
            // The finally block closes the reader on every exit, including the validation
            // exceptions above, and a failure to close is also wrapped in UnicoException.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoder.decryptWithFixedKey(""), ex);
            }
        }
        // The completion message appears only when all lines were read without an exception.
        MensagemSistema.showMensagemAtencao(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));

    }

}
